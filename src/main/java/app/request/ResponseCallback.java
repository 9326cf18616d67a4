/*
 * Base class for request callbacks. Only onResponse must be written, and both failure paths end in
 * onError, which does nothing unless overridden.
 */
package app.request;

/**
 * Receives the answer of one request on the main thread.
 */
public abstract class ResponseCallback<T> {

    /**
     * The server answered; the response holds the parsed status and data.
     */
    public abstract void onResponse(AdResponse<?> response);

    /**
     * The server could not be reached; by default this is reported like any other failure.
     */
    public void onNoResponse() {
        onError();
    }

    /**
     * The server answered with a failure, or its answer could not be read.
     */
    public void onError() {
    }
}
