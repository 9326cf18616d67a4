/*
 * Sends each page console message to the log at a matching level, and every level other than error
 * and warning, such as log, tip or debug, goes out as debug.
 */
package app.ui.topbar.chrome;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import promo.ui.util.Logger;

/**
 * A WebChromeClient that writes the page's console messages to the log.
 */
public class ConsoleChromeClient extends WebChromeClient {

    private static final String TAG = "WebConsole";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String line = consoleMessage.message() + " -- line " + consoleMessage.lineNumber()
                + " of " + consoleMessage.sourceId();
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Logger.logError(TAG, line);
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
            Logger.logWarning(TAG, line);
        } else {
            Logger.logDebug(TAG, line);
        }
        // Returning true marks the message as handled, so WebView does not log it again itself.
        return true;
    }
}
