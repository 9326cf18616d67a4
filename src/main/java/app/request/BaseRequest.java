/*
 * Runs one HTTP request per call on its own thread and reports the outcome on the main thread.
 * request starts a RequestTask, which builds the address, sends through SdkConfig.send with
 * retries, and parses the body according to its RequestType. deliver then chooses which
 * ResponseCallback method to call. The same class also serves as the status of a parsed answer,
 * filled by parseStatus. Each task carries its own values and callback, so requests share no
 * state.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.content.ContentData;
import app.sdk.ads.interstitial.ui.utils.InitResponse;
import promo.ui.util.Logger;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The status of one answer (success and message code), and the request that asks a server on a
 * worker thread and hands the parsed answer to a ResponseCallback on the main thread.
 */
public class BaseRequest {

    private static final String TAG = "BaseRequest";

    private boolean success;
    private String message;

    /**
     * A running request; StreamReader stops reading when it is cancelled.
     */
    public interface CancellableTask {
        boolean isCancelled();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessageCode() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sends the values (as the query of a GET, or the form body of a POST) and parses the answer
     * by type: VALIDATE_SDK gives an InitResponse, LOAD_WATERFALL a ContentData, SEND_EVENT the
     * answer's text. An unreachable server is tried again up to retries times, then gives
     * onNoResponse; an HTTP error status or an unreadable answer gives onError. A null callback
     * gets nothing.
     */
    protected void request(Context context, final String url, final SdkConfig.HttpMethod method, final RequestType type,
                           final ContentValues values, final int retries, final ResponseCallback<?> callback,
                           final boolean testMode, final boolean cancellable) {
        // Returns at once; the callback runs later on the main thread and is never called from
        // within this method.
        new RequestTask(url, method, type, values, retries, callback, testMode, cancellable).start();
    }

    /**
     * Reads "success" and the message code (or else the error message) of a JSON object answer.
     */
    private static BaseRequest parseStatus(JSONObject json) {
        BaseRequest status = new BaseRequest();
        // optBoolean gives false when "success" is missing or is not a boolean.
        status.setSuccess(json.optBoolean("success"));
        // isNull is true for both a missing key and a JSON null. So messageCode wins when present,
        // errorMessage is the fallback, and with neither the message stays null.
        if (!json.isNull("messageCode")) {
            status.setMessage(json.optString("messageCode"));
        } else if (!json.isNull("errorMessage")) {
            status.setMessage(json.optString("errorMessage"));
        }
        return status;
    }

    /**
     * Throws when a VALIDATE_SDK or LOAD_WATERFALL body is not a JSON object, and run turns that
     * into onError.
     */
    private static AdResponse<Object> parse(RequestType type, String body) throws Exception {
        AdResponse<Object> response = new AdResponse<>();
        if (type == RequestType.VALIDATE_SDK) {
            response.setBaseRequest(parseStatus(new JSONObject(body)));
            InitResponse initResponse = new InitResponse();
            initResponse.parse(body);
            response.setResult(initResponse);
        } else if (type == RequestType.LOAD_WATERFALL) {
            response.setBaseRequest(parseStatus(new JSONObject(body)));
            ContentData contentData = new ContentData();
            contentData.parse(body);
            response.setResult(contentData);
        } else {
            // Other types are not parsed: the status is always success and the data is the raw
            // text.
            BaseRequest status = new BaseRequest();
            status.setSuccess(true);
            response.setBaseRequest(status);
            response.setResult(body);
        }
        return response;
    }

    private static class RequestTask extends Thread implements CancellableTask {
        private final String url;
        private final SdkConfig.HttpMethod method;
        private final RequestType type;
        private final ContentValues values;
        private final int retries;
        private final ResponseCallback<?> callback;
        private final boolean testMode;
        private final boolean cancellable;

        RequestTask(String url, SdkConfig.HttpMethod method, RequestType type, ContentValues values, int retries,
                    ResponseCallback<?> callback, boolean testMode, boolean cancellable) {
            this.url = url;
            this.method = method;
            this.type = type;
            this.values = values;
            this.retries = retries;
            this.callback = callback;
            this.testMode = testMode;
            this.cancellable = cancellable;
        }

        @Override
        public boolean isCancelled() {
            // The task counts as cancelled once its thread has been interrupted.
            return isInterrupted();
        }

        @Override
        public void run() {
            AdResponse<Object> response = null;
            boolean answered = false;
            try {
                String query = SdkConfig.join(values, true);
                String address = url;
                if (method == SdkConfig.HttpMethod.GET && query.length() > 0) {
                    address = url + (url.contains("?") ? "&" : "?") + query;
                }
                String body = null;
                // retries counts extra attempts, so retries 2 allows up to 3 sends. Only an
                // IOException leads to another attempt. A null body, from an HTTP error or a
                // cancelled read, counts as answered and ends the loop.
                for (int attempt = 0; !answered && attempt <= retries; attempt++) {
                    try {
                        body = SdkConfig.send(address, method, query, this, cancellable);
                        answered = true;
                    } catch (IOException e) {
                        Logger.logWarning(TAG, type + " request got no answer: " + e.getMessage());
                    }
                }
                if (testMode) {
                    Logger.logDebug(TAG, type + " " + address + " answered: " + body);
                }
                // A null body leaves response null, which deliver reports as onError.
                if (body != null) {
                    response = parse(type, body);
                }
            } catch (Exception e) {
                // A parse failure lands here after answered was set, so it becomes onError. A
                // failure in join happens before any send and leaves answered false, giving
                // onNoResponse.
                Logger.logError(TAG, "Error when trying to read the " + type + " answer: " + e.getMessage());
            }
            if (callback != null) {
                deliver(callback, answered, response);
            }
        }
    }

    private static void deliver(final ResponseCallback<?> callback, final boolean answered, final AdResponse<Object> response) {
        // Posting to a handler on the main looper makes every callback run on the UI thread, after
        // run has ended.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No answer is checked first, so a server that never answered gives onNoResponse
                // even though response is also null.
                if (!answered) {
                    callback.onNoResponse();
                } else if (response == null) {
                    callback.onError();
                } else {
                    callback.onResponse(response);
                }
            }
        });
    }
}
