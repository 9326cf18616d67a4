/*
 * Signs requests by hashing their text with MD5; on any failure it logs through Logger instead of
 * throwing.
 */
package promo.ui.util;

import java.security.MessageDigest;

/**
 * Request signatures.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; "" if it cannot be computed.
     */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits through %02x, so a negative byte
            // such as -1 prints as "ff".
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text also ends up here, because its getBytes call throws NullPointerException
            // inside the try.
            Logger.logError("Error when trying to hash: " + e.getMessage());
            return "";
        }
    }
}
