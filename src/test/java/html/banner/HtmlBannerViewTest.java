package html.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static promo.ui.TestViews.idle;

import android.app.Dialog;
import android.content.pm.ActivityInfo;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import analytics.events.SentEvents;
import app.content.ContentItem;
import app.interstitial.dialogs.ParentalLockDialog;
import app.interstitial.dialogs.PolicyDialog;
import app.sdk.ads.interstitial.ui.utils.LocalParamHelper;
import app.sdk.ads.interstitial.ui.utils.ParamSource;
import app.webplayer.WebPlayerDialog;
import com.vendor.sdk.core.common.cache.CacheManager;
import promo.ui.AdEvent;
import promo.ui.ItemClickHandler;
import promo.ui.SubscribedScreen;
import promo.ui.types.ItemType;

@RunWith(RobolectricTestRunner.class)
public class HtmlBannerViewTest extends SubscribedScreen {

    private static final String PAGE = "https://ads.example/page?id=1";

    private final List<String> heard = new ArrayList<>();

    @Subscribe
    public void onAdEvent(AdEvent event) {
        heard.add(event.getType().name());
    }

    private HtmlBannerView show() {
        HtmlBannerView banner = shownWithoutItsActivity();
        banner.setInFocusActivityContext(activity);
        return banner;
    }

    private HtmlBannerView shownWithoutItsActivity() {
        HtmlBannerView banner = new HtmlBannerView(activity, false);
        activity.setContentView(banner);
        banner.setWidgetType("interstitial");
        banner.setStyleID("7");
        ContentItem item = new ContentItem();
        item.setActionType(ItemType.HTML);
        item.setId("ad");
        item.setData(PAGE);
        banner.setData(item);
        banner.setHtmlWebViewListener(new BannerListener() {
            @Override
            public void onCloseRequested() {
                heard.add("onCloseRequested");
            }
        });
        banner.reloadLastUrl();
        return banner;
    }

    private static String lastScript(HtmlBannerView banner) {
        return shadowOf(banner.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void showsTheItemsPageOpensItsDialogsAndClosesWhenAsked() {
        for (int shown = 0; shown < 2; shown++) {
            assertEquals("time " + shown, PAGE, shadowOf(show().webView).getLastLoadedUrl());
        }
        HtmlBannerView banner = show();

        banner.onInvokeParentalClick();
        idle(0);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock instanceof ParentalLockDialog && lock.isShowing());
        assertEquals("javascript:kidozOnParentalLockStateChanged('false');", lastScript(banner));
        lock.dismiss();

        banner.onInvokeAboutClick();
        idle(0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof PolicyDialog && about.isShowing());

        banner.onInvokeCloseClick();
        idle(0);
        assertEquals(List.of("onCloseRequested", "INTERSTITIAL_AD_CLOSE"), heard);
    }

    @Test
    public void aCachedPageIsShownFromItsContentUnderItsBaseUrl() {
        CacheManager.getInstance().put("https://ads.example/cached", "<html>cached</html>", "https://ads.example/");
        HtmlBannerView banner = show();
        banner.loadUrlContent("https://ads.example/cached");
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(banner.webView).getLastLoadDataWithBaseURL();
        assertEquals("https://ads.example/", shown.baseUrl);
        assertEquals("<html>cached</html>", shown.data);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void thePageResizesTheViewByItsCssSizesAndAZeroSizeIsRefused() {
        HtmlBannerView banner = shownWithoutItsActivity();
        banner.setHtmlWebViewListener(null);
        banner.resize(0, 90);
        idle(0);
        banner.resize(160, 90);
        idle(0);
        assertEquals(320, banner.getLayoutParams().width);
        assertEquals(180, banner.getLayoutParams().height);
    }

    @Test
    public void sendsThePagesEventsAndAnswersItsDeviceQuestions() throws Exception {
        HtmlBannerView banner = show();

        banner.sendEvent("type", "Game", "Level Up", "L3", "{\"score\":9}");
        idle(0);
        JSONObject event = SentEvents.all().get(0);
        assertEquals("Game/Level Up/L3", SentEvents.names().get(0));
        assertEquals(9, event.getInt("score"));
        assertEquals("interstitial", event.getString("WidgetType"));

        JSONObject params = new JSONObject(banner.getParams());
        assertEquals("android", params.getString("platform"));
        assertEquals("interstitial", params.getString("widgetType"));
        assertEquals(activity.getPackageName(), params.getString("appName"));
        assertTrue(params.getInt("screenWidth") > 0);

        banner.setDeviceOrientation(0);
        idle(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        banner.setDeviceOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        idle(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void simulatedClicksAndStoreForwardsOpenTheirItems() {
        HtmlBannerView banner = show();
        ItemClickHandler.lastClickTime = 0;

        banner.simulateClick("[[\"id\",\"type\",\"data\",\"title\"],[\"sim\",4,\"https://browser.example/sim\",\"Sim\"]]", 2);
        idle(0);
        assertEquals("https://browser.example/sim", shadowOf(activity).getNextStartedActivity().getDataString());

        // a website opens in a player that holds the screen's orientation while it shows
        idle(3000);
        ItemClickHandler.lastClickTime = 0;
        banner.simulateClick("[[\"id\",\"type\",\"data\",\"title\"],[\"web\",3,\"https://site.example/web\",\"Web\"]]", 3);
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebPlayerDialog);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        ItemClickHandler.lastClickTime = 0;
        banner.forwardToGooglePlay("adv", "com.fwd", "https://play.google.com/store/apps/details?id=com.fwd",
                "interstitial", "7", "1");
        idle(0);
        assertEquals("market://details?id=com.fwd", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void beforeItsActivityIsSetALinkStillOpens() {
        HtmlBannerView banner = shownWithoutItsActivity();
        shadowOf(banner.webView).getWebViewClient().shouldOverrideUrlLoading(banner.webView, "https://browser.example/link");
        assertEquals("https://browser.example/link", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void localParametersAddUpOrLastForTheSessionByTheirSource() {
        HtmlBannerView banner = show();
        String[][] stored = {{"level", "3", "PERSISTENT"}, {"coins", "2", "ADDITIVE"}, {"coins", "2.5", "ADDITIVE"},
                {"visit", "yes", "SESSION"}, {"flag", "on", "true"}, {"flag", "on", null}};
        for (String[] param : stored) banner.onStoreLocalParameter(param[0], param[1], param[2]);
        idle(0);
        // the SDK's next start opens a new session
        LocalParamHelper.addParams(activity, null, ParamSource.SESSION);

        String[][] read = {{"level", "3"}, {"coins", "4.5"}, {"visit", "null"}, {"flag", "null"}};
        for (String[] param : read) {
            banner.getLocalParameter(null, param[0]);
            idle(0);
            assertEquals("javascript:kidozReturnedValue(\"" + param[0] + "\",\"" + param[1] + "\"  );", lastScript(banner));
        }
    }
}
