/*
 * Runs the SDK start and the interstitial through AppActivity and its ads manager, against a fresh
 * AdServer for each test. Progress is observed from outside: analytics log lines counted by event
 * name, the latest dialog and toast shadows, and the listener calls collected by Recorder. await
 * polls these while idling the main looper, because loads finish on worker threads. The last tests
 * check initialize's parameter checks and Validation's rejection of an answer naming another app.
 */
package app.interstitial;

import static adserver.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.evnotec.PrincessMusicalBand.AppActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInServer;
import app.interstitial.listener.SdkInitListener;
import app.sdk.ads.interstitial.html.banner.HtmlBannerFactory;
import app.sdk.ads.interstitial.ui.config.ConfigManager;
import app.sdk.ads.interstitial.ui.utils.InitResponse;
import app.sdk.ads.interstitial.ui.validation.Validation;
import html.banner.HtmlBannerView;
import promo.ui.AdEvent;

/**
 * The SDK's start and its interstitial, as AppActivity and KidOzAdsManager join them, against the
 * stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartAndInterstitialTest {

    /**
     * Each test gets its own server, so the test that stops its server leaves the others
     * unaffected.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * A match needs the event name followed by a space, so one event name does not also count a
     * longer name that starts with it.
     */
    private static int analytics(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(event + " ")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Depth-first search in child order. The first HtmlBannerView found is returned, and null when
     * there is none.
     */
    private static HtmlBannerView findBanner(View view) {
        if (view instanceof HtmlBannerView) {
            return (HtmlBannerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HtmlBannerView found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Records "success" or the failure message in call order, so a test can check both what was
     * reported and that it was reported only once.
     */
    private static class Recorder implements SdkInitListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onInitSuccess() {
            calls.add("success");
        }

        @Override
        public void onInitFailure(String message) {
            calls.add(message);
        }
    }

    @Test
    public void interstitialLoadsShowsClosesAndLoadsTheNext() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the SDK and
        // leads to the first load.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> analytics("KidOz_InterstitialEvent_onAdLoaded") == 1);
        assertTrue(AppActivity.kidOzAdsManager.isInterstitialLoaded());

        AppActivity.kidOzAdsManager.showKidOzInterstitial(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, analytics("KidOz_InterstitialEvent_onAdShown"));
        // Showing uses up the loaded ad, so the manager reports none loaded until the next load
        // completes.
        assertFalse(AppActivity.kidOzAdsManager.isInterstitialLoaded());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        HtmlBannerView banner = findBanner(dialog.getWindow().getDecorView());
        assertTrue(shadowOf(banner.webView).getLastLoadedUrl().contains("/page?id="));

        // the page's close button, through the JS bridge
        banner.onInvokeCloseClick();
        // Idling lets the close request reach the dialog's dismissal and the closed event.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, analytics("KidOz_InterstitialEvent_onAdClosed"));
        // Closing leads the manager to load the next ad, counted as the second onAdLoaded.
        await(() -> analytics("KidOz_InterstitialEvent_onAdLoaded") == 2);
    }

    @Test
    public void showBeforeLoadRequestsALoadInstead() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> analytics("KidOz_InterstitialEvent_AdLoadReq") == 1);
        AppActivity.kidOzAdsManager.showKidOzInterstitial(activity);
        // Showing with no ad loaded logs a second load request instead of opening a dialog.
        assertEquals(2, analytics("KidOz_InterstitialEvent_AdLoadReq"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initTellsTheListenerOnceAndLoadsTheWrapperPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        // The listener is registered before initialize, so the first result reaches it.
        SdkInitializer.registerEventListener(recorder);
        SdkInitializer.initialize(activity, "123", "token");
        await(() -> !recorder.calls.isEmpty());
        assertEquals(List.of("success"), recorder.calls);
        assertTrue(SdkInitializer.isInitialized());
        assertEquals(activity.getPackageName(), ConfigManager.getInstance().getConfig().getAppName());
        // the HTML wrapper is preloaded from the answer's config url
        HtmlBannerView wrapper = ReflectionHelpers.getStaticField(HtmlBannerFactory.class, "preloaded");
        assertEquals(ConfigManager.getInstance().getConfig().getConfigUrl(), shadowOf(wrapper.webView).getLastLoadedUrl());
        // the handler has unregistered: later init results reach nobody
        EventBus.getDefault().post(new AdEvent(AdEvent.EventType.INIT_SDK_FAIL_NO_SERVER_RESULT));
        assertEquals(List.of("success"), recorder.calls);
        // no demo notice for a real publisher id
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void initWithoutAServerFailsWithTheCodesMessage() throws Exception {
        // With the server stopped, init gets no answer, and the listener receives the message for
        // that code.
        server.server().stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        SdkInitializer.registerEventListener(recorder);
        SdkInitializer.initialize(activity, "5", "token");
        await(() -> !recorder.calls.isEmpty());
        assertEquals(List.of("SDK init failed: No server result."), recorder.calls);
        // "5" is a demo publisher id
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Notice ! You are using Demo PUBLISHER ID !"));
        // Starts the server again, on a new free port, before the rule's after() stops it.
        server.server().start(0);
    }

    @Test
    public void initRejectsBadParameters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bad pairs are a non-numeric publisher id, a null token and a 49-character token.
        // Each pair must throw a RuntimeException, and an accepted pair fails the test naming its
        // values.
        String[][] bad = {{"abc", "token"}, {"5", null}, {"5", "0123456789012345678901234567890123456789012345678"}};
        for (String[] parameters : bad) {
            try {
                SdkInitializer.initialize(activity, parameters[0], parameters[1]);
                fail("accepted " + parameters[0] + ", " + parameters[1]);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void validationFailsForAnAnswerNamingAnotherApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda hand back its result, because a lambda can only
        // capture effectively final locals. The answer names "other.app", not the test app's
        // package, so validate reports false.
        boolean[] result = new boolean[1];
        InitResponse answer = new InitResponse();
        answer.parse("{\"data\":{\"app_name\":\"other.app\"}}");
        ConfigManager.getInstance().setConfig(answer);
        Validation.validate(activity, valid -> result[0] = valid);
        assertFalse(result[0]);
    }
}
