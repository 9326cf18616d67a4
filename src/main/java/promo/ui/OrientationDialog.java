package promo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import promo.ui.util.Logger;

/**
 * Dialog opened through openDialog() rather than show(). It can hold the activity's orientation
 * while open and forwards window events to the empty hook methods below.
 */
public class OrientationDialog extends Dialog {

    protected Activity activity;
    private boolean lockOrientation; // if true, saves the activity's orientation while open and restores it afterwards
    private final String tag = OrientationDialog.class.getSimpleName();
    private long shownAt; // when the dialog was shown
    protected int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; // the saved orientation

    public OrientationDialog(Context context, int theme) {
        super(context, theme);
        init(context, false);
    }

    public OrientationDialog(Context context, int theme, boolean lockOrientation) {
        super(context, theme);
        init(context, lockOrientation);
    }

    /**
     * Only ViewGroup content gets the WindowEventView child. A plain View as content gets no hook
     * callbacks.
     */
    private void attachWindowListener(View contentView) {
        if (contentView instanceof ViewGroup){
            ((ViewGroup) contentView).addView(new WindowEventView(getContext()));
        }
    }

    private void init(Context context, boolean lockOrientation) {
        //Get activity from context to be able to lock orientation.
        if (context != null)
            try {
                // The activity is taken from the context itself or from one ContextWrapper level
                // down. If that base is not an Activity, the cast throws, the exception is
                // swallowed and activity stays null, so openDialog() and dismissSafely() then do
                // nothing.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else {
                    if (context instanceof ContextWrapper) {
                        activity = (Activity) ((ContextWrapper) context).getBaseContext();
                    }
                }
            } catch (Exception ex) {
            }


        this.lockOrientation = lockOrientation;

        setOnDismissListener(new OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {

                // Orientation is restored on dismiss only while the activity is alive and locking
                // was requested.
                if (activity != null && !activity.isFinishing() && lockOrientation) {
                    restoreOrientation();
                }
            }
        });
    }

    /**
     * Dismisses only while the owning activity exists and is not finishing.
     */
    public void dismissSafely() {
        if (activity != null && !activity.isFinishing())
            dismiss();
    }


    /**
     * Hook that WindowEventView calls on configuration change. Any orientation other than
     * landscape arrives as true.
     */
    protected void onOrientationChanged(boolean isPortrait) {
    }

    protected void onVisibilityChanged(int visibility) {
    }

    protected void onFocusChanged(boolean focused) {
    }

    protected void onActiveChanged(boolean active) {
    }

    private class ShowMisuseException extends Exception {
        @Override
        public String getMessage() {
            return "Don't use the show() method\n" +
                    "Use openDialog() instead!";
        }
    }

    /**
     * show() never displays the dialog; it only logs a debug message. Callers must use
     * openDialog().
     */
    @Override
    public void show() {
        try {
            throw new ShowMisuseException();
        } catch (Exception e) {
            Logger.debug(tag, "Error when trying to open dialog: " + e.getMessage());
        }
    }

    /**
     * Shows only once, and only while the activity is alive.
     */
    public void openDialog() {
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            if (getWindow() != null) {
                // The window is made non-focusable and given the activity's system UI flags before
                // super.show() adds it. It therefore takes those flags before it can gain focus.
                // The flag must be set before show() to have that effect.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            }

            shownAt = System.currentTimeMillis();
            super.show();

            if (getWindow() != null) {
                // Focus is allowed again after showing. updateViewLayout below pushes the changed
                // attributes to the already-added window.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
            if (lockOrientation) {
                // Save must run before setRequestedOrientation. Otherwise the saved value would be
                // SCREEN_ORIENTATION_LOCKED instead of the pre-dialog orientation.
                saveOrientation();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        }
    }

    /**
     * Applies the value from saveOrientation(), or SCREEN_ORIENTATION_UNSPECIFIED if nothing was
     * saved.
     */
    public void restoreOrientation() {
        activity.setRequestedOrientation(savedOrientation);
    }

    public void saveOrientation() {
        if (activity != null && !activity.isFinishing())
            savedOrientation = activity.getRequestedOrientation();
    }

    @Override
    public void onDetachedFromWindow() {
        // Also restores on detach, alongside the dismiss listener. Both apply the same saved
        // value.
        super.onDetachedFromWindow();
        if (lockOrientation)
            restoreOrientation();
    }


    /**
     * Added as an extra child of the content view only to receive view and window callbacks and
     * pass them on to the dialog hooks.
     */
    public class WindowEventView extends View {
        public WindowEventView(Context context) {
            super(context);
        }


        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Square or undefined orientation is reported as portrait, since only landscape maps
            // to false.
            onOrientationChanged(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            OrientationDialog.this.onVisibilityChanged(visibility);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            OrientationDialog.this.onFocusChanged(hasWindowFocus);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            // Only GONE, INVISIBLE and VISIBLE are mapped; any other value is ignored.
            switch (visibility) {
                case View.GONE:
                case View.INVISIBLE:
                    onActiveChanged(false);
                    break;
                case View.VISIBLE:
                    onActiveChanged(true);
                    break;
            }
        }
    }

    /**
     * Content set through these overloads gets the WindowEventView; setContentView(int) is not
     * overridden here.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachWindowListener(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachWindowListener(view);
    }
}
