package promo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.interstitial.dialogs.ParentalLockLayout;

/**
 * Test support: views found by type, and the parental lock question answered as a user would.
 */
public final class TestViews {

    private static final int[] ANSWERS = {ParentalLockLayout.FIRST_ANSWER, ParentalLockLayout.SECOND_ANSWER,
            ParentalLockLayout.THIRD_ANSWER, ParentalLockLayout.FOURTH_ANSWER};

    private TestViews() {
    }

    /** Every view of the type under root, root included, in drawing order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        return find(root, type).get(0);
    }

    public static <T extends View> T first(Dialog dialog, Class<T> type) {
        return first(dialog.getWindow().getDecorView(), type);
    }

    /** The sum the lock dialog asks for, from its "a + b = ?" text. */
    public static int sum(Dialog dialog) {
        String[] parts = text(dialog, ParentalLockLayout.QUESTION_TEXT).split(" ");
        return Integer.parseInt(parts[0]) + Integer.parseInt(parts[2]);
    }

    /** The four answers shown, in order. */
    public static List<Integer> answers(Dialog dialog) {
        List<Integer> answers = new ArrayList<>();
        for (int id : ANSWERS) answers.add(Integer.parseInt(text(dialog, id)));
        return answers;
    }

    /** Taps the right or a wrong answer and lets its tap animation end. */
    public static void answer(Dialog dialog, boolean right) {
        int index = answers(dialog).indexOf(sum(dialog));
        dialog.findViewById(ANSWERS[right ? index : (index + 1) % 4]).performClick();
        idle(300);
    }

    /** Runs the main looper's tasks due within millis, the clock moving on by as much. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
