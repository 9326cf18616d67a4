/*
 * On attach the view registers application-wide activity callbacks, and on detach it removes them;
 * each event is filtered down to the one activity found behind the view's context. Only starts and
 * stops of that activity reach the listener, as true and false. A start already under way when the
 * view attaches is not reported, so the first call is false when that activity next stops.
 */
package com.app.sdk.api.ui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

/**
 * An empty view that reports when the app goes to the background and comes back, that is when
 * the activity it is shown in stops and starts again. It listens while it is attached to a
 * window: add it to a layout of the screen to watch.
 */
public class AppLifecycleView extends View {

    public interface LifecycleListener {
        void onForegroundChanged(boolean isForeground);
    }

    private final LifecycleListener listener;
    /**
     * This is null when no Activity lies behind the context, and then no event matches and the
     * listener is never called.
     */
    private Activity hostActivity;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (activity == hostActivity && listener != null) {
                listener.onForegroundChanged(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == hostActivity && listener != null) {
                listener.onForegroundChanged(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public AppLifecycleView(Context context, LifecycleListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // Unwraps wrappers such as a ContextThemeWrapper until an Activity or a context that is
        // not a wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        hostActivity = context instanceof Activity ? (Activity) context : null;
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
        // Unregistering lets the application drop its reference to this view and its listener, and
        // clearing hostActivity releases the activity as well.
        hostActivity = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view measures as 0 by 0 whatever the parent offers, so it takes no room in the
        // layout.
        setMeasuredDimension(0, 0);
    }
}
