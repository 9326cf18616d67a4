/*
 * Checks PolicyDialog, which shows the policy page in a web view inside a ThemedCardView that
 * grows from, and shrinks back into, the screen point given at construction ({20, 30} here). The
 * card stays invisible until the open animation runs, and ends at full scale with no offset. On
 * close it reaches scale 0, translated so that its centre sits on that point. A mailto link with
 * no mail app installed is consumed without closing the dialog.
 */
package app.interstitial.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static promo.ui.TestViews.first;
import static promo.ui.TestViews.idle;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.webplayer.PlayerWebView;
import promo.ui.TestViews;
import promo.ui.widget.card.ThemedCardView;

@RunWith(RobolectricTestRunner.class)
public class PolicyDialogTest {

    @Test
    public void showsThePolicyPageInACardGrowingFromItsOriginAndClosesBackIntoIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyDialog dialog = new PolicyDialog(activity, new int[]{20, 30});

        dialog.show();
        ThemedCardView card = first(dialog, ThemedCardView.class);
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertEquals("https://sdk-vendor.example/v3policy/", shadowOf(first(card, PlayerWebView.class)).getLastLoadedUrl());

        // (an idle runs a started animation to its end)
        idle(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(1f, card.getScaleX(), 0f);
        assertEquals(0f, card.getTranslationX(), 0f);
        int[] place = new int[2];
        card.getLocationOnScreen(place);

        TestViews.find(card, ImageView.class).get(0).performClick();
        idle(0);

        assertEquals(0f, card.getScaleX(), 0f);
        // The card's centre is place[0] + width / 2, so moving it onto x = 20 needs a translation
        // of 20 - place[0] - width / 2. For example, place 0 and width 400 give -180. The same
        // holds for y with 30 and the height.
        assertEquals(20 - place[0] - card.getWidth() / 2f, card.getTranslationX(), 0.5f);
        assertEquals(30 - place[1] - card.getHeight() / 2f, card.getTranslationY(), 0.5f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMailLinkWithNoMailAppLeavesThePageOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyDialog dialog = new PolicyDialog(activity, new int[]{20, 30});
        dialog.show();
        PlayerWebView page = first(dialog, PlayerWebView.class);
        // checkActivities(true) makes startActivity throw when no activity matches an intent, as
        // on a device without a mail app. The link is still reported as handled, and the dialog
        // stays open.
        shadowOf(activity.getApplication()).checkActivities(true);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:privacy@sdk-vendor.example"));
        assertTrue(dialog.isShowing());
    }
}
