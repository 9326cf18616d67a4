/*
 * Checks how the page's WebViewClient routes links. An https address on the loaded page's domain
 * or an allowed domain stays in the view, whatever its subdomain or letter case, while every other
 * link is taken over.
 */
package app.webplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import promo.ui.ItemClickHandler;

@RunWith(RobolectricTestRunner.class)
public class PlayerWebViewTest {

    @Test
    public void thePageMayGoToItsOwnAndAllowedDomainsAndOpensOtherLinksOutside() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWebView web = new PlayerWebView(activity, WebPlayerType.WEB_BROWSER);
        web.loadAllowedUrl(new String[]{"www.partner.example"}, "https://www.games.example/play", "game");
        WebViewClient client = shadowOf(web).getWebViewClient();

        for (String allowed : new String[]{"https://games.example/level/2", "https://cdn.PARTNER.example/a.js",
                "https://www2.games.example/"}) {
            assertFalse(allowed, client.shouldOverrideUrlLoading(web, allowed));
        }
        // Plain http to the page's own domain is still taken over, yet it starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://games.example/level/2"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ItemClickHandler.lastClickTime = 0;
        // The host decides, not the text: "games.exam" in the path does not match, so the link is
        // opened as a started activity and recorded as the last overridden URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/games.exam"));
        assertEquals("https://elsewhere.example/games.exam", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://elsewhere.example/games.exam", web.getLastOverloadUrl());
    }
}
