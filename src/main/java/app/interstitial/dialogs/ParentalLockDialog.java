/*
 * Shows a full-screen gate that asks a random single-digit addition and offers four answer
 * buttons, one of them correct. onCreate sizes and builds the layout, then initViews binds the
 * views, and prepareDialog picks title and message text from the googlePlayGate flag and the
 * stored lock preference before generateQuestion fills the buttons. In gate mode a correct tap
 * closes the dialog and reports success through the ResultListener; otherwise it flips the stored
 * parental lock preference and shows a toast. A wrong tap hides the answers behind a retry button
 * that asks a new sum. Dismissal through dismissDialog reports false first unless the question was
 * solved, then posts a close event before the dialog goes away.
 */
package app.interstitial.dialogs;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import analytics.events.EventManager;
import promo.ui.AdEvent;
import promo.ui.ContextualAdEvent;
import promo.ui.OrientationDialog;
import promo.ui.anim.AnimationUtils;
import promo.ui.locale.LocalizationUtils;
import promo.ui.widget.card.ThemedCardView;
import promo.ui.types.AdFormat;
import promo.ui.util.ClickEffects;
import promo.ui.util.DeviceInfo;
import promo.ui.util.DeviceUtils;
import promo.ui.util.Logger;
import promo.ui.util.MessageHelper;
import promo.ui.util.PreferenceHelper;

import java.util.Random;

public class ParentalLockDialog extends OrientationDialog {

    private final String tag = ParentalLockDialog.class.getSimpleName();
    /**
     * Number of answer buttons; generateQuestion sizes its option array and picks correctIndex
     * with it, and the lock icon height is divided by it.
     */
    private final int optionCount = 4;
    private static final int accentColor = Color.parseColor("#0fcaf7");
    private Handler handler;
    private View retryButton;
    private View panel;
    private ResultListener resultListener;
    private Random random = new Random();
    private LinearLayout answersLayout;
    private TextView questionText;
    private TextView firstAnswer;
    private TextView secondAnswer;
    private TextView thirdAnswer;
    private TextView fourthAnswer;
    private TextView titleText;
    private boolean parentalLockActive;
    private boolean googlePlayGate;
    /**
     * Set on a correct answer before any dismissal, so dismissDialog does not also report false; a
     * retry clears it again.
     */
    private boolean solved;
    private TextView messageText;
    /**
     * Slot from 0 to 3 that holds the right sum; each generateQuestion picks it anew and
     * onAnswerClicked compares the tapped slot against it.
     */
    private int correctIndex;
    private int lastSum = -1; // the sum last asked, which a retry must not ask again
    private int dialogSize;
    private RelativeLayout lockIconContainer;
    private View rootView;
    private TextView wrongMessage;
    private TextView tryAgainText;
    /**
     * Counts wrong taps since initViews and is sent as the value of every logged event.
     */
    private int wrongAttempts;
    /**
     * Pixel point the panel animates in from in show; null makes the panel appear without
     * animation.
     */
    private int[] origin;

    /**
     * Only stores the gate mode and origin; the views are built later in onCreate, so every view
     * field stays null until then.
     */
    public ParentalLockDialog(Context context, boolean googlePlayGate, int[] origin) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.origin = origin;
        this.googlePlayGate = googlePlayGate;

    }

    /**
     * Sets the panel width to the shorter screen side on phones and to 80% of it on tablets, the
     * same size onCreate computes for dialogSize; a 1080 by 1920 tablet gives 864.
     */
    private void updatePanelWidth() {
        panel = rootView.findViewById(ParentalLockLayout.PANEL);
        if (!DeviceUtils.isTablet(getContext())) {
            panel.getLayoutParams().width = Math.min(DeviceUtils.getScreenDimension(getContext(), true), DeviceUtils.getScreenDimension(getContext(), false));

        } else {
            panel.getLayoutParams().width = (int) (Math.min(DeviceUtils.getScreenDimension(getContext(), true), DeviceUtils.getScreenDimension(getContext(), false)) * 0.8f);
        }
    }

    /**
     * The dialog closes only after the click animation ends, so the press feedback is seen before
     * dismissDialog runs.
     */
    private void bindCloseButton() {
        View closeButton = rootView.findViewById(ParentalLockLayout.CLOSE_BUTTON);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEffects.animateClick(v, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismissDialog();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    /**
     * Wires the retry button and sizes the lock icon area. The height divides as integers before
     * the float scale: with dialogSize 1080 it is 270 times 1.85, stored as 499.
     */
    private void bindRetryAndLock() {
        retryButton = rootView.findViewById(ParentalLockLayout.RETRY_BUTTON);
        retryButton.setSoundEffectsEnabled(false);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the texts and asks a new sum, which generateQuestion keeps different
                // from the previous one, before the answer row is shown again.
                prepareDialog();
                if (solved) {
                    solved = false;
                }
                showAnswers();
            }
        });
        wrongMessage = rootView.findViewById(ParentalLockLayout.WRONG_MESSAGE);
        tryAgainText = rootView.findViewById(ParentalLockLayout.TRY_AGAIN_TEXT);

        lockIconContainer = rootView.findViewById(ParentalLockLayout.LOCK_ICON_CONTAINER);
        lockIconContainer.getLayoutParams().width = dialogSize;
        lockIconContainer.getLayoutParams().height = (int) ((dialogSize / optionCount) * 1.85f);

    }

    private void bindMessageText() {
        messageText = rootView.findViewById(ParentalLockLayout.MESSAGE_TEXT);
    }

    /**
     * Each of the four buttons waits for its tap animation to complete and then passes its fixed
     * slot index, 0 to 3, to onAnswerClicked.
     */
    private void bindAnswerButtons() {
        answersLayout = rootView.findViewById(ParentalLockLayout.ANSWERS_LAYOUT);

        questionText = rootView.findViewById(ParentalLockLayout.QUESTION_TEXT);

        firstAnswer = rootView.findViewById(ParentalLockLayout.FIRST_ANSWER);
        firstAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimationUtils.animateTap(v, new AnimationUtils.ClickCallback() {
                    @Override
                    public void onComplete() {
                        onAnswerClicked(0);
                    }
                });
            }
        });

        secondAnswer = rootView.findViewById(ParentalLockLayout.SECOND_ANSWER);
        secondAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimationUtils.animateTap(v, new AnimationUtils.ClickCallback() {
                    @Override
                    public void onComplete() {
                        onAnswerClicked(1);
                    }
                });


            }
        });

        thirdAnswer = rootView.findViewById(ParentalLockLayout.THIRD_ANSWER);

        thirdAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimationUtils.animateTap(v, new AnimationUtils.ClickCallback() {
                    @Override
                    public void onComplete() {
                        onAnswerClicked(2);
                    }
                });


            }
        });

        fourthAnswer = rootView.findViewById(ParentalLockLayout.FOURTH_ANSWER);

        fourthAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimationUtils.animateTap(v, new AnimationUtils.ClickCallback() {
                    @Override
                    public void onComplete() {
                        onAnswerClicked(3);
                    }
                });


            }
        });
    }

    private void bindTitleText() {

        titleText = rootView.findViewById(ParentalLockLayout.TITLE_TEXT);
    }

    /**
     * Reads the stored boolean value, while hasParentalLockKey below only checks whether the key
     * is present.
     */
    public static boolean isParentalLockEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN");
    }

    public static boolean hasParentalLockKey(Context context) {
        return PreferenceHelper.hasKey(context, "PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN");
    }

    /**
     * The Google Play gate text takes priority over both lock states. The lock state is taken from
     * whether the preference key exists, through hasParentalLockKey. Text lookup errors are only
     * logged, and generateQuestion still runs afterwards, so the buttons always get a fresh
     * question.
     */
    private void prepareDialog() {

        try {
            parentalLockActive = hasParentalLockKey(getContext());
            if (googlePlayGate) {
                titleText.setText(LocalizationUtils.getText(getContext(), "parentalLockDialogTitleForGooglePlay"));
            } else {
                if (parentalLockActive) {
                    titleText.setText(LocalizationUtils.getText(getContext(), "parentalLockDialogTitleDeActivate"));
                } else {
                    titleText.setText(LocalizationUtils.getText(getContext(), "parentalLockDialogTitleActivate"));
                }
            }

            if (googlePlayGate) {
                messageText.setText(LocalizationUtils.getText(getContext(), "parentalLockDialogMessageGooglePlayGateNew"));
            } else if (parentalLockActive) {
                messageText.setText(LocalizationUtils.getText(getContext(), "parentalLockDialogMessageParentalLockDeactivationNew"));
            } else {
                messageText.setText(LocalizationUtils.getText(getContext(), "parentalLockDialogMessageParentalLockActivationNew"));
            }
        } catch (Exception e) {
            Logger.error(tag, "Error when trying to prepareDialog: " + e.getMessage());
        }
        generateQuestion();
    }

    /**
     * Writes the flag that isParentalLockEnabled reads; onAnswerClicked calls it to flip the lock
     * after a correct answer.
     */
    static public void setParentalLockEnabled(Context context, boolean enabled) {

        PreferenceHelper.putBoolean(context, "PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN", enabled);
    }

    /**
     * Requires onCreate to have run, since handler is created in initViews. Reports false to the
     * result listener unless the question was solved.
     */
    public void dismissDialog() {
        // Drops anything queued on the handler so nothing runs against the dialog once it is gone.
        handler.removeCallbacksAndMessages(null);
        if (resultListener != null && !solved) {
            resultListener.onUnlockResult(false);
        }
        // The value logged is the number of wrong taps made before closing.
        EventManager.getInstance(activity).logEvent(activity, null, null, EventManager.contentLogLevel, "Parental Lock", "Dialog Dismiss", null, wrongAttempts);

        // Goes through the override below, so the close event is posted before the superclass
        // dismisses.
        dismissSafely();
    }

    /**
     * Turns the fractional position into a pixel origin by scaling each fraction by a screen
     * dimension from DeviceUtils, so 0.5 of 1080 gives 540. Every dismissal is forwarded to
     * onClosed and every unlock result to onResult. The dialog is already shown when it is
     * returned.
     */
    public static ParentalLockDialog createAndShow(
            final Context context,
            final boolean googlePlayGate,
            final float xPosition,
            final float yPosition,
            final ParentalLockListener listener) {
        int originX = (int) (DeviceUtils.getScreenDimension(context, true) * xPosition);

        int originY = (int) (DeviceUtils.getScreenDimension(context, false) * yPosition);

        final ParentalLockDialog dialog = new ParentalLockDialog(context, googlePlayGate, new int[]{originX, originY});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClosed();
            }
        });
        dialog.setResultListener(new ResultListener() {
            @Override
            public void onUnlockResult(boolean unlocked) {
                listener.onResult(unlocked);
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * Swaps the retry button out for the answer row; onWrongAnswer does the reverse.
     */
    private void showAnswers() {
        retryButton.setVisibility(View.INVISIBLE);
        answersLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Counts and logs the miss, fills the wrong-answer texts, and hides the answers until retry is
     * pressed; the question itself stays the same here, and retry is what asks a new one.
     */
    private void onWrongAnswer() {

        wrongAttempts++;
        EventManager.getInstance(getContext()).logEvent(getContext(), null, null, EventManager.contentLogLevel, "Parental Lock", "Incorrect Password", null, wrongAttempts);
        String tryAgainMessage = LocalizationUtils.getText(getContext(), "parentalLockDialogWrongSelectionTryAgain");
        String wrongSelectionMessage = LocalizationUtils.getText(getContext(), "parentalLockDialogWrongSelection");
        SpannableString wrongSelectionSpan = new SpannableString(wrongSelectionMessage);
        SpannableString tryAgainSpan = new SpannableString(tryAgainMessage);
        // The bold span runs from index 0 to the string's length, so the whole try-again line is
        // bold.
        tryAgainSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, tryAgainSpan.length(), 0);
        wrongMessage.setText(wrongSelectionSpan);
        tryAgainText.setText(tryAgainSpan);
        retryButton.setVisibility(View.VISIBLE);
        answersLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Dismisses first and then shows a long toast: wasActive true means the lock was just turned
     * off, false means it was just turned on. The visibility changes that follow apply to the
     * views of the dismissed dialog.
     */
    private void showLockToggledMessage(boolean wasActive) {

        dismissDialog();
        if (wasActive) {
            MessageHelper.getInstance(getContext()).show(LocalizationUtils.getText(getContext(), "parentalLockDialogLockDeactivatedTitle"), Toast.LENGTH_LONG);
        } else {
            MessageHelper.getInstance(getContext()).show(LocalizationUtils.getText(getContext(), "parentalLockDialogLockActivatedTitle"), Toast.LENGTH_LONG);
        }
        retryButton.setVisibility(View.VISIBLE);
        lockIconContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * solved is set before any dismissal so dismissDialog does not report false. In gate mode the
     * dialog closes and true is reported afterwards; otherwise the stored lock is flipped from the
     * state read in prepareDialog, the toast is shown and true is reported. Any exception is
     * logged and swallowed, leaving the dialog in whatever state it had reached.
     */
    private void onAnswerClicked(int index) {
        try {
            if (index == correctIndex) {
                solved = true;
                if (googlePlayGate) {
                    dismissDialog();
                } else {
                    if (parentalLockActive) {
                        setParentalLockEnabled(getContext(), false);
                    } else {
                        setParentalLockEnabled(getContext(), true);
                    }

                    // Passes the state from before the flip, which selects the deactivated or the
                    // activated message.
                    showLockToggledMessage(parentalLockActive);
                    if (resultListener != null) {
                        resultListener.onUnlockResult(true);
                        EventManager.getInstance(getContext()).logEvent(getContext(), null, null, EventManager.contentLogLevel, "Parental Lock", "Correct Password", null, wrongAttempts);
                    }

                }
                // True only in gate mode, which skips the branch above, so success is reported
                // once, after the dismissal.
                if (googlePlayGate && resultListener != null) {
                    resultListener.onUnlockResult(true);
                    EventManager.getInstance(getContext()).logEvent(getContext(), null, null, EventManager.contentLogLevel, "Parental Lock", "Correct Password", null, wrongAttempts);

                }

            } else {
                onWrongAnswer();
            }
        } catch (Exception e) {
            Logger.error(tag, "Error when trying to handle lock icon click: " + e.getMessage());
        }
    }

    /**
     * Picks a and b from 0 to 8, so sums run from 0 to 16, and redraws both until the sum differs
     * from lastSum. The other three slots take distinct values from 0 to 18, each unequal to the
     * sum; answersVector marks values already used, and its 20 entries cover every index
     * nextInt(19) can return. Example: 3 and 5 give 8, and with correctIndex 2 the slots could
     * read 11, 0, 8, 14.
     */
    private void generateQuestion() {

        int range = 9;
        int sum;
        int a = random.nextInt(range);
        int b = random.nextInt(range);
        // Ends because only one of the seventeen possible sums is excluded.
        while (a + b == lastSum) {
            a = random.nextInt(range);
            b = random.nextInt(range);
        }
        lastSum = a + b;
        sum = a + b;
        int answerOptions[] = new int[optionCount];
        int answersVector[] = new int[20];
        correctIndex = random.nextInt(optionCount);
        answerOptions[correctIndex] = sum;
        // Fill the other slots with distinct wrong answers that differ from the sum
        for (int i = 0; i < answerOptions.length; i++) {
            if (i != correctIndex) {
                do answerOptions[i] = random.nextInt(19);
                while (answersVector[answerOptions[i]] != 0 || answerOptions[i] == answerOptions[correctIndex]);
                answersVector[answerOptions[i]] = 1;
            }
        }
        questionText.setText(a + " " + "+" + " " + b + " " + "=" + " " + "?");


        // Slot i goes to the i-th button, which is the same index that button passes to
        // onAnswerClicked.
        for (int i = 0; i < answerOptions.length; i++) {
            switch (i) {
                case 0:
                    firstAnswer.setText("" + answerOptions[0]);
                    break;
                case 1:
                    secondAnswer.setText("" + answerOptions[1]);
                    break;
                case 2:
                    thirdAnswer.setText("" + answerOptions[2]);
                    break;
                case 3:
                    fourthAnswer.setText("" + answerOptions[3]);
                    break;
            }
        }
    }


    /**
     * Order matters: handler is created first because dismissDialog uses it, and every view is
     * bound before prepareDialog writes titles, messages and answers into them.
     */
    private void initViews() {

        handler = new Handler();

        setupCardStyle();

        bindTitleText();

        updatePanelWidth();

        bindCloseButton();

        bindAnswerButtons();

        bindMessageText();

        bindRetryAndLock();

        prepareDialog();

        // Starts the miss count at zero once the first question is in place.
        wrongAttempts = 0;
    }

    private void setupCardStyle() {
        final ThemedCardView card = this.rootView.findViewById(ParentalLockLayout.CARD);
        card.setRadius(DeviceInfo.dpToPx(getContext(), 4));
        card.setCardBackgroundColor(accentColor);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Posts a parental dialog close event on the default EventBus before the superclass dismisses;
     * a failure to post is only logged and does not stop the dismissal.
     */
    @Override
    public void dismissSafely() {
        try {
            ContextualAdEvent contextualAdEvent = new ContextualAdEvent(
                    AdEvent.EventType.PARENTAL_DIALOG_CLOSE, AdFormat.WIDGET_TYPE_INTERSTITIAL);

            org.greenrobot.eventbus.EventBus.getDefault().post(contextualAdEvent);

        } catch (Exception e) {
            Logger.error(tag, "Error when trying to send parental dialog close message: " + e.getMessage());
        }
        super.dismissSafely();
    }

    /**
     * dialogSize is the shorter screen side, cut to 80% on tablets; it sizes the layout and later
     * the lock icon area, so it must be set before initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogSize = Math.min(DeviceUtils.getScreenDimension(getContext(), true), DeviceUtils.getScreenDimension(getContext(), false));
        if (DeviceUtils.isTablet(getContext())) {
            dialogSize = (int) (dialogSize * 0.8f);
        }
        rootView = ParentalLockLayout.create(getContext(), dialogSize);
        setContentView(rootView);
        initViews();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Opens the dialog, logs the show, and once the panel is laid out animates it in from origin,
     * or just shows it when origin is null. panel is only assigned from onCreate, so that must
     * have run by this point.
     */
    @Override
    public void show() {
        super.openDialog();
        EventManager.getInstance(getContext()).logEvent(getContext(), null, null, EventManager.contentLogLevel, "Parental Lock", "Dialog Show", null, wrongAttempts);

        panel.setVisibility(View.VISIBLE);

        DeviceInfo.whenLaidOut(panel, new DeviceInfo.LayoutCallback() {
            @Override
            public void onLayout() {
                if (origin != null) {

                    AnimationUtils.animateIn(panel, origin, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                            panel.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                } else {
                    panel.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Callbacks for createAndShow: onClosed on every dismissal, onResult with the unlock outcome.
     */
    public interface ParentalLockListener {
        void onClosed();

        void onResult(boolean success);
    }


    /**
     * Receives true after a correct answer and false when dismissDialog runs while the question is
     * unsolved.
     */
    public interface ResultListener {
        void onUnlockResult(boolean unlocked);
    }
}
