/*
 * Holds process-wide request settings in static fields and performs the HTTP exchange for
 * BaseRequest and postRequest. join turns ContentValues into a form string. serverUrl may send the
 * SDK's own URLs to another server. send opens the connection, writes any POST body and reads the
 * answer through StreamReader.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Credentials and server addresses shared by every request, and the HTTP exchange itself.
 */
public class SdkConfig {

    /**
     * Java system property that points the SDK's own server URLs at another server, such as a
     * stand-in on this machine: "http://127.0.0.1:8089". Unset or empty, the URLs stand unchanged.
     */
    public static final String SERVER_URL_PROPERTY = "adserver.url";

    /** URLs on hosts of this domain are the SDK's own servers. */
    private static final String SERVER_DOMAIN = "adnetwork.example";

    public static String publisherId;
    public static String accessToken;

    /** Host and path of the waterfall. */
    public static String host = "sdk-api.adnetwork.example";
    public static String path = "/api/waterfall";

    /** Config and event server URLs named by the last init answer. */
    static String baseUrl;
    static String eventUrl;

    private static Context context;

    public enum HttpMethod {
        GET,
        POST
    }

    public static void setContext(Context context) {
        // Only the application context is kept, so the static field never holds on to an Activity
        // passed in.
        SdkConfig.context = context.getApplicationContext();
    }

    public static void setBaseUrl(String baseUrl) {
        SdkConfig.baseUrl = baseUrl;
    }

    public static void setEventUrl(String eventUrl) {
        SdkConfig.eventUrl = eventUrl;
    }

    /**
     * Posts the values as a form body. They are joined as given, so the caller encodes them.
     * Returns the answer, or null when the server answers with an HTTP error; throws when it
     * cannot be reached.
     */
    public static String postRequest(String url, ContentValues values) throws IOException {
        // No task and no cancelling are passed, so the whole answer is always read.
        return send(url, HttpMethod.POST, join(values, false), null, false);
    }

    /**
     * "key=value" pairs joined by "&"; a null value is sent as "null".
     */
    static String join(ContentValues values, boolean encode) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (String key : values.keySet()) {
                // String.valueOf turns a null value into "null". With encode, URLEncoder writes
                // spaces as "+", so key "q" with value "a b&c" gives "q=a+b%26c".
                String value = String.valueOf(values.get(key));
                // "&" goes before every pair except the first, and null or empty values give an
                // empty string.
                if (builder.length() > 0) builder.append('&');
                builder.append(encode ? URLEncoder.encode(key, "UTF-8") : key).append('=')
                        .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            }
        }
        return builder.toString();
    }

    /**
     * With SERVER_URL_PROPERTY set, a URL on the SDK's own servers keeps its path and query on
     * that server instead. Any other URL stands.
     */
    static String serverUrl(String url) throws IOException {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || server.isEmpty()) return url;
        URL address = new URL(url);
        if (!address.getHost().endsWith(SERVER_DOMAIN)) return url;
        return server + address.getFile();
    }

    /**
     * Sends one request and returns the answer's body, or null for an HTTP error status or a
     * cancelled read. Throws when the server cannot be reached.
     */
    static String send(String url, HttpMethod method, String body, BaseRequest.CancellableTask task, boolean cancellable) throws IOException {
        // A malformed url throws MalformedURLException, which is an IOException, here or in
        // serverUrl, so callers treat it like an unreachable server.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        try {
            // Connecting and reading each wait at most 20 seconds. A timeout throws an
            // IOException, which BaseRequest retries.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                // A POST body must be non-null, and join never returns null.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 2xx statuses are read, such as 200 or 204. A status like 404 or 500 returns
            // null without reading, and callers see that as a failure.
            if (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_MULT_CHOICE) return null;
            return StreamReader.readStream(new BufferedInputStream(connection.getInputStream()), task, cancellable);
        } finally {
            // disconnect runs on every path, including a read that throws.
            connection.disconnect();
        }
    }
}
