/*
 * Exercises ParentalLockDialog, where a right sum turns the parental lock on or off. TestViews
 * helpers read the shown sum, list the answer buttons and click a right or a wrong answer. setUp
 * starts event capture, so SentEvents lists what each step logged. One test toggles the lock
 * through the top bar's LockButton. The other covers wrong answers, retries and closing, and
 * checks that a right answer is reported and logged once.
 */
package app.interstitial.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static promo.ui.TestViews.answer;
import static promo.ui.TestViews.idle;
import static promo.ui.TestViews.sum;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import analytics.events.SentEvents;
import app.ui.topbar.LockButton;
import app.ui.topbar.TopBarLayout;
import promo.ui.TestViews;
import promo.ui.locale.LocalizationUtils;

@RunWith(RobolectricTestRunner.class)
public class ParentalLockDialogTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SentEvents.capture(activity);
    }

    @Test
    public void lockButtonOpensTheDialogAndACorrectSumTogglesTheLock() {
        TopBarLayout topBar = new TopBarLayout(activity, true, "app", null);
        activity.setContentView(topBar);
        LockButton lockButton = TestViews.find(topBar, LockButton.class).get(0);

        String[] said = {"parentalLockDialogLockActivatedTitle", "parentalLockDialogLockDeactivatedTitle"};
        // Two rounds are run. The first right answer turns the lock on: the activated title is
        // shown and the key exists. The second right answer turns it off: the deactivated title is
        // shown and the key is gone.
        for (int i = 0; i < said.length; i++) {
            // a second click is taken only once the first dialog reported onClosed
            lockButton.performClick();
            idle(300);
            ParentalLockDialog dialog = (ParentalLockDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());

            answer(dialog, true);

            assertFalse(dialog.isShowing());
            assertEquals(LocalizationUtils.getText(activity, said[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(i == 0, ParentalLockDialog.hasParentalLockKey(activity));
        }
    }

    @Test
    public void wrongSumsAreCountedAndRetriedWithNewDistinctAnswersUntilClosed() throws Exception {
        List<String> reports = new ArrayList<>();
        ParentalLockDialog.ParentalLockListener listener = new ParentalLockDialog.ParentalLockListener() {
            @Override
            public void onClosed() {
                reports.add("closed");
            }

            @Override
            public void onResult(boolean success) {
                reports.add("result " + success);
            }
        };
        ParentalLockDialog dialog = ParentalLockDialog.createAndShow(activity, false, 0.5f, 0.5f, listener);
        View answers = dialog.findViewById(ParentalLockLayout.ANSWERS_LAYOUT);
        View retry = dialog.findViewById(ParentalLockLayout.RETRY_BUTTON);

        // Each of the 20 rounds checks that the four options are distinct and include the sum. A
        // wrong answer then hides the answers, shows retry and logs an Incorrect Password event.
        // One event already sits at index 0, so the nth wrong answer is event n, and its intField
        // equals n.
        for (int attempt = 1; attempt <= 20; attempt++) {
            int sum = sum(dialog);
            List<Integer> options = TestViews.answers(dialog);
            assertEquals(4, new HashSet<>(options).size());
            assertTrue(options.contains(sum));

            answer(dialog, false);
            assertEquals(View.INVISIBLE, answers.getVisibility());
            assertEquals(View.VISIBLE, retry.getVisibility());
            assertEquals("Parental Lock/Incorrect Password/", SentEvents.names().get(attempt));
            assertEquals(attempt, SentEvents.all().get(attempt).getInt("intField"));

            retry.performClick();
            assertEquals(View.VISIBLE, answers.getVisibility());
            // Retrying brings a sum different from the previous one, so the same tap cannot
            // succeed twice in a row.
            assertNotEquals(sum, sum(dialog));
        }
        // No number of wrong answers stores the lock key.
        assertFalse(ParentalLockDialog.hasParentalLockKey(activity));

        dialog.findViewById(ParentalLockLayout.CLOSE_BUTTON).performClick();
        idle(300);

        assertFalse(dialog.isShowing());
        // Twenty failures followed by closing report a single result false, then closed.
        assertEquals(List.of("result false", "closed"), reports);

        // a right sum is told once, as a success alone, and logged once
        for (boolean storeGate : new boolean[]{false, true}) {
            reports.clear();
            SentEvents.capture(activity);
            answer(ParentalLockDialog.createAndShow(activity, storeGate, 0.5f, 0.5f, listener), true);
            idle(300);
            assertEquals(List.of("result true", "closed"), reports);
            List<String> names = SentEvents.names();
            assertTrue(names.contains("Parental Lock/Correct Password/"));
            assertEquals(names.indexOf("Parental Lock/Correct Password/"), names.lastIndexOf("Parental Lock/Correct Password/"));
        }
    }
}
