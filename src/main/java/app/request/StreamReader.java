package app.request;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StreamReader {

    /**
     * Reads the whole stream into a string.
     * Returns null on an IO error, or when validating and the task is missing or cancelled.
     */
    public static String readStream(BufferedInputStream is, BaseRequest.CancellableTask cancellableTask, boolean shouldValidate) {
        ByteArrayOutputStream output = null;
        try {
            byte[] buffer = new byte[4096];
            // available() is only an initial size hint; the buffer grows as data is written.
            output = new ByteArrayOutputStream(is.available());
            boolean mustCancel = false;

            int bytesRead;
            // Cancellation is checked after each read, so the chunk in hand when cancelled is
            // dropped. Reading stops on 0 or -1.
            while((bytesRead = is.read(buffer)) > 0) {
                if(shouldValidate && (cancellableTask == null || cancellableTask.isCancelled())){
                    mustCancel = true;
                    break;
                }

                output.write(buffer, 0, bytesRead);
            }

            // the task was cancelled while reading
            if(mustCancel) return null;
            return output.toString();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null return.
            try {
                if (is != null) is.close();
                if(output!=null) output.close();
            } catch (IOException e) {
                //no-op ..
            }
        }
    }
}
