/*
 * Builds the top bar: a coloured strip, an exit button at the right edge, a lock button to its
 * left and the title at the top left, then fades the two buttons in after the first layout. A
 * shared busy flag guards both buttons' handlers. An exit tap logs an event and calls the
 * listener. A lock tap logs an event and opens the parental lock dialog, whose callbacks refresh
 * the lock icon from whether a key is stored. initViews adds the views in a fixed order because
 * the lock button's position rule needs the exit button's id.
 */
package app.ui.topbar;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import analytics.events.EventManager;
import app.interstitial.dialogs.ParentalLockDialog;
import promo.ui.anim.AnimationUtils;
import promo.ui.util.DeviceInfo;
import promo.ui.util.DeviceUtils;

import org.json.JSONObject;

public class TopBarLayout extends RelativeLayout {

    public interface TopBarListener {
        void onExit(View v);
    }

    private String appId = null;
    /**
     * Read from "style_id" in the style JSON; stays null when there is no JSON or no such key.
     */
    private String styleId = null;
    private JSONObject styleJson;

    private ThumbnailView exitButton;
    private LockButton lockButton;
    private TitleView titleView;

    private TopBarListener listener;

    /**
     * True while a button tap is handled; exit clears it before returning, but lock clears it only
     * when the dialog closes, so further exit or lock taps are ignored until then.
     */
    private boolean busy;
    /**
     * Whether the lock button should show; the entry animation fades it in only when this is true
     * at layout time.
     */
    private boolean lockShown;


    public TopBarLayout(Context context, boolean splitView, String appId, JSONObject styleJson) {
        super(context);
        this.appId = appId;
        this.styleJson = styleJson;
        if (styleJson != null)
            this.styleId = styleJson.optString("style_id", null);
        initViews(splitView);
    }

    private void addBackgroundBar() {
        float density = DeviceUtils.getDensity(getContext());
        View background = new View(getContext());
        background.setBackgroundColor(Color.parseColor("#04a0e1"));
        // Height is (50 + 18 + 50) = 118 pixels of a 1920-pixel side, e.g. 78 px at 1280x720: the
        // page's top margin.
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((50f + 18f + 50f) * density)));

    }

    private void addExitButton(boolean splitView) {
        exitButton = new ThumbnailView(getContext(), null, null, new ThumbnailView.Listener() {
            @Override
            public void onTap() {
            }

            @Override
            public void onTapAnimationEnd() {
                // Logging and the exit callback run synchronously between setting and clearing
                // busy.
                if (!busy) {
                    busy = true;
                    EventManager.getInstance(getContext()).logEventWithRecord(getContext(), appId, styleId, EventManager.contentLogLevel, null, "SDK", "Click", "Exit");
                    // onExit receives null rather than the tapped button.
                    if (listener != null) listener.onExit(null);
                    busy = false;
                }
            }
        }, splitView);
        // The generated id lets addLockButton place the lock to this button's left.
        exitButton.setId(DeviceInfo.generateViewId());
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 5 scaled by the screen scale, e.g. 3.33 truncated to 3 px at 1280x720.
        rlp.rightMargin = (int) (5 * DeviceUtils.getDensity(getContext()));
        addView(exitButton, rlp);
    }

    private void addLockButton() {
        lockShown = true;
        // Passing no icon files means the lock is always painted by hand.
        lockButton = new LockButton(getContext(), null, null, new LockButton.LockListener() {
            @Override
            public void onClickStart() {

            }

            @Override
            public void onClickEnd() {
                if (!busy) {
                    busy = true;
                    boolean hasKey = ParentalLockDialog.hasParentalLockKey(getContext());
                    // The last value records whether a key was stored before the dialog opened, as
                    // 1 or 0.
                    EventManager.getInstance(getContext()).logEvent(getContext(), appId, styleId, EventManager.contentLogLevel, "Parental Lock", "Click", "Lock Button", hasKey ? 1 : 0);
                    // busy stays true until onClosed, so a second tap cannot open another dialog.
                    ParentalLockDialog.createAndShow(getContext(), false, 0.722f, 0.04f, new ParentalLockDialog.ParentalLockListener() {
                        @Override
                        public void onResult(boolean match) {
                            boolean hasKey = ParentalLockDialog.hasParentalLockKey(getContext());
                            // Refreshes the icon from the stored key, not from match, so it shows
                            // whatever state the dialog left.
                            lockButton.setIsLockActive(hasKey);
                        }

                        @Override
                        public void onClosed() {
                            busy = false;
                            boolean hasKey = ParentalLockDialog.hasParentalLockKey(getContext());
                            lockButton.setIsLockActive(hasKey);
                        }
                    });
                }
            }
        });
        lockButton.setId(DeviceInfo.generateViewId());
        // The first icon matches whether a key is already stored.
        boolean isActive = ParentalLockDialog.hasParentalLockKey(getContext());
        lockButton.setIsLockActive(isActive);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Needs exitButton to be added with its id first.
        rlp.addRule(RelativeLayout.LEFT_OF, exitButton.getId());
        rlp.rightMargin = (int) (5 * DeviceUtils.getDensity(getContext()));
        addView(lockButton, rlp);
    }

    private void setupEntryAnimation() {
        // Swallow touches while a button click is being handled
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return busy;
            }
        });

        // Runs once the bar is laid out; both buttons are hidden first so they do not appear
        // before their fade-in.
        DeviceInfo.whenLaidOut(this, new DeviceInfo.LayoutCallback() {
            @Override
            public void onLayout() {
                lockButton.setVisibility(View.INVISIBLE);
                // The lock waits 320 ms and the exit button 240 ms, so the exit button starts
                // fading in 80 ms earlier.
                if (lockShown)
                    lockButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimationUtils.fadeIn(lockButton, new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Made visible as the fade starts so the fade can be seen.
                                    lockButton.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    lockButton.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    }, 400 - 80);

                exitButton.setVisibility(View.INVISIBLE);
                exitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimationUtils.fadeIn(exitButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                exitButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                exitButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }, 400 - 160);
            }


        });
    }


    private void addTitleView() {
        titleView = new TitleView(getContext(), null);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, rlp);

        if (styleJson != null) {
            titleView.setTitleColor(Color.parseColor("#04a0e1"));
        }
    }

    private void initViews(boolean splitView) {
        // Registers the touch listener and layout callback first; the callback uses lockButton and
        // exitButton, which the following calls create.
        setupEntryAnimation();
        addBackgroundBar();
        addExitButton(splitView);
        addLockButton();
        // The title is added last, so it is drawn above the strip and buttons where they overlap.
        addTitleView();
    }

    public void setKidozTopBarListener(TopBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setTitle(title);
            invalidate();
        }

    }

    public void setLockShown(boolean lockShown) {
        this.lockShown = lockShown;
        // INVISIBLE keeps the button's space in the layout, so hiding it does not move the other
        // views.
        lockButton.setVisibility(lockShown ? View.VISIBLE : View.INVISIBLE);
    }
    
    public void setTopBarBackgroundColor(int color) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a switch to portrait cancels any running view animation and resets the vertical
        // offset to 0; landscape keeps both.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            clearAnimation();
            setTranslationY(0);
        }

    }
}
