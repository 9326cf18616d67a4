/*
 * Reports visibility changes of one view to a listener by combining three signals: the view's
 * attach and detach, its window's attach and detach, and window focus. A shared three-value state
 * makes each signal report only real transitions, so a signal that agrees with the current state
 * stays silent. The window listeners are added to the view's current ViewTreeObserver on every
 * view attach and removed on detach. All registration is gated on API level 18 or higher, so below
 * that nothing is ever reported.
 */
package promo.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnWindowAttachListener;
import android.view.ViewTreeObserver.OnWindowFocusChangeListener;

@SuppressWarnings("all")
public class VisibilityTracker {
    /**
     * May be null or set at any time; transitions before it is set change the state but are not
     * reported.
     */
    private VisibilityListener listener;
    /**
     * Starts as UNKNOWN and never returns to it, so the first attach, detach or focus event always
     * reports.
     */
    private VisibilityState state = VisibilityState.UNKNOWN;
    private View view;
    /**
     * Hold only the listeners created on the most recent view attach, which removeListeners takes
     * off on detach.
     */
    private OnWindowAttachListener attachListener;
    private OnWindowFocusChangeListener focusListener;
    /**
     * Refetched on every view attach, so the constructor's value is replaced before any window
     * listener is added.
     */
    private ViewTreeObserver observer;

    public VisibilityTracker(View view) {
        this.view = view;
        observer = view.getViewTreeObserver();
        observeAttachState();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addAttachListener(ViewTreeObserver observer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            attachListener = new OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    // Goes to VISIBLE only from UNKNOWN or NOT_VISIBLE. For example, if the view
                    // attach already reported true, a window attach finds VISIBLE and reports
                    // nothing; a later focus loss reports false, and a window detach after that
                    // stays silent.
                    if (state == VisibilityState.UNKNOWN || state == VisibilityState.NOT_VISIBLE) {
                        state = VisibilityState.VISIBLE;
                        if (listener != null) {
                            listener.onVisible(true);
                        }
                    }
                }

                @Override
                public void onWindowDetached() {
                    if (state == VisibilityState.UNKNOWN || state == VisibilityState.VISIBLE) {
                        state = VisibilityState.NOT_VISIBLE;
                        if (listener != null) {
                            listener.onVisible(false);
                        }
                    }
                }
            };
            observer.addOnWindowAttachListener(attachListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addFocusListener(ViewTreeObserver observer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            focusListener = new OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    // Losing window focus counts as not visible and gaining it counts as visible,
                    // following the same transition rule as attach and detach.
                    if (!hasFocus) {
                        if (state == VisibilityState.UNKNOWN || state == VisibilityState.VISIBLE) {
                            state = VisibilityState.NOT_VISIBLE;
                            if (listener != null) {
                                listener.onVisible(false);
                            }
                        }
                    } else {
                        if (state == VisibilityState.UNKNOWN || state == VisibilityState.NOT_VISIBLE) {
                            state = VisibilityState.VISIBLE;
                            if (listener != null) {
                                listener.onVisible(true);
                            }
                        }
                    }
                }
            };

            observer.addOnWindowFocusChangeListener(focusListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addListeners(ViewTreeObserver observer) {
        addFocusListener(observer);
        addAttachListener(observer);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void observeAttachState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    //the view tree observer may change between attachments,
                    //so fetch it again before adding the window listeners
                    observer = view.getViewTreeObserver();
                    // Each attach creates new listener instances and overwrites the fields with
                    // them.
                    addListeners(observer);

                    if (state == VisibilityState.UNKNOWN || state == VisibilityState.NOT_VISIBLE) {
                        state = VisibilityState.VISIBLE;
                        if (listener != null) {
                            listener.onVisible(true);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (state == VisibilityState.UNKNOWN || state == VisibilityState.VISIBLE) {
                        state = VisibilityState.NOT_VISIBLE;
                        if (listener != null) {
                            listener.onVisible(false);
                        }
                    }
                    // Removal uses the observer saved at attach and runs after the false report,
                    // so window events after a detach are no longer tracked until the next attach.
                    removeListeners(observer);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void removeListeners(ViewTreeObserver observer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (attachListener != null) {
                observer.removeOnWindowAttachListener(attachListener);
            }
            if (focusListener != null) {
                observer.removeOnWindowFocusChangeListener(focusListener);
            }
        }
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public enum VisibilityState {
        UNKNOWN,
        NOT_VISIBLE,
        VISIBLE,
    }
}
