/*
 * Builds the parental lock dialog's view tree in code. create makes a dimmed full-screen root that
 * holds a centred panel of the given width. Inside the panel's card are a header, a message, and a
 * container for the question, the four answers and the hidden retry button. The static ids let the
 * dialog find each view after create returns. Every length and text size is derived from size,
 * mostly through unit, which is a quarter of it.
 */
package app.interstitial.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.topbar.drawables.IconDrawable;
import promo.ui.widget.card.ThemedCardView;

/**
 * Builds the parental lock dialog's views in code. ParentalLockDialog finds them by the ids
 * below. Every size is a fraction of the size passed to create, the dialog's width in pixels.
 *
 * <pre>
 * root (dimmed, full screen)
 *   PANEL, centred
 *     CARD
 *       TITLE_TEXT, CLOSE_BUTTON at its right
 *       MESSAGE_TEXT
 *       LOCK_ICON_CONTAINER
 *         QUESTION_TEXT
 *         ANSWERS_LAYOUT: FIRST_ANSWER .. FOURTH_ANSWER
 *         RETRY_BUTTON over the answers, hidden: WRONG_MESSAGE, TRY_AGAIN_TEXT
 * </pre>
 */
public final class ParentalLockLayout {

    /**
     * The ids come from View.generateViewId when the class is first loaded, so they stay fixed for
     * the process and never collide with resource ids generated at build time.
     */
    public static final int PANEL = View.generateViewId();
    public static final int CARD = View.generateViewId();
    public static final int CLOSE_BUTTON = View.generateViewId();
    public static final int TITLE_TEXT = View.generateViewId();
    public static final int MESSAGE_TEXT = View.generateViewId();
    public static final int LOCK_ICON_CONTAINER = View.generateViewId();
    public static final int QUESTION_TEXT = View.generateViewId();
    public static final int ANSWERS_LAYOUT = View.generateViewId();
    public static final int FIRST_ANSWER = View.generateViewId();
    public static final int SECOND_ANSWER = View.generateViewId();
    public static final int THIRD_ANSWER = View.generateViewId();
    public static final int FOURTH_ANSWER = View.generateViewId();
    public static final int RETRY_BUTTON = View.generateViewId();
    public static final int WRONG_MESSAGE = View.generateViewId();
    public static final int TRY_AGAIN_TEXT = View.generateViewId();

    private static final int DIM_COLOR = Color.parseColor("#99000000");
    private static final int ANSWER_TEXT_COLOR = Color.parseColor("#04a0e1");

    private ParentalLockLayout() {
    }

    /**
     * @param size the dialog's width in pixels; the answer area is (size / 4) * 1.85 high
     */
    public static View create(Context context, int size) {
        // One answer slot's width; the other sizes follow from it.
        int unit = size / 4;
        // Example with size 1000: unit is 250 and margin is 40. Integer division drops any
        // remainder, so size 1003 also gives unit 250.
        int margin = (int) (size * 0.04f);

        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(DIM_COLOR);

        RelativeLayout panel = new RelativeLayout(context);
        panel.setId(PANEL);
        // The panel is exactly size pixels wide and as tall as its content, and CENTER_IN_PARENT
        // centres it in the dimmed root.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(size, RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(panel, panelParams);

        ThemedCardView card = new ThemedCardView(context);
        card.setId(CARD);
        panel.addView(card, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        card.addView(content, new ThemedCardView.LayoutParams(
                ThemedCardView.LayoutParams.MATCH_PARENT, ThemedCardView.LayoutParams.WRAP_CONTENT));

        content.addView(createHeader(context, size, margin));

        TextView messageText = createText(context, size * 0.042f, Color.WHITE);
        messageText.setId(MESSAGE_TEXT);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The message text is 4.2% of size, 42 pixels at size 1000. It has full margins at the
        // sides and half margins above and below.
        messageParams.setMargins(margin, margin / 2, margin, margin / 2);
        content.addView(messageText, messageParams);

        RelativeLayout lockIconContainer = new RelativeLayout(context);
        lockIconContainer.setId(LOCK_ICON_CONTAINER);
        // The container is size wide and 462 pixels high at size 1000 (250 * 1.85 = 462.5,
        // truncated). The question row (175) and the answers (225) fill 400 of that, leaving 62
        // below them.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(size, (int) (unit * 1.85f));
        containerParams.bottomMargin = margin;
        content.addView(lockIconContainer, containerParams);

        // The question text is 0.4 unit (100 pixels at size 1000), in a row 0.7 unit high pinned
        // to the top of the container.
        TextView questionText = createText(context, unit * 0.4f, Color.WHITE);
        questionText.setId(QUESTION_TEXT);
        questionText.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams questionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (unit * 0.7f));
        questionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lockIconContainer.addView(questionText, questionParams);

        LinearLayout answersLayout = new LinearLayout(context);
        answersLayout.setId(ANSWERS_LAYOUT);
        answersLayout.setOrientation(LinearLayout.HORIZONTAL);
        answersLayout.setPadding(margin, 0, margin, 0);
        RelativeLayout.LayoutParams answersParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (unit * 0.9f));
        // BELOW places the answers right under the question row. The rule resolves because the
        // question view carries QUESTION_TEXT within the same container.
        answersParams.addRule(RelativeLayout.BELOW, QUESTION_TEXT);
        lockIconContainer.addView(answersLayout, answersParams);

        // The answers are added left to right in this order, so FIRST_ANSWER is the leftmost.
        int[] answerIds = {FIRST_ANSWER, SECOND_ANSWER, THIRD_ANSWER, FOURTH_ANSWER};
        for (int answerId : answerIds) {
            answersLayout.addView(createAnswer(context, answerId, unit));
        }

        LinearLayout retryButton = new LinearLayout(context);
        retryButton.setId(RETRY_BUTTON);
        retryButton.setOrientation(LinearLayout.VERTICAL);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setClickable(true);
        // The retry button takes the same place and height as the answers. Because it is added
        // after them it is drawn on top, and because it is clickable it takes their taps once made
        // visible. While it is INVISIBLE it gets no touches, so the answers work.
        retryButton.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (unit * 0.9f));
        retryParams.addRule(RelativeLayout.BELOW, QUESTION_TEXT);
        lockIconContainer.addView(retryButton, retryParams);

        // The wrong-answer line is 4.5% of size and the try-again line is 5%, which is 45 and 50
        // pixels at size 1000. Both are stacked and centred inside the retry button.
        TextView wrongMessage = createText(context, size * 0.045f, Color.WHITE);
        wrongMessage.setId(WRONG_MESSAGE);
        retryButton.addView(wrongMessage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tryAgainText = createText(context, size * 0.05f, Color.WHITE);
        tryAgainText.setId(TRY_AGAIN_TEXT);
        retryButton.addView(tryAgainText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return root;
    }

    /**
     * The title centred across the card, with the close button at its right.
     */
    private static View createHeader(Context context, int size, int margin) {
        // The close button's side is 9% of size, 90 pixels at size 1000, and the title's side
        // margins reuse it.
        int closeSize = (int) (size * 0.09f);

        RelativeLayout header = new RelativeLayout(context);
        // There is no bottom padding because the message below adds its own top margin.
        header.setPadding(margin, margin, margin, 0);
        // the close dot, centred on the title, may reach into the padding
        header.setClipToPadding(false);

        // the close icon's placeholder art, a white dot that says Close
        View closeButton = new View(context);
        closeButton.setId(CLOSE_BUTTON);
        closeButton.setBackground(new IconDrawable(context, Color.WHITE));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(closeButton, closeParams);

        // The title text is 6% of size, 60 pixels at size 1000.
        TextView titleText = createText(context, size * 0.06f, Color.WHITE);
        titleText.setId(TITLE_TEXT);
        titleText.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Equal room on both sides keeps the title centred on the card.
        titleParams.setMargins(closeSize, 0, closeSize, 0);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(titleText, titleParams);

        return header;
    }

    /**
     * One answer: a white rounded square with the number in the top bar's blue.
     */
    private static TextView createAnswer(Context context, int id, int unit) {
        // The number text is 0.35 unit, 87.5 pixels at size 1000.
        TextView answer = createText(context, unit * 0.35f, ANSWER_TEXT_COLOR);
        answer.setId(id);
        answer.setTypeface(null, Typeface.BOLD);
        answer.setClickable(true);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corner radius is 0.12 unit, 30 pixels at size 1000.
        background.setCornerRadius(unit * 0.12f);
        answer.setBackground(background);

        // Zero width with weight 1 splits the row evenly among the four answers. At size 1000 the
        // row has 40 padding each side, leaving 920, so each slot is 230. After gaps of 20 on
        // every side, each square is 190 wide and 225 - 40 = 185 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        int gap = (int) (unit * 0.08f);
        params.setMargins(gap, gap, gap, gap);
        answer.setLayoutParams(params);
        return answer;
    }

    private static TextView createText(Context context, float textSizePx, int color) {
        TextView text = new TextView(context);
        // COMPLEX_UNIT_PX makes the size raw pixels, so text follows size and ignores the user's
        // font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        text.setTextColor(color);
        // Gravity.CENTER centres the text within each view, and that is what centres the title,
        // the numbers and the messages.
        text.setGravity(Gravity.CENTER);
        return text;
    }
}
