/*
 * Tests the dialog that hosts PlayerWebView for an ad item, using the activity inherited from
 * SubscribedScreen. Its @Subscribe method records each AdEvent type in posted, so every test can
 * check the exact order of open and close events. The open helper builds a website item, shows the
 * dialog and runs queued main-thread work. Tests then close it through the JavaScript bridges, the
 * exit button, dismissSafely or the redirect timeout, check the back key, and measure layout under
 * a fixed screen configuration.
 */
package app.webplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static promo.ui.TestViews.first;
import static promo.ui.TestViews.idle;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import analytics.events.SentEvents;
import app.content.ContentItem;
import app.ui.topbar.ThumbnailView;
import app.ui.topbar.TitleView;
import app.ui.topbar.TopBarLayout;
import promo.ui.AdEvent;
import promo.ui.SubscribedScreen;
import promo.ui.types.ItemType;

@RunWith(RobolectricTestRunner.class)
public class WebPlayerDialogTest extends SubscribedScreen {

    private final List<AdEvent.EventType> posted = new ArrayList<>();

    @org.greenrobot.eventbus.Subscribe
    public void onAdEvent(AdEvent event) {
        posted.add(event.getType());
    }

    private WebPlayerDialog open(WebPlayerType type, String url) {
        ContentItem item = new ContentItem();
        item.setActionType(ItemType.WEBSITE_URL);
        item.setId("site");
        item.setTitle("A site");
        item.setData(url);
        WebPlayerDialog dialog = new WebPlayerDialog(activity, item, "interstitial", "adv", type, false);
        // Only external links start the redirect timeout, and they start it before the dialog
        // opens.
        if (type == WebPlayerType.EXTERNAL_LINK) dialog.startRedirectTimeout();
        dialog.openDialog();
        idle(0);
        return dialog;
    }

    @Test
    public void opensWithItsTopBarAndPageAndClosesByTheBridgeOrTheExitButton() {
        // Each pass closes by a different route and names that route in the URL. posted is cleared
        // each pass because the previous pass's dialog also posted.
        for (String route : new String[]{"closeWebView", "onInvokeCloseClick", "exit"}) {
            posted.clear();
            WebPlayerDialog dialog = open(WebPlayerType.WEB_BROWSER, "https://site.example/" + route);

            assertTrue(dialog.isShowing());
            TopBarLayout topBar = first(dialog, TopBarLayout.class);
            assertEquals(View.VISIBLE, topBar.getVisibility());
            assertEquals("A site", first(first(dialog, TitleView.class), TextView.class).getText().toString());
            PlayerWebView page = first(dialog, PlayerWebView.class);
            assertEquals("https://site.example/" + route, shadowOf(page).getLastLoadedUrl());
            assertEquals(List.of(AdEvent.EventType.PLAYER_OPEN), posted);

            // the page calls its bridge off the main thread; each call posts the close
            if (route.equals("closeWebView")) {
                ((WebPlayerDialog.JsBridge) shadowOf(page).getJavascriptInterface("KidozAndroid")).closeWebView();
            } else if (route.equals("onInvokeCloseClick")) {
                ((WebPlayerDialog.JsBridge) shadowOf(page).getJavascriptInterface("Bridge")).onInvokeCloseClick();
            } else {
                // The exit button is the ThumbnailView inside the top bar.
                first(topBar, ThumbnailView.class).performClick();
            }
            // Moves the clock 300 ms and runs what is due, so the posted close and the dismissal
            // finish before the checks.
            idle(300);

            assertFalse(route, dialog.isShowing());
            assertEquals(List.of(AdEvent.EventType.PLAYER_OPEN, AdEvent.EventType.PLAYER_CLOSE,
                    AdEvent.EventType.WEB_PLAYER_DIALOG_CLOSED), posted);
        }
    }

    @Test
    public void aPlayerOfNoTypeOpensAsAWebPage() {
        WebPlayerDialog dialog = open(null, "https://site.example/any");
        assertTrue(dialog.isShowing());
        assertEquals("https://site.example/any", shadowOf(first(dialog, PlayerWebView.class)).getLastLoadedUrl());
    }

    @Test
    public void backWalksThePartnerGamesHistoryOnePageAPress() {
        WebPlayerDialog dialog = open(WebPlayerType.ROVIO, "https://partner.example/game");
        PlayerWebView page = first(dialog, PlayerWebView.class);
        // With history available, back must step the page back instead of closing the dialog.
        shadowOf(page).setCanGoBack(true);

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down and up together make one press, which must produce exactly one goBack while the
        // dialog stays open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anHtmlPlayersPageIsLetGoWhenItCloses() {
        WebPlayerDialog dialog = open(WebPlayerType.HTML_PLAYBACK, "https://html.example/page");
        PlayerWebView page = first(dialog, PlayerWebView.class);
        assertEquals("https://html.example/page", shadowOf(page).getLastLoadedUrl());

        dialog.dismissSafely();
        idle(0);

        assertFalse(dialog.isShowing());
        // Closing makes the page load an empty URL, so it no longer holds the HTML player's page.
        assertEquals("", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Builds the view's rectangle in screen coordinates from its on-screen origin plus its width
     * and height, so views with different parents can be compared.
     */
    private static Rect onScreen(View view) {
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        return new Rect(place[0], place[1], place[0] + view.getWidth(), place[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void theTopBarFillsThePagesTopMarginAndItsTitleLeavesTheExitButtonFree() {
        WebPlayerDialog dialog = open(WebPlayerType.WEB_BROWSER, "https://site.example/");
        TopBarLayout topBar = first(dialog, TopBarLayout.class);

        // the bar's blue strip ends where the page begins, 118 / 1920 of the 1280 px side down
        Rect strip = onScreen(topBar.getChildAt(0));
        // The qualifiers give 640 dp × 2 = 1280 px by 360 dp × 2 = 720 px at xhdpi. 118 × 1280 /
        // 1920 = 78.67, which comes out as 78 px.
        assertEquals(78, strip.height());
        assertEquals(strip.bottom, onScreen(first(dialog, PlayerWebView.class)).top);
        // The title must stop short of the exit button so it never covers it.
        assertFalse(Rect.intersects(onScreen(first(topBar, TitleView.class)), onScreen(first(topBar, ThumbnailView.class))));
    }

    @Test
    public void anExternalLinkClosesItselfAfterTheRedirectTimeout() throws Exception {
        long opened = SystemClock.uptimeMillis();
        WebPlayerDialog dialog = open(WebPlayerType.EXTERNAL_LINK, "https://promo.example/redirect");
        // External links hide the top bar but keep its space, since it is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, first(dialog, TopBarLayout.class).getVisibility());
        assertEquals("https://promo.example/redirect", shadowOf(first(dialog, PlayerWebView.class)).getLastLoadedUrl());

        // (the turning loader makes the first idle move the clock on by itself)
        idle(opened + 7999 - SystemClock.uptimeMillis());
        // The idle above aims at a time fixed from opened, not from the current clock, so whatever
        // time the first idle added is absorbed. The clock stops 1 ms before 8000 ms have passed,
        // and the next 1 ms crosses the timeout.
        assertTrue(dialog.isShowing());
        idle(1);

        assertFalse(dialog.isShowing());
        // An external link posts no PLAYER_OPEN, only the closed event, and it sends one analytics
        // event for the failed redirect.
        assertEquals(List.of(AdEvent.EventType.WEB_PLAYER_DIALOG_CLOSED), posted);
        assertEquals(List.of("WebView Error/Error opening google start redirect/"), SentEvents.names());
    }
}
