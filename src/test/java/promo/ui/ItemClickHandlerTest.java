package promo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static promo.ui.TestViews.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import analytics.events.SentEvents;
import app.content.ContentItem;
import app.interstitial.dialogs.ParentalLockDialog;
import app.interstitial.dialogs.ParentalLockLayout;
import app.webplayer.PlayerWebView;
import app.webplayer.WebPlayerDialog;
import promo.ui.types.ItemType;

// Instrumented, so that the handler reads the looper clock (SystemClock.uptimeMillis), which idle moves on
@Config(instrumentedPackages = "promo.ui")
@RunWith(RobolectricTestRunner.class)
public class ItemClickHandlerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SentEvents.capture(activity);
        ItemClickHandler.lastClickTime = SystemClock.uptimeMillis() - 1701;
    }

    private static ContentItem item(ItemType type, String id, String data, boolean promoted) {
        ContentItem item = new ContentItem();
        item.setActionType(type);
        item.setId(id);
        item.setTitle("Title " + id);
        item.setAdvertiserId("adv");
        item.setData(data);
        item.setPromoted(promoted);
        return item;
    }

    /** The link of the next app opened, as an ACTION_VIEW intent. */
    private String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void eachItemTypeOpensAsItsSwitchSaysAndLogsItsEvent() throws Exception {
        Object[][] cases = {
                // type, data, promoted, the app opened, the page loaded, the events logged
                {ItemType.GOOGLE_PLAY_APPLICATION, "", false, "market://details?id=i0", null,
                        "Content Click/Feed Click/Google Play App"},
                {ItemType.EXTERNAL_BROWSER_URL, "https://browser.example/a", false, "https://browser.example/a", null,
                        "Content Click/Feed Click/External Url"},
                {ItemType.WEBSITE_URL, "https://site.example/b", false, null, "https://site.example/b",
                        "Content Click/Feed Click/URL,Web Player/Open Dialog/Website"},
                {ItemType.WEB_GAME_URL, "https://game.example/c", false, null, "https://game.example/c",
                        "Content Click/Feed Click/Online Game,Web Player/Open Dialog/Online Games Player"},
                {ItemType.HTML, "https://html.example/d", false, null, "https://html.example/d",
                        "Web Player/Open Dialog/Html"},
                {ItemType.ROVIO_ITEM, "https://partner.example/e", true, null, "https://partner.example/e",
                        "Sponsored Content/Click/Title i5,Web Player/Open Dialog/Partner Games"},
                {ItemType.PROMOTED_PLAY_APPLICATION, "https://play.google.com/store/apps/details?id=i6&ref=x", true,
                        "market://details?id=i6&ref=x", null, ""},
        };
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            SentEvents.capture(activity);
            ItemClickHandler.onItemClick(activity, item((ItemType) c[0], "i" + i, (String) c[1], (Boolean) c[2]),
                    "none", "0", i, false, null);
            idle(1701);

            String message = "case " + i + " " + c[0];
            assertEquals(message, c[3], opened());
            assertEquals(message, c[5], String.join(",", SentEvents.names()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (c[4] != null) {
                assertTrue(message, dialog instanceof WebPlayerDialog && dialog.isShowing());
                PlayerWebView page = TestViews.first(dialog, PlayerWebView.class);
                assertEquals(message, c[4], shadowOf(page).getLastLoadedUrl());
                dialog.dismiss();
                idle(0);
            } else {
                assertTrue(message, dialog == null || !dialog.isShowing());
            }
        }
    }

    @Test
    public void clicksWithin1700MsAreIgnoredAndOnlyTheLastListenerIsCalled3SecondsLater() {
        List<String> completed = new ArrayList<>();
        ContentItem link = item(ItemType.EXTERNAL_BROWSER_URL, "l", "https://browser.example/l", false);

        ItemClickHandler.onItemClick(activity, link, "none", "0", 0, false, () -> completed.add("first"));
        idle(1700);
        ItemClickHandler.onItemClick(activity, link, "none", "0", 0, false, () -> completed.add("ignored"));
        idle(1299);
        assertEquals(List.of(), completed);
        idle(1);
        assertEquals(List.of("first"), completed);

        ItemClickHandler.onItemClick(activity, link, "none", "0", 0, false, () -> completed.add("replaced"));
        idle(1701);
        ItemClickHandler.onItemClick(activity, link, "none", "0", 0, false, () -> completed.add("last"));
        idle(3000);

        assertEquals(List.of("first", "last"), completed);
        for (int i = 0; i < 3; i++) assertEquals("https://browser.example/l", opened());
        assertNull(opened());
    }

    @Test
    public void whileALockIsSetStoreLinksAskItFirst() throws Exception {
        ParentalLockDialog.setParentalLockEnabled(activity, true);
        ContentItem store = item(ItemType.GOOGLE_PLAY_APPLICATION, "g", "", false);

        ItemClickHandler.onItemClick(activity, store, "none", "0", 0, false, null);
        idle(100);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof ParentalLockDialog && gate.isShowing());
        assertNull(opened());
        gate.findViewById(ParentalLockLayout.CLOSE_BUTTON).performClick();
        idle(1701);
        assertFalse(gate.isShowing());
        assertNull(opened());
        assertTrue(SentEvents.names().contains("SDK/Incorrect Password/g"));

        ItemClickHandler.onItemClick(activity, store, "none", "0", 0, false, null);
        idle(100);
        TestViews.answer(ShadowDialog.getLatestDialog(), true);

        assertEquals("market://details?id=g", opened());
        assertTrue(ParentalLockDialog.hasParentalLockKey(activity));
    }
}
