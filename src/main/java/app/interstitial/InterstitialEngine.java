/*
 * Drives one interstitial through load, show and close. load passes the request to a
 * ContentLoader, whose onLoaded, onNoOffers and onError calls come back here and go on to the
 * InterstitialAdListener. show takes the loaded item, opens a WebPlayerDialog and subscribes to
 * the default EventBus. The PLAYER_CLOSE event ends the show and unsubscribes. loadedItem and
 * showing hold the state between these calls, and release resets both.
 */
package app.interstitial;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.content.ContentData;
import app.content.ContentItem;
import app.webplayer.WebPlayerDialog;
import app.webplayer.WebPlayerType;
import promo.ui.AdEvent;
import promo.ui.ContentLoader;
import promo.ui.types.AdFormat;
import promo.ui.util.Logger;

/**
 * Loads an interstitial from the ad server's waterfall and shows it full screen, in the SDK's
 * HTML playback dialog. One ad at a time: a shown ad is used up, and the next one needs a load.
 */
public class InterstitialEngine implements ContentLoader.LoaderListener {

    private static final String TAG = "InterstitialEngine";
    private static final String STYLE_ID = "0";

    private final Activity activity;
    private final ContentLoader loader = new ContentLoader(this);
    private InterstitialAd.AdType adType = InterstitialAd.AdType.INTERSTITIAL;
    private InterstitialAdListener listener;
    private ContentItem loadedItem;
    private boolean autoShow;
    private boolean showing;

    public InterstitialEngine(Activity activity) {
        this.activity = activity;
    }

    public void setAdType(InterstitialAd.AdType adType) {
        this.adType = adType;
    }

    /** With autoShow, a loaded ad is shown at once. */
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isLoaded() {
        return loadedItem != null;
    }

    private AdFormat format() {
        return adType == InterstitialAd.AdType.REWARDED_VIDEO ? AdFormat.WIDGET_TYPE_INTERSTITIAL_REWARDED : AdFormat.WIDGET_TYPE_INTERSTITIAL;
    }

    /** Asks the ad server for an ad; a load while one is pending is dropped by the loader. */
    public void load() {
        // Only REWARDED_VIDEO sends "1" as the last argument; every other type sends "0". The
        // format value is read from adType at the time of the call.
        loader.load(activity, format().getValue(), STYLE_ID, adType == InterstitialAd.AdType.REWARDED_VIDEO ? "1" : "0");
    }

    @Override
    public void onLoaded(ContentData data) {
        // Only the first item of the answer is kept, and it replaces any ad still waiting to be
        // shown.
        loadedItem = data.getItems().get(0);
        if (listener != null) {
            listener.onLoaded();
        }
        // The listener hears onLoaded before an automatic show, so onShown always comes second.
        if (autoShow) {
            show(activity);
        }
    }

    @Override
    public void onNoOffers() {
        if (listener != null) {
            listener.onNoOffers();
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /** Shows the loaded ad; without one it does nothing. */
    public void show(Activity host) {
        if (loadedItem == null || showing) {
            Logger.logDebug(TAG, "show: no ad loaded");
            return;
        }
        // The item is taken and cleared before the dialog opens, so isLoaded turns false and a
        // second show finds nothing.
        ContentItem item = loadedItem;
        loadedItem = null;
        showing = true;
        // Registering before the dialog opens means a close event cannot arrive unheard. The
        // showing guard above keeps this from running twice, which EventBus refuses.
        EventBus.getDefault().register(this);
        new WebPlayerDialog(host, item, format().getValue(), item.getAdvertiserId(), WebPlayerType.HTML_PLAYBACK, false).openDialog();
        if (listener != null) {
            listener.onShown();
        }
    }

    /** The playback dialog closed: every way out of it (page, exit button, back) dismisses it. */
    @Subscribe
    public void onAdEvent(AdEvent event) {
        // Other event types are ignored, as is a close event that comes after the show has ended
        // or after release.
        if (event.getType() == AdEvent.EventType.PLAYER_CLOSE && showing) {
            showing = false;
            EventBus.getDefault().unregister(this);
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    /** Drops a loaded ad and stops telling the listener. */
    public void release() {
        // With the listener gone no callback reaches the caller, and unsubscribing keeps a later
        // close event from arriving here.
        loadedItem = null;
        listener = null;
        if (showing) {
            showing = false;
            EventBus.getDefault().unregister(this);
        }
    }
}
