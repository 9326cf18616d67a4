/*
 * Hosts an HTML ad page in a PlayerWebView beneath a circular loading indicator, and registers
 * this view as the page's JavaScript bridge. Through that bridge the page reports load, show,
 * readiness, reward and state changes, logs analytics, stores local parameters, opens links and
 * resizes the view. Bridge calls arrive off the main thread, so most of them post a Runnable to
 * mainHandler or send a numbered Message to handler, whose dispatchMessage maps the number to a
 * BannerListener callback. Java calls the page only through evaluateJs, on the main thread.
 * setData and the other setters fill the fields the callbacks read, so they belong before
 * loadUrlContent.
 */
package html.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import analytics.events.EventManager;
import analytics.events.EventRecord;
import app.interstitial.SdkInitializer;
import promo.ui.AdEvent;
import promo.ui.ContextualAdEvent;
import promo.ui.ItemClickHandler;
import com.vendor.sdk.core.common.cache.CacheManager;
import promo.sdk.core.lib.ui.events.EventSender;
import promo.ui.types.AdFormat;
import promo.ui.types.ItemType;
import promo.ui.util.DeviceInfo;
import com.vendor.sdk.core.common.utils.DeviceParams;
import promo.ui.util.DeviceUtils;
import app.sdk.ads.interstitial.ui.utils.LocalParamHelper;
import promo.ui.util.Logger;
import app.sdk.ads.interstitial.ui.utils.ParamSource;
import promo.ui.util.SdkInfo;
import app.interstitial.dialogs.ParentalLockDialog;
import app.interstitial.dialogs.PolicyDialog;
import app.content.ContentItem;
import app.content.EventData;
import app.request.SdkRequestClient;
import app.ui.topbar.chrome.ConsoleChromeClient;
import com.app.sdk.api.ui.loader.CircleLoader;
import com.vendor.sdk.core.ui.pager.ViewPagerItemClickListener;
import app.webplayer.PlayerWebView;
import app.webplayer.WebViewVisibilityListener;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlBannerView extends RelativeLayout {
    protected static final String TAG = HtmlBannerView.class.getSimpleName();
    /**
     * Posts work to the main looper; bridge callbacks and evaluateJs depend on it because WebView
     * and view APIs must be used on the UI thread.
     */
    protected Handler mainHandler;
    protected SdkInitListener sdkInitListener;
    private AdvertiserIdListener advertiserIdListener;
    /**
     * Soft reference to the hosting Activity set by setInFocusActivityContext; it may be null or
     * cleared, so every user checks get() and either skips the action or falls back to
     * getContext().
     */
    protected SoftReference<Context> activityContext;
    private UrlResponseListener urlResponseListener;
    /**
     * Item supplied by setData; its action type decides how link clicks are routed in
     * shouldOverrideUrlLoading and handleUrlOpen, and its IDs are attached to WebView error
     * events.
     */
    protected ContentItem adItem;
    public PlayerWebView webView;
    protected CircleLoader loadingView;
    protected boolean clickAllowed = true;//blocks repeated clicks until the current click has been handled
    /**
     * Last URL that got past the block checks in shouldOverrideUrlLoading; loadUrlContent resets
     * it to empty when it starts a network load, but not when it serves a cached page.
     */
    private String lastOverloadUrl = "";
    /**
     * Starts true, but setAndApplyExternalProperties overwrites it with the ext object's showClose
     * flag, which defaults to false when the key is absent.
     */
    protected boolean showClose = true;
    protected BannerListener htmlListener;
    /**
     * URL of the current content, taken from the item in setData and replaced by loadUrlContent;
     * reloadLastUrl reloads it and LocalParamHelper receives it together with the widget type.
     */
    protected String url;
    protected String widgetType = "";
    protected String styleId;
    /**
     * A second main-looper handler that carries numbered messages into dispatchMessage; that
     * method's switch defines what each number means.
     */
    protected Handler handler;
    private BannerLoadListener loadListener;
    private BannerShowListener showListener;
    private int originalOrientation;
    /**
     * Last ad state the page reported through onAdStateChanged; it keeps its value when the page
     * sends a number outside the AdState range.
     */
    protected AdState adState = AdState.AD_STOPED;

    /**
     * When true, onPageFinished asks the page to report its body size back through the bridge's
     * resize method.
     */
    private boolean allowJsResize = false;
    /**
     * Set by the page through setBlockClick and cleared by loadUrlContent; while true, link
     * navigations and forwardToGooglePlay calls are dropped.
     */
    private boolean blockClick = false;

    public HtmlBannerView(Context context, boolean clearCache) {
        super(context);
        // Created before initViews because the WebView visibility listener registered there calls
        // evaluateJs, which posts through this handler.
        this.mainHandler = new Handler(Looper.getMainLooper());
        initViews(clearCache);
    }

    public enum AdState {
        /**
         * dispatchMessage maps the page's integer state by ordinal, so 0 is AD_PLAYING and 1 is
         * AD_STOPED; reordering these constants changes what the page's numbers mean.
         */
        AD_PLAYING,
        AD_STOPED
    }

    public interface SdkInitListener {
        void onInitialized();
    }

    public interface UrlResponseListener {
        void onUrlResponse(String iResponse);
    }

    public interface BannerShowListener {
        void onShown();

        void onShowError(String errorMsg);
    }

    public interface BannerLoadListener {
        void onLoaded();

        void onLoadFinished();

        void onLoadError(String errorMsg);
    }

    public interface AdvertiserIdListener {
        void onAdvertiserId(String advertiserId);
    }

    /**
     * Sends the parental lock status to the specified JavaScript callback.
     */
    private void invokeParentalLockCallback(final String callbackName) {
        // A null callback name sends nothing. The lock flag is read on the calling thread and
        // embedded between single quotes, so the page receives the string 'true' or 'false' rather
        // than a boolean.
        if (callbackName != null) {
            final boolean hasKey = ParentalLockDialog.hasParentalLockKey(getContext());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringBuilder script = new StringBuilder();
                    script.append("javascript:").append(callbackName).append("('").append(hasKey).append("');");
                    evaluateJs(script.toString());
                }
            });
        }
    }

    /**
     * Notifies the load listener about the result of the banner load.
     *
     * @param result   is the result of the loading.
     * @param errorMsg is the error message passed to the listener on failure.
     */
    private void onBannerLoadResult(boolean result, final String errorMsg) {

        if (loadListener == null) {
            Logger.logWarning("JS called banner load on Java but the load listener was empty.");
            return;
        }

        Log.d("acmebanner", "onJSBannerLoad called from JS. success = " + result);
        // Success calls only onLoaded; failure calls onLoadError and then onLoadFinished in the
        // same posted Runnable, so listeners always see the error before the finish signal.
        if (result) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadListener.onLoaded();
                }
            });
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadListener.onLoadError(errorMsg);
                    loadListener.onLoadFinished();
                }
            });
        }
    }

    /**
     * Notifies the show listener about the result of the banner show.
     */
    private void onBannerShowResult(boolean result, final String errorMsg) {

        // Without a show listener the page's report is dropped with a warning; otherwise either
        // outcome is delivered on the main thread.
        if (showListener == null) {
            Logger.logWarning("JS called banner show on Java but the load listener was empty.");
            return;
        }
        if (result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onShown();
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onShowError(errorMsg);
                }
            });
        }

    }

    /**
     * Inits the message handler
     */
    private void initHandler() {
        // Messages sent from the bridge thread or the WebViewClient are handled here on the main
        // looper and forwarded to dispatchMessage.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                HtmlBannerView.this.dispatchMessage(msg);

            }
        };
    }

    /**
     * Adds the loading view to the view.
     */
    private void addLoadingView() {
        loadingView = new CircleLoader(getContext());
        Point screenPoint = DeviceInfo.getScreenPoint(getContext());
        // The spinner is sized to 35% of the shorter screen side, e.g. a 1080 by 1920 px screen
        // gives a 378 px square; onSizeChanged later recomputes it from the view's own size.
        float baseSize = Math.min(screenPoint.x, screenPoint.y);
        int size = (int) (baseSize * 0.35f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, lp);
    }

    /**
     * Sets up the WebView view.
     */
    private void initViews(boolean clearCache) {
        // The handler must exist before the WebViewClient can send it messages, and the WebView is
        // added before the loader so the loader, added later, is drawn on top of the page in this
        // RelativeLayout.
        initHandler();
        initWebView(clearCache);
        addLoadingView();
    }

    /**
     * Inits the web view.
     */
    private void initWebView(boolean clearCache) {
        webView = new PlayerWebView(getContext());
        // When the constructor asks for it, the cache is cleared right after creation, before any
        // page is loaded.
        if (clearCache) {
            clearWebViewCache();
        }
        // Visibility changes of the WebView are forwarded to the page as focus() and blur() calls.
        webView.setWebViewVisibilityListener(new WebViewVisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                evaluateJs(isVisible ? "javascript:focus()" : "javascript:blur()");
            }
        });
        // The bridge is registered before any URL is loaded so the page's scripts find it on their
        // first run.
        addJavascriptBridge();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Message 1 becomes onLoadStarted; message 0, sent on finish, becomes
                // onInitComplete plus the one-shot SDK init callback.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.sendEmptyMessage(0);
                // The injected script measures the document body and calls the bridge's resize,
                // which converts the values to pixels and resizes this view.
                if (allowJsResize) {
                    Logger.logDebug("AcmeBannerPresenter | onPageFinished | calling js.resize");
                    webView.loadUrl("javascript:KidozAndroid.resize(document.body.getBoundingClientRect().width, document.body.getBoundingClientRect().height)");
                }

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                //noop
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logDebug("AcmeBannerPresenter | onReceivedError: " + errorCode + ", description: " + description);

                // Item and advertiser IDs are added only when setData has supplied an item; the
                // label joins code and description with a colon, e.g. -2 and "host lookup" give
                // "-2: host lookup".
                EventRecord rec = new EventRecord();
                if (adItem != null) {
                    rec.putString("ItemID", adItem.getId());
                    rec.putString("AdvertiserID", adItem.getAdvertiserId());
                }

                EventManager.getInstance(getContext()).logEventWithRecord(getContext(), widgetType, styleId, EventManager.defaultLogLevel, rec, "WebView Error", String.valueOf(errorCode).concat(": ").concat(description), failingUrl);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Plain http requests are blocked with an empty response.
                if (url.startsWith("http://")) {
                    return new WebResourceResponse(null, null, null);
                }

                return super.shouldInterceptRequest(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating; while clicks are blocked or
                // the link is plain http, the navigation is swallowed without being opened
                // anywhere else.
                if (blockClick) {
                    return true;
                }

                if (url.startsWith("http://")) {
                    return true;
                }
                // Recorded only for navigations that passed both checks, so getLastOverloadUrl
                // reflects the last link actually acted on.
                lastOverloadUrl = url;
                Logger.logDebug("AcmeBannerPresenter | shouldOverrideUrlLoading | url: " + url);

                if (adItem != null && adItem.getActionType() != null) {
                    // For this one item type the WebView's default handling decides the
                    // navigation, so the link may load inside the banner instead of going to
                    // handleUrlOpen.
                    if (adItem.getActionType() == ItemType.ROVIO_ITEM) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                // handleUrlLoad opens the link outside the WebView and returns true, so the banner
                // page stays where it is.
                return handleUrlLoad(view, url);
            }
        });
        // The WebView fills this whole view; the actual size comes from the parent layout or from
        // resize.
        webView.setWebChromeClient(new ConsoleChromeClient());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        addView(webView, layoutParams);
    }

    private void setAndApplyExternalProperties(JSONObject object) {
        if (object != null) {
            // Only a non-null webview_properties object is applied; a missing or JSON-null key
            // leaves the WebView settings as they are.
            if (object.has("webview_properties") && !object.isNull("webview_properties")) {
                JSONObject props = object.optJSONObject("webview_properties");
                if (props != null) {
                    if (webView != null) {
                        webView.applyProperties(props);
                    }
                }
            }

            // This runs whenever ext is non-null, so an ext object without showClose turns the
            // close flag off.
            showClose = object.optBoolean("showClose", false);
        }
    }

    /**
     * Notifies the htmlListener that the page is done.
     * This function is invoked by Javascript functions.
     */
    private void notifyDone() {
        // The listener is read when the Runnable runs on the main thread, not when the page calls
        // onDone.
        Runnable notifyDoneCode = new Runnable() {
            @Override
            public void run() {
                if (htmlListener != null) {
                    htmlListener.onDone();
                }
            }
        };
        mainHandler.post(notifyDoneCode);
    }

    /**
     * Sends the specified local parameter to a JavaScript callback.
     */
    protected void sendLocalParameter(final String callbackName, final String key) {
        // The value is looked up on the calling bridge thread; only the script injection is
        // posted.
        final String value = LocalParamHelper.getLocalParams(getContext(), widgetType, url, key);

        // A null callback name falls back to a fixed default function name that the page must
        // define.
        final String callbackNameCopy = callbackName == null ? "kidozReturnedValue" : callbackName;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Key and value both pass through toJsStringLiteral, so a null value reaches the
                // page as the string "null", and quotes or line separators in either cannot end
                // the literal early.
                String script = "javascript:" + callbackNameCopy + "(" + toJsStringLiteral(key) + "," + toJsStringLiteral(value) + "  );";
                evaluateJs(script);
            }
        });
    }

    /**
     * Converts the given text into a quoted JavaScript string literal.
     */
    private static String toJsStringLiteral(String text) {
        return JSONObject.quote(String.valueOf(text))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Dispatches the message.
     */
    protected void dispatchMessage(Message msg) {

        // Numbers come from the WebViewClient (0 finish, 1 start) and from bridge methods: 2
        // onViewReady, 3 close, 5 VAST ready, 6 reward, 7 rewarded video start, 8 ad state, 9 ad
        // ready with props, 10 onViewReady2; 4 reports failure. Unknown numbers are ignored.
        switch (msg.what) {
            case 0:
                if (htmlListener != null) {
                    htmlListener.onInitComplete();
                }
                // The SDK init listener is cleared after its first call, so later page loads
                // notify only htmlListener.
                if (sdkInitListener != null) {
                    sdkInitListener.onInitialized();
                    sdkInitListener = null;
                }
                break;
            case 1:
                if (htmlListener != null) {
                    htmlListener.onLoadStarted();
                }
                break;
            case 2:
                if (htmlListener != null) {
                    htmlListener.onReady();
                }
                break;
            case 3:
                if (htmlListener != null) {
                    htmlListener.onCloseRequested();
                }
                // A close event is posted on the default EventBus only for the rewarded and plain
                // interstitial widget types; other widget types close without it.
                ContextualAdEvent closeEvent = null;

                if (widgetType != null && widgetType.equals(AdFormat.WIDGET_TYPE_INTERSTITIAL_REWARDED.getValue())) {
                    closeEvent = new ContextualAdEvent(AdEvent.EventType.INTERSTITIAL_AD_CLOSE, AdFormat.WIDGET_TYPE_INTERSTITIAL_REWARDED);
                } else if (widgetType != null && widgetType.equals(AdFormat.WIDGET_TYPE_INTERSTITIAL.getValue())) {
                    closeEvent = new ContextualAdEvent(AdEvent.EventType.INTERSTITIAL_AD_CLOSE, AdFormat.WIDGET_TYPE_INTERSTITIAL);
                }
                if (closeEvent != null) {
                    EventBus.getDefault().post(closeEvent);
                }

                // Cache and history are cleared after every close request, whether or not a
                // listener handled it.
                clearWebViewCache();
                break;
            case 4:
                if (htmlListener != null) {
                    htmlListener.onFailed();
                }
                break;
            case 5:
                if (htmlListener != null) {

                    JSONObject vastProperties = null;

                    // Messages from sendVastReadyMessage carry no obj, so the listener gets null
                    // properties; a string that is not valid JSON is logged and also yields null.
                    if (msg.obj != null && msg.obj instanceof String) {
                        try {
                            vastProperties = new JSONObject((String) msg.obj);
                        } catch (JSONException e) {
                            Logger.logError(HtmlBannerView.class.getCanonicalName(), "Error parsing vast properties!");
                        }
                    }

                    // arg1 holds 1 for ready and 0 for not ready, set by the sending method.
                    if (msg.arg1 == 1) {
                        htmlListener.onVastAdReady(true, vastProperties);
                    } else {
                        htmlListener.onVastAdReady(false, vastProperties);
                    }
                }
                break;

            case 6:
                if (htmlListener != null) {
                    htmlListener.onRewarded();
                }
                break;
            case 7:
                if (htmlListener != null) {
                    htmlListener.onRewardedVideoStarted();
                }
                break;
            case 8:
                try {
                    // The page's integer is used as an ordinal: 0 gives AD_PLAYING, 1 gives
                    // AD_STOPED, and any other value throws, is swallowed, and leaves the previous
                    // adState, which is still reported to the listener.
                    adState = AdState.values()[msg.arg1];
                } catch (Exception e) {

                }

                if (htmlListener != null) {
                    htmlListener.onAdStateChanged(adState);
                }

                break;
            case 9:
                if (htmlListener != null) {

                    JSONObject vastProperties = null;

                    if (msg.obj != null && msg.obj instanceof String) {
                        try {
                            vastProperties = new JSONObject((String) msg.obj);
                        } catch (JSONException e) {
                            Logger.logError(HtmlBannerView.class.getCanonicalName(), "Error parsing vast properties!");
                        }
                    }

                    // Same parsing as message 5, but the result goes to onVastAdReadyWithProps;
                    // only sendAdReadyMessage sends this number.
                    if (msg.arg1 == 1) {
                        htmlListener.onVastAdReadyWithProps(true, vastProperties);
                    } else {
                        htmlListener.onVastAdReadyWithProps(false, vastProperties);
                    }
                }
                break;
            case 10:
                if (htmlListener != null) {
                    htmlListener.onViewReady2();
                }
                break;
            default:
                break;
        }
    }

    protected void sendConversionEvent(final String eventValue, final String category, final String action, final String positionIndex, final String rewardKey, final String rewardValue) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each numeric string that cannot be parsed, null included, is logged and sent as
                // 0; e.g. positionIndex "3", rewardKey "x" and rewardValue null give 3, 0 and 0.
                int positionIndexTemp = 0;
                int rewardKeyTemp = 0;
                int rewardValueTemp = 0;
                try {
                    positionIndexTemp = Integer.parseInt(positionIndex);
                } catch (Exception e) {
                    Logger.logError(TAG, "Error when trying to parse positionIndex: " + e.getMessage());
                }
                try {
                    rewardKeyTemp = Integer.parseInt(rewardKey);
                } catch (Exception e) {
                    Logger.logError(TAG, "Error when trying to parse rewardKey: " + e.getMessage());
                }
                try {
                    rewardValueTemp = Integer.parseInt(rewardValue);
                } catch (Exception e) {
                    Logger.logError(TAG, "Error when trying to parse rewardValue: " + e.getMessage());
                }
                EventRecord eventRecord = new EventRecord();

                // The record is empty; all event data is passed as arguments together with the
                // current widget type and style ID.
                EventManager.getInstance(getContext()).logSponsoredConversionEvent(getContext(), widgetType, styleId, eventRecord, category, action, eventValue, positionIndexTemp, rewardKeyTemp, rewardValueTemp);
            }
        });
    }

    protected void sendEventInternal(final String type, final String category, final String action, final String label, final String jsonData) {
        // Events without a category or action are dropped on the calling thread, before anything
        // is posted.
        if (category == null || action == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Logger.logInfo("DANA", "type = " + type);
                Logger.logInfo("DANA", "category = " + category);
                Logger.logInfo("DANA", "action = " + action);
                Logger.logInfo("DANA", "label = " + label);
                Logger.logInfo("DANA", "jsonData = " + jsonData);
                Logger.logInfo("DANA", "mStyleId = " + styleId);
                Logger.logInfo("DANA", "mWidgetType = " + widgetType);

                EventRecord eventRecord = new EventRecord();
                eventRecord.setLevel(EventManager.contentLogLevel);
                // jsonData, when present, is merged into the record so its fields travel with the
                // event at the content log level.
                if (jsonData != null) {
                    eventRecord.mergeJson(jsonData);
                }
                EventManager.getInstance(getContext()).logEventWithRecord(getContext(), widgetType, styleId, EventManager.contentLogLevel, eventRecord, category, action, label);
            }
        });
    }

    /**
     * Sent as message 9; the props string, if any, is parsed on the main thread in
     * dispatchMessage.
     */
    protected void sendAdReadyMessage(boolean isAdReady, String data) {
        Message vastMessage = Message.obtain();
        vastMessage.what = 9;
        vastMessage.arg1 = isAdReady ? 1 : 0;

        if (data != null) {
            vastMessage.obj = data;
        }
        handler.sendMessage(vastMessage);
    }

    protected void sendVastReadyMessage(boolean isAdReady) {
        Message vastMessage = Message.obtain();
        // Message 5 without obj, so the listener receives null properties.
        vastMessage.what = 5;
        vastMessage.arg1 = isAdReady ? 1 : 0;
        handler.sendMessage(vastMessage);
    }

    /**
     * Also message 5, but with the props string attached, so the same onVastAdReady callback gets
     * parsed properties.
     */
    protected void sendVastReadyWithProps(boolean isAdReady, String data) {
        Message vastMessage = Message.obtain();
        vastMessage.what = 5;
        vastMessage.arg1 = isAdReady ? 1 : 0;

        if (data != null) {
            vastMessage.obj = data;
        }
        handler.sendMessage(vastMessage);
    }

    protected void storeLocalParameter(final String iKey, final String iValue, final String sourceName) {
        final Context context = getContext();
        // read here, so that a source the enum lacks reaches the caller's catch, not the main thread
        final ParamSource source = ParamSource.valueOf(sourceName);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Context, key, value and source are captured at call time, while widgetType and
                // url are read when the Runnable runs.
                LocalParamHelper.storeParam(context, widgetType, url, iKey, iValue, source);
            }
        });
    }

    protected void toggleLoadingView(final boolean show) {
        if (loadingView == null) {
            return;
        }
        // Without a loading view this does nothing; otherwise show or hide runs on the main
        // thread, because the bridge thread must not touch views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    loadingView.show();
                } else {
                    loadingView.hide();
                }
            }
        });
    }

    /**
     * Opens the given link as a promoted app click.
     *
     * @param iUrlLink is the link to be opened.
     */
    protected void openPlayStoreDirect(String iUrlLink) {

        // Prefers the hosting Activity and otherwise uses the view's own context to launch the
        // click.
        Context context = activityContext != null ? activityContext.get() : null;

        /**
         * In case the activity is not available, use the view's context.
         */
        if (context == null) {
            context = getContext();
        }

        // A fresh promoted-app item wraps the link and reuses the current item's ID, so adItem
        // must be set through setData before this runs.
        ContentItem item = new ContentItem();
        item.setActionType(ItemType.PROMOTED_PLAY_APPLICATION);
        item.setData(iUrlLink);
        item.setId(adItem.getId());

        /**
         * Handle the promoted app click.
         */
        ItemClickHandler.onItemClick(context, item, widgetType, styleId, 0, false, null);
    }

    /**
     * Opens the given link after the access check and, for Play Store links,
     * queues an event for the promoted application.
     *
     * @param linkUrl - this can be Google Play store url or a web url.
     */
    protected void openPlayStore(final String linkUrl) {
        Context context = activityContext != null ? activityContext.get() : null;
        if (context == null) {
            context = getContext();
        }
        final Context resolvedContext = context;

        // The advertiser ID request and the access check run independently: the page answers
        // asynchronously through onGetAdvertiserId and the event is queued only then, while
        // confirmAccess may already have opened the link.
        requestAdvertiserId(new AdvertiserIdListener() {

            @Override
            public void onAdvertiserId(String advertiserId) {

                // No event is queued when the page returns no advertiser ID.
                if (advertiserId == null || advertiserId.equals("")) {
                    return;
                }

                String packageName = null;

                Uri uri = Uri.parse(linkUrl);

                String url = uri.toString();
                // Only links that look like Play Store or market links produce an event; web links
                // are simply opened by the access check below.
                if (url != null && (url.contains("play.google.com") || url.contains("market.android.com") || url.contains("market://"))) {


                    // The package name is the URL-decoded id query parameter, e.g. a link ending
                    // in ?id=com.example.app yields com.example.app; a missing parameter makes
                    // decode throw, which is caught and leaves packageName null so the event is
                    // skipped.
                    try {
                        packageName = URLDecoder.decode(uri.getQueryParameter("id"), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (packageName == null || packageName.equals("")) {
                        return;
                    }
                    // The event uses position 0, an empty name and the current time in
                    // milliseconds as its timestamp, and is added to the bulk sender's queue
                    // rather than sent at once.
                    EventData eventData = new EventData();
                    eventData.setPackageName(packageName);
                    eventData.setContentType(ItemType.PROMOTED_PLAY_APPLICATION.toString());
                    eventData.setName("");
                    eventData.setPositionIndex(0);
                    eventData.setAdvertisingId(advertiserId);
                    //Add actual time stamp.
                    eventData.setTimeStamp("" + System.currentTimeMillis());
                    eventData.setWidgetType(widgetType);
                    eventData.setStyleId(styleId);

                    // Queue the event
                    EventSender.getInstance(resolvedContext).getBulkSender().add(eventData);
                }
            }
        });

        ItemClickHandler.confirmAccess(context, new ItemClickHandler.ClickCallback() {
            /**
             * Opens the link when access was confirmed, otherwise logs the failed attempt.
             */
            @Override
            public void onConfirmed(boolean isManual) {
                // isManual true opens the link with ACTION_VIEW; false is logged as an incorrect
                // password attempt and nothing is opened.
                if (isManual) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(linkUrl));

                    // FLAG_ACTIVITY_NEW_TASK is added because resolvedContext may be a
                    // non-Activity context.
                    if (resolvedContext != null) {
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resolvedContext.startActivity(browserIntent);
                    }
                } else {
                    EventManager.getInstance(resolvedContext).logEventWithRecord(resolvedContext, widgetType, styleId, EventManager.contentLogLevel, null, "Sponsored Content", "Incorrect Password", "");
                }
            }

            @Override
            public void onCancelled() {
                // Cancelling the access check still opens the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(linkUrl));

                if (resolvedContext != null) {
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resolvedContext.startActivity(browserIntent);
                }
            }
        });
    }

    /**
     * Handles the given URL open.
     *
     * @param urlLink is the Url to be opened.
     */
    protected void handleUrlOpen(String urlLink) {
        try {
            // Promoted app items always open directly. HTML items open directly only when the raw
            // row's object at index 11 has cpi_play true, and otherwise go through openPlayStore.
            // Every other case, including a missing item, action type or raw row, reaches
            // openPlayStore below.
            if (adItem != null) {
                if (adItem.getActionType() != null) {
                    switch (adItem.getActionType()) {
                        case PROMOTED_PLAY_APPLICATION:
                            openPlayStoreDirect(urlLink);
                            return;

                        case HTML:
                            if (adItem.getRawRow() != null) {

                                try {

                                    if (adItem.getRawRow().getJSONObject(11).optBoolean("cpi_play", false)) {
                                        openPlayStoreDirect(urlLink);
                                        return;
                                    }

                                    openPlayStore(urlLink);
                                    return;
                                } catch (Exception e) {

                                }
                            }
                            // A raw-row lookup that throws is swallowed, and this break then falls
                            // through to openPlayStore.
                            break;
                    }
                }

            }

            openPlayStore(urlLink);
        } catch (Exception e) {
            Logger.logError(TAG, "Error when trying to open google start for promoted app: \n" + e.getMessage());
        }
    }

    /**
     * Pauses the vast ad.
     */
    public void pauseVastAd() {
        // This and the other ad control methods call functions the page must define; evaluateJs
        // posts them to the main thread.
        evaluateJs("javascript:pauseVastAd();");
    }

    /**
     * Loads the last URL.
     */
    public void reloadLastUrl() {
        // Goes through loadUrlContent, so a cached copy of url is served from the cache manager
        // when one exists.
        loadUrlContent(url);
    }

    /**
     * Resumes the vast ad.
     */
    public void resumeVastAd() {
        evaluateJs("javascript:resumeVastAd();");
    }

    /**
     * Shows the loading view.
     */
    public void showLoading() {
        // Unlike toggleLoadingView this touches the loader directly, so it must be called on the
        // main thread; hideLoading follows the same rule.
        if (loadingView != null) {
            loadingView.show();
        }
    }

    /**
     * Shows the about dialog with the correct size.
     */
    protected void showSizedDialog() {
        // The dialog takes half of each dimension, e.g. 1080 by 1920 gives 540 by 960; it is shown
        // only while the Activity reference is still alive.
        float aboutDialogWidthHeightRatio = 0.5f;

        float width = DeviceUtils.getDimension(getContext(), true) * aboutDialogWidthHeightRatio;
        float height = DeviceUtils.getDimension(getContext(), false) * aboutDialogWidthHeightRatio;

        int finalWidth = (int) width;
        int finalHeight = (int) height;

        /**
         * Create and show the policy dialog.
         */
        int[] finalSize = new int[]{finalWidth, finalHeight};

        if (activityContext != null && activityContext.get() != null) {
            new PolicyDialog(activityContext.get(), finalSize).show();
        }
    }

    /**
     * Starts the advertisement.
     */
    public void startAd() {
        evaluateJs("javascript:startAd();");
    }

    /**
     * Shows the dialog of the parental lock.
     */
    protected void showParentalLockDialog() {
        /**
         * A valid activity context is required for opening the dialog.
         */
        if (activityContext == null || activityContext.get() == null) {
            return;
        }

        /**
         * Create and show the parental lock dialog.
         */
        final float widthRatio = 0.5f;
        final float heightRatio = 0.5f;
        // The lock state is pushed to the page now and again when the dialog closes or reports a
        // result, so the page stays in step with whatever the user changed.
        ParentalLockDialog.createAndShow(activityContext.get(), false, widthRatio, heightRatio, new ParentalLockDialog.ParentalLockListener() {
            @Override
            public void onClosed() {
                updateParentalLockState();
            }

            @Override
            public void onResult(boolean buttonClicked) {
                updateParentalLockState();
            }
        });

        updateParentalLockState();
    }

    /**
     * Resumes the web view.
     */
    public void resumeWebView() {
        if (webView != null) {
            webView.resume();
        }
    }

    /**
     * Stops the vast ad.
     */
    public void stopVastAd() {
        evaluateJs("javascript:stopVastAd();");
    }

    /**
     * Sends the current parental lock state to the page.
     */
    protected void updateParentalLockState() {
        // Reads whether a lock key is stored and forwards that to the page; any failure is only
        // logged.
        try {
            if (ParentalLockDialog.hasParentalLockKey(getContext())) {
                setParentalLockState(true);
            } else {
                setParentalLockState(false);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "Error when trying to load parental lock image: " + ex.getMessage());
        }
    }

    /**
     * adds Javascript bridge to the WebViews javascript context.
     */
    @SuppressLint("JavascriptInterface")
    protected void addJavascriptBridge() {
        // Every public method marked @JavascriptInterface on this view becomes callable from the
        // page under this name, and those calls run on a WebView background thread, not on the
        // main thread.
        webView.addJavascriptInterface(this, "KidozAndroid");
    }

    /**
     * Ignored while the page has blocked clicks.
     */
    @JavascriptInterface
    public void forwardToGooglePlay(String advertiserID, String itemId, String iUrlLink, String widgetType, String styleId, String positionIndex) {
        if (blockClick) {
            return;
        }
        forwardToGooglePlayInternal(advertiserID, itemId, iUrlLink, widgetType, styleId, positionIndex);
    }

    /**
     * Clears the inner cache and history of the WebView view.
     */
    public void clearWebViewCache() {
        // Passing true also removes cached files on disk, not only the in-memory cache.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    /**
     * The page is expected to answer through onGetAdvertiserId; without a listener set by
     * requestAdvertiserId the answer is dropped.
     */
    public void getAdvertiserId() {
        evaluateJs("javascript:getAdvertiserId();");
    }

    public String getLastOverloadUrl() {
        return lastOverloadUrl;
    }

    /**
     * Exceptions thrown before the post, such as in the parameter lookup, are logged and the page
     * gets no callback.
     */
    @JavascriptInterface
    public void getLocalParameter(String iCallbackName, String iKey) {
        try {
            sendLocalParameter(iCallbackName, iKey);
        } catch (Exception ex) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Runs synchronously on the bridge thread and returns the device and SDK parameters, built
     * through DeviceParams, as a string to the page; the app name falls back to the package name
     * when none was configured.
     */
    @JavascriptInterface
    public String getParams() {
        Context context = getContext();
        Point screenSize = DeviceUtils.getScreenSize(context);
        DeviceParams.DeviceParamsBuilder builder = new DeviceParams.DeviceParamsBuilder();
        builder.setPublisherId(SdkInitializer.getPublisherId())
                .setSecurityToken(SdkInitializer.getSecurityToken())
                .setAppName(SdkInitializer.getAppName() != null ? SdkInitializer.getAppName() : context.getPackageName())
                .setApiVersion("4")
                .setSdkVersion("8.9.7")
                .setOsApiLevel(Build.VERSION.SDK_INT)
                .setPlatform("android")
                .setSdkInfo(SdkInfo.SDK_NAME)
                .setDeviceId(DeviceInfo.getDeviceId(context))
                .setNetworkType(DeviceInfo.getNetworkType(context))
                .setTimeZone(DeviceInfo.getTimeZone(context))
                .setLanguage(Locale.getDefault().getLanguage())
                .setConnectionType(DeviceInfo.getConnectionType(context))
                .setManufacturer(Build.MANUFACTURER)
                .setModel(Build.MODEL)
                .setCarrier(DeviceInfo.getCarrier())
                .setDensity(DeviceUtils.getDisplayDensity(context))
                .setMemory(DeviceUtils.getMemoryInfo(context))
                .setDpi(DeviceUtils.getDpi(context))
                .setStorageInfo(DeviceInfo.getStorageInfo(context))
                .setLocale(DeviceInfo.getLocale(context))
                .setBatteryLevel(DeviceInfo.getBatteryLevel(context))
                .setScreenHeight(screenSize.y)
                .setScreenWidth(screenSize.x);

        builder.setWidgetType(widgetType)
                .setDeviceHash(DeviceInfo.getDeviceHash());

        return builder.build().toString();
    }

    @JavascriptInterface
    public void getParentalLockStatus(String iCallbackName) {
        try {
            invokeParentalLockCallback(iCallbackName);
        } catch (Exception ex) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + ex.getLocalizedMessage());
        }
    }

    public String getWidgetType() {
        return widgetType;
    }

    /**
     * Only one listener is kept: a second request before the page answers replaces the first, so
     * only the latest listener receives the ID.
     */
    public void requestAdvertiserId(AdvertiserIdListener listener) {
        advertiserIdListener = listener;
        evaluateJs("javascript:getAdvertiserId();");
    }

    /**
     * Always returns true so the WebView does not navigate; subclasses can override this to change
     * routing.
     */
    protected boolean handleUrlLoad(WebView view, String url) {
        handleUrlOpen(url);
        return true;
    }

    /**
     * Both report methods drop the result with a warning when the matching listener is unset.
     */
    @JavascriptInterface
    public void invokeJavaBannerLoad(boolean isSuccess, String errMsg) {
        onBannerLoadResult(isSuccess, errMsg);
    }

    @JavascriptInterface
    public void invokeJavaBannerShow(boolean isShown, String errMsg) {
        onBannerShowResult(isShown, errMsg);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Goes through message 9 to onVastAdReadyWithProps.
     */
    @JavascriptInterface
    public void notifyIsAdReady(boolean isAdReady, String props) {
        sendAdReadyMessage(isAdReady, props);
    }

    /**
     * The two overloads differ in what the page passes; both reach onVastAdReady through message
     * 5.
     */
    @JavascriptInterface
    public void notifyIsVastAdReady(boolean isAdReady) {
        sendVastReadyMessage(isAdReady);
    }

    @JavascriptInterface
    public void notifyIsVastAdReady(boolean isAdReady, String props) {
        sendVastReadyWithProps(isAdReady, props);
    }

    /**
     * Shows the about dialog.
     */
    protected void showAboutDialog() {

        /**
         * Post the call to the main thread.
         */
        Runnable showAboutDialogTask = new Runnable() {
            @Override
            public void run() {

                showSizedDialog();
            }
        };

        mainHandler.post(showAboutDialogTask);
    }

    /**
     * The raw integer travels in arg1 and is turned into an AdState on the main thread.
     */
    @JavascriptInterface
    public void onAdStateChanged(int state) {

        Message message = Message.obtain();
        message.what = 8;
        message.arg1 = state;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void onDone() {
        try {
            notifyDone();
        } catch (Exception ex) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + ex.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void onGetAdvertiserId(String advertiserId) {

        // The listener is not cleared after use, so a later answer reaches the same listener
        // again.
        if (advertiserIdListener != null) {
            advertiserIdListener.onAdvertiserId(advertiserId);
        }

    }

    /**
     * Parse errors inside the posted Runnable are ignored; only exceptions before posting are
     * logged here, and an empty message is not logged.
     */
    @JavascriptInterface
    public void onInitWebViewWithProperties(String properties) {
        try {
            initWebViewProperties(properties);
        } catch (Exception e) {
            String errMsg = e.getLocalizedMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                Logger.logWarning("onInitWebViewWithProperties error: " + errMsg);
            }
        }
    }

    @JavascriptInterface
    public void onInvokeAboutClick() {
        showAboutDialog();
    }

    /**
     * Message 3 notifies the listener, may post a close event, and clears the WebView cache.
     */
    @JavascriptInterface
    public void onInvokeCloseClick() {
        handler.sendEmptyMessage(3);
    }

    @JavascriptInterface
    public void onInvokeMaximize() {
        notifyMaximize();
    }

    @JavascriptInterface
    public void onInvokeParentalClick() {
        onParentalClick();
    }

    /**
     * The response is passed on the bridge thread, not posted to the main thread.
     */
    @JavascriptInterface
    public void onInvokeUrlResponse(String response) {
        if (urlResponseListener != null) {
            urlResponseListener.onUrlResponse(response);
        }
    }

    /**
     * Reward and rewarded-video-start reports go through handler as messages 6 and 7 so the
     * listener runs on the main thread.
     */
    @JavascriptInterface
    public void onRewarded() {
        Message message = Message.obtain();
        message.what = 6;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void onRewardedVideoStarted() {
        Message message = Message.obtain();
        message.what = 7;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void onSendConversionEvent(String eventValue, String category, String action, String positionIndex, String rewardKey, String rewardValue) {
        try {
            sendConversionEvent(eventValue, category, action, positionIndex, rewardKey, rewardValue);
        } catch (Exception ex) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + ex.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void onSendImpressionEvent(String eventValue, String category, String action, String positionIndex) {
        try {
            sendImpressionInternal(eventValue, category, action, positionIndex);
        } catch (Exception ex) {
            String errMsg = ex.getLocalizedMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                Logger.logWarning("onSendImpressionEvent: " + errMsg);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Keeps the spinner at 35% of the view's shorter side, e.g. 600 by 400 px gives 140 px,
        // and passes the same length to setCircleWidthRelativeToSize.
        float baseSize = Math.min(w, h);
        float baseRatio = 0.35f;
        int circLength = (int) (baseSize * baseRatio);
        if (loadingView != null) {
            loadingView.getLayoutParams().height = circLength;
            loadingView.getLayoutParams().width = circLength;
            loadingView.setCircleWidthRelativeToSize(circLength);
        }
    }

    /**
     * An unknown or null source name makes ParamSource.valueOf throw inside storeLocalParameter;
     * it is logged here and nothing is stored.
     */
    @JavascriptInterface
    public void onStoreLocalParameter(String iKey, String iValue, String sourceName) {
        try {
            storeLocalParameter(iKey, iValue, sourceName);
        } catch (Exception ex) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + ex.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void onViewReady() {
        handler.sendEmptyMessage(2);
    }

    @JavascriptInterface
    public void onViewReady2() {
        handler.sendEmptyMessage(10);
    }

    /**
     * A properties string that is not valid JSON is ignored and the WebView keeps its settings.
     */
    protected void initWebViewProperties(final String properties) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.applyProperties(new JSONObject(properties));
                } catch (JSONException e) {
                    //noop
                }

            }
        });
    }

    /**
     * The URL is opened as an mp4 video with ACTION_VIEW, and only while the Activity reference is
     * still alive.
     */
    @JavascriptInterface
    public void playVideo(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activityContext != null && activityContext.get() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/mp4");
                    activityContext.get().startActivity(intent);
                }
            }
        });

    }

    /**
     * invokes a JavaScript function.
     *
     * @param script holds the script to be invoked.
     */
    public void evaluateJs(final String script) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // From API 19 the script runs through evaluateJavascript and its result is
                        // only logged; older versions use loadUrl. The same javascript: prefixed
                        // string works in both, because in evaluateJavascript the prefix parses as
                        // a JavaScript label.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (webView != null) {
                                webView.evaluateJavascript(script, new ValueCallback<String>() {

                                    @Override
                                    public void onReceiveValue(String value) {
                                        Logger.logDebug("AcmeBannerPresenter invokeJSfunction (" + script + ") | evaluateJS return value = " + value);
                                    }
                                });
                            }
                        } else {
                            if (webView != null) {
                                webView.loadUrl(script);
                            }
                        }
                    } catch (Exception e) {//on failure, fall back to loading the script as a URL
                        if (webView != null) {
                            webView.loadUrl(script);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            Logger.logDebug("HtmlViewWrapper | invokeJS exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Notifies the HtmlViewListener that the view wants to be maximized
     */
    protected void notifyMaximize() {
        /**
         * Post the notify call to the main thread.
         */
        Runnable notifyMaximizeCode = new Runnable() {
            @Override
            public void run() {
                if (htmlListener != null) {
                    htmlListener.onMaximize();
                }
            }
        };
        // The listener is read on the main thread when the Runnable runs.
        mainHandler.post(notifyMaximizeCode);
    }

    /**
     * resizes the gui according to the w and h.
     *
     * @param w is the needed w.
     * @param h is the needed h.
     */
    @JavascriptInterface
    public void resize(final float w, final float h) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("HtmlViewWrapper", "resize: w= " + w + ", h= " + h);
                // A zero width or height is treated as a failed page: onFailed is called and the
                // size is left unchanged.
                if (w == 0 || h == 0) {
                    if (htmlListener != null) {
                        htmlListener.onFailed();
                    }
                    Logger.logError(TAG, "JS called resize with width = " + w + ", height = " + h);
                } else {
                    /**
                     * First receive the layout params.
                     */
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    /**
                     * Set the width and height of the view: the page's sizes are in dp.
                     */
                    lp.width = DeviceInfo.dpToPx(getContext(), w);
                    lp.height = DeviceInfo.dpToPx(getContext(), h);
                    // Setting the layout params makes the parent lay this view out again at the
                    // requested size.
                    setLayoutParams(lp);
                    postInvalidate();
                }
            }
        });

    }

    /**
     * Same parsing rule as sendConversionEvent: an unparsable position index is logged and sent as
     * 0.
     */
    protected void sendImpressionInternal(final String eventValue, final String category, final String action, final String positionIndex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int positionIndexTemp = 0;
                try {
                    positionIndexTemp = Integer.parseInt(positionIndex);
                } catch (Exception e) {
                    Logger.logError(TAG, "Error when trying to parse positionIndex: " + e.getMessage());
                }
                EventManager.getInstance(getContext()).logAdImpressionEvent(getContext(), widgetType, styleId, "Impression", category, action, eventValue, positionIndexTemp);
            }
        });
    }

    @JavascriptInterface
    public void sendEvent(String type, String category, String action, String label, String jsonData) {
        sendEventInternal(type, category, action, label, jsonData);
    }

    @JavascriptInterface
    public void sendURLEvent(String url) {

        // Uses the Activity reference directly, so setInFocusActivityContext must have been called
        // with a live Activity first.
        SdkRequestClient sdkRequestClient = SdkRequestClient.getInstance(activityContext.get());
        sdkRequestClient.sendEvent(activityContext.get(), url, null);
    }

    public void setAllowJSResize(boolean allowJSResize) {
        this.allowJsResize = allowJSResize;
    }

    /**
     * Exposed to the page so it can suspend link handling; loadUrlContent resets it to false for
     * each new load.
     */
    @JavascriptInterface
    public void setBlockClick(boolean blockClick) {
        this.blockClick = blockClick;
    }

    /**
     * item must not be null. This only stores the item and its URL and applies its ext properties;
     * nothing is loaded until loadUrlContent or reloadLastUrl.
     */
    public void setData(ContentItem item) {
        adItem = item;
        url = item.getData();
        setAndApplyExternalProperties(item.getExt());
    }

    @JavascriptInterface
    public void setDeviceOrientation(int isPortrait) {
        setOrientation(isPortrait);
    }

    /**
     * Sets the listener which will receive all the events and callbacks from this view.
     *
     * @param htmlListener is the listener.
     */
    public void setHtmlWebViewListener(BannerListener htmlListener) {
        this.htmlListener = htmlListener;
    }

    /**
     * Sets the context of the activity that is supposed to contain this view.
     */
    public void setInFocusActivityContext(Context context) {
        // Only Activity contexts are stored; others are ignored and any earlier reference is kept.
        // The Activity's requested orientation at that moment is saved in originalOrientation.
        try {
            if (context != null) {
                if (context instanceof Activity) {
                    originalOrientation = ((Activity) context).getRequestedOrientation();
                    activityContext = new SoftReference<>(context);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "setInFocusActivityContext | exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Sets the parental lock state.
     *
     * @param state is the new state.
     */
    protected void setParentalLockState(boolean state) {
        // The state is sent between single quotes, so the page's handler receives the string
        // 'true' or 'false'.
        StringBuilder script = new StringBuilder();
        script.append("javascript:kidozOnParentalLockStateChanged('").append(state).append("');");
        evaluateJs(script.toString());
    }

    /**
     * The listener fires once, on the next page-finished message, and is then cleared.
     */
    public void setSdkInitListener(SdkInitListener listener) {
        sdkInitListener = listener;

    }

    /**
     * Sets the style ID.
     *
     * @param styleID is the style ID.
     */
    public void setStyleID(String styleID) {
        this.styleId = styleID;
    }

    /**
     * Sets the view pager listener.
     *
     * @param listener is the ViewPager item click listener.
     */
    public void setViewPagerItemClickListener(ViewPagerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * When set, forwardToGooglePlayInternal hands promoted items to this listener instead of
     * ItemClickHandler.
     */
    protected ViewPagerItemClickListener itemClickListener;

    /**
     * This function enables click simulation from the webview.
     *
     * @param data Data for click simulation.
     */
    @JavascriptInterface
    public void simulateClick(String data, int positionIndex) {
        try {
            simulateClickInternal(data, positionIndex);
        } catch (Exception e) {
            String errMsg = e.getLocalizedMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                Logger.logWarning(errMsg);
            }
        }
    }

    protected void simulateClickInternal(final String clickData, final int positionIndex) {
        // Null data is ignored before posting; parsing and the click both run on the main thread.
        if (clickData == null) {
            return;
        }
        /**
         * Post the handling to the main thread.
         */
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentItem contentItem = null;

                try {
                    /**
                     * Create the columns and the object mapping by the data:
                     */
                    JSONArray contentData = new JSONArray(clickData);
                    // clickData must be a JSON array whose first element lists column names and
                    // whose second is the matching data row, e.g. [["id","title"],["7","Game"]]
                    // maps id to 0 and title to 1; an array with fewer than two elements yields no
                    // item.
                    if (contentData.length() > 1) {
                        /**
                         * Parse the columns:
                         */
                        JSONArray columnNames = contentData.getJSONArray(0);
                        HashMap<String, Integer> columnMap = new LinkedHashMap<>();

                        if (columnNames != null && columnNames.length() > 0) {
                            // A repeated column name keeps the index of its last occurrence.
                            for (int i = 0; i < columnNames.length(); i++) {
                                columnMap.put(columnNames.getString(i), i);
                            }
                        }
                        /**
                         * Parse the data if the data is not empty:
                         */
                        if (!columnMap.isEmpty()) {
                            JSONArray dataRow = contentData.getJSONArray(1);
                            if (dataRow != null) {
                                contentItem = new ContentItem(dataRow, columnMap);
                            }
                        }
                    }
                } catch (JSONException e) {
                    String errMsg = e.getLocalizedMessage();
                    if (!TextUtils.isEmpty(errMsg)) {
                        Logger.logWarning(errMsg);
                    }
                }

                // The click goes through only when no earlier simulated click is still in progress
                // and an Activity is available; the CompletionListener re-enables clicks.
                if (contentItem != null && clickAllowed) {
                    if (activityContext != null && activityContext.get() != null) {
                        clickAllowed = false;
                        ItemClickHandler.onItemClick(activityContext.get(), contentItem, widgetType, styleId, positionIndex, true, new ItemClickHandler.CompletionListener() {
                            @Override
                            public void onComplete() {
                                clickAllowed = true;
                            }
                        });
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void toggleLoadingState(String iStringState) {
        try {
            // Boolean.parseBoolean never throws: only "true", in any letter case, shows the
            // loader, and anything else, null included, hides it.
            boolean display = Boolean.parseBoolean(iStringState);
            toggleLoadingView(display);
        } catch (Exception ex) {
            Logger.logError(TAG, "Error when trying to parse isLoading parameter: " + ex.getMessage());
        }
    }

    @JavascriptInterface
    public void toggleWidgetState(final boolean isSetToActive) {
        int delayMillis = 0;
        // A zero delay still defers the call to the main thread's queue, so the listener runs
        // there after the current bridge call returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (htmlListener != null) {
                    htmlListener.onWidgetToggled(isSetToActive);
                }
            }
        }, delayMillis);
    }

    /**
     * Shows the parental lock dialog.
     */
    protected void onParentalClick() {
        /**
         * Post the call to the main thread.
         */
        Runnable showParentalLockTask = new Runnable() {
            @Override
            public void run() {
                showParentalLockDialog();
            }
        };
        // The dialog needs the main thread, so its creation is posted.
        mainHandler.post(showParentalLockTask);
    }

    /**
     * Runs only when the stored context is a live Activity; e.g. the value 1 is passed on
     * unchanged and equals ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
     */
    protected void setOrientation(final int isPortrait) {

        if (activityContext != null && activityContext.get() != null) {
            if (activityContext.get() instanceof Activity) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 0 is mapped to sensor landscape, other values are applied as given
                        int orientation = isPortrait;
                        if (isPortrait == 0)
                            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        ((Activity) activityContext.get()).setRequestedOrientation(orientation);
                    }
                });
            }
        }
    }

    public void loadContent2(String url, String timeout) {
        // Calls the page's loadContent with url and timeout inserted as single-quoted string
        // arguments.
        evaluateJs("javascript:loadContent('" + url + "','" + timeout + "');");
    }

    public void loadUrlContent(String iUrl) {
        // Clicks are re-enabled for every load, before the cache check.
        setBlockClick(false);

        try {
            CacheManager cacheManager = CacheManager.getInstance();
            // A URL that is not cached yet is registered in the cache manager and then loaded from
            // the network; a cached one is rendered from its stored data and base URL, and the
            // method returns without updating url or lastOverloadUrl.
            if (!cacheManager.isCached(iUrl)) {
                cacheManager.put(iUrl, iUrl, null);
            } else {
                if (webView != null) {
                    webView.loadDataWithBaseURL(cacheManager.getEntry(iUrl).getBaseUrl(), cacheManager.getEntry(iUrl).getData(), "text/html", "utf-8", null);
                }
                return;
            }

            lastOverloadUrl = "";
            url = iUrl;

            // Plain http URLs are not loaded; the WebViewClient applies the same rule to
            // navigations and subresource requests.
            if (!iUrl.startsWith("http://")) {
                if (url != null) {
                    if (webView != null) {
                        webView.loadUrl(iUrl);
                    }
                }
            }


        } catch (Exception e) {
            //noop
        }
    }

    protected void forwardToGooglePlayInternal(final String advertiserID, final String itemId, final String iUrlLink, final String widgetType, final String styleId, final String indexText) {
        // Plain http links are dropped before anything is posted.
        if (iUrlLink.startsWith("http://")) {
            return;
        }

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // An unparsable position index is logged and treated as 0.
                int positionIndex = 0;
                try {
                    positionIndex = Integer.parseInt(indexText);
                } catch (Exception e) {
                    Logger.logError(TAG, "Error when trying to parse item index: " + e.getMessage());
                }

                // widgetType and styleId here are the page's arguments, which shadow the fields of
                // the same name.
                ContentItem item = new ContentItem();
                item.setId(itemId);
                item.setTitle("");
                item.setData(iUrlLink);
                item.setActionType(ItemType.PROMOTED_PLAY_APPLICATION);
                item.setAdvertiserId(advertiserID);
                item.setPromoted(true);

                // An item click listener takes precedence; without one, the click is handled
                // directly only while the Activity reference is alive.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, positionIndex);
                } else if (activityContext != null && activityContext.get() != null) {
                    ItemClickHandler.onItemClick(
                            activityContext.get(),
                            item,
                            widgetType,
                            styleId,
                            positionIndex,
                            false,
                            null);
                }
            }
        });

    }
}
