/*
 * Hands a RequestThread's gathered values to its callback when run, skipping a null callback.
 */
package app.request;

class PostCallbackRunnable implements Runnable {
    final RequestThread requestThread;

    PostCallbackRunnable(RequestThread requestThread) {
        this.requestThread = requestThread;
    }

    @Override
    public void run() {
        if(requestThread.callback != null) {
            requestThread.callback.onValues(requestThread.values);
        }
    }
}
