/*
 * Each call chain is a one-use request: with makes a fresh loader, load stores the file, and into
 * decodes it and sets the bitmap, with nothing cached between calls.
 */
package app.ui.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import promo.ui.util.Logger;

/**
 * Puts an image file into an ImageView: ImageLoader.with(context).load(file).into(view).
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    private final Context context;
    private File file;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(File file) {
        this.file = file;
        return this;
    }

    /**
     * Decodes the file and sets it on the view. A file that cannot be decoded leaves the view as
     * it was.
     */
    public void into(ImageView view) {
        // With no file given through load, nothing happens, not even a log line.
        if (file == null) {
            return;
        }
        // The whole file is decoded at full resolution on the calling thread before the view is
        // touched.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            Logger.logWarning(TAG, "Could not decode image: " + file.getAbsolutePath());
            return;
        }
        view.setImageBitmap(bitmap);
    }
}
