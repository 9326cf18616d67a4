/*
 * Full-screen dialog that shows one content item, either in an HtmlBannerView (HTML_PLAYBACK) or
 * in a WebPlayerLayout web view (every other type, null included). The top bar, a full-screen
 * video layer and an app lifecycle view are stacked above it in one RelativeLayout. onCreate
 * builds the view tree through initDialog. openDialog posts PLAYER_OPEN and starts a timed
 * analytics event, which onDetachedFromWindow ends. Close requests from the page, the top bar, the
 * HTML banner, an external-app redirect or the redirect timeout all go through dismissSafely.
 * Scripts, bridge callbacks and the timeout share one main-looper handler, whose pending work is
 * dropped when the dialog is hidden, inactive or detached.
 */
package app.webplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import analytics.events.EventManager;
import analytics.events.EventRecord;
import promo.ui.AdEvent;
import promo.ui.ContextualAdEvent;
import promo.ui.OrientationDialog;
import promo.ui.types.AdFormat;
import promo.ui.util.DeviceInfo;
import promo.ui.util.Logger;
import app.content.ContentItem;
import app.ui.topbar.TopBarLayout;
import html.banner.BannerListener;
import html.banner.HtmlBannerView;
import com.app.sdk.api.ui.lifecycle.AppLifecycleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class WebPlayerDialog extends OrientationDialog {

    private final static int accentColor = Color.parseColor("#36a7ec");
    private final static String logTag = WebPlayerDialog.class.getSimpleName();

    private WebPlayerLayout playerLayout;
    private TopBarLayout topBar;
    private HtmlBannerView htmlWrapper;

    private String itemId = null;
    private String advertiserId = null;
    private ContentItem contentItem;
    private RelativeLayout rootLayout;
    private WebPlayerType playerType;

    private AppLifecycleView appLifecycleView;


    private String title;

    public WebPlayerDialog(Context context, ContentItem contentItem, String campaignId, String advertiserId, WebPlayerType player, boolean dismissOnOutsideTouch) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, dismissOnOutsideTouch);

        // Only EXTERNAL_LINK dialogs ignore back and outside-touch cancel, so they close through
        // dismissSafely paths such as the redirect timeout; a null type stays cancelable.
        setCancelable(player == null || player != WebPlayerType.EXTERNAL_LINK);

        this.contentItem = contentItem;
        playerType = player;
        itemId = campaignId;
        this.advertiserId = advertiserId;
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // For ROVIO, back walks the web history first, one page a press (on its key down).
                // It returns false, so the default cancel applies, only when there is no history
                // or goBack throws.
                if (playerType != null && playerType == WebPlayerType.ROVIO && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && playerLayout.getKidozWebView().canGoBack()) {
                    try {
                        playerLayout.getKidozWebView().goBack();
                    } catch (Exception err) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the HTML_PLAYBACK view. The banner's load-start and init-complete callbacks show and
     * hide its loading indicator, and its close request dismisses the dialog. The item is handed
     * over before the reload is triggered.
     */
    private void initHtmlPlayback() {
        htmlWrapper = new HtmlBannerView(activity, false);
        htmlWrapper.setInFocusActivityContext(activity);
        htmlWrapper.setHtmlWebViewListener(new BannerListener() {
            @Override
            public void onCloseRequested() {
                super.onCloseRequested();
                dismissSafely();
            }

            @Override
            public void onInitComplete() {
                super.onInitComplete();
                htmlWrapper.hideLoading();
            }

            @Override
            public void onLoadStarted() {
                super.onLoadStarted();
                htmlWrapper.showLoading();
            }
        });
        htmlWrapper.setData(contentItem);
        htmlWrapper.reloadLastUrl();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (contentItem.isNativeTopBarEnabled()) {

            // leave room for the top bar
            Point screenSize = DeviceInfo.getScreenSize(getContext());
            // The margin is a fixed fraction of the longer screen side, the same formula
            // WebPlayerLayout uses; e.g. 1920x1080 gives (int)(1920 * 0.061458334) = 118 px.
            layoutParams.topMargin = (int) (Math.max(screenSize.x, screenSize.y) * 0.061458334f);
        }
        // Added before the top bar in initDialog, so the bar draws over it.
        rootLayout.addView(htmlWrapper, layoutParams);

    }

    /**
     * Builds the web view path and wires it to this dialog. The same bridge class is exposed to
     * page script under two names. Visibility changes of the view reach the page as focus() or
     * blur(), and an external-app redirect dismisses the dialog.
     */
    private void initWebPlayer() {
        playerLayout = new WebPlayerLayout(getWindow(), activity, playerType, contentItem.isNativeTopBarEnabled());
        playerLayout.getKidozWebView().addJavascriptInterface(new JsBridge(), "KidozAndroid");
        playerLayout.getKidozWebView().addJavascriptInterface(new JsBridge(), "Bridge");
        playerLayout.getKidozWebView().setWebViewVisibilityListener(new WebViewVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    runJavascript("javascript:focus()");
                } else {
                    runJavascript("javascript:blur()");
                }

            }
        });
        if (contentItem != null) {
            // Stays null when the item has no ext object or no allowed_domains array. An exception
            // part-way through the copy is only logged; the array stays allocated with its
            // remaining slots null and is passed on either way.
            String[] allowedDomains = null;
            try {
                if (contentItem.getExt() != null) {
                    JSONArray allowedDomainsJsonArray = contentItem.getExt().optJSONArray("allowed_domains");
                    if (allowedDomainsJsonArray != null) {
                        allowedDomains = new String[allowedDomainsJsonArray.length()];
                        for (int i = 0; i < allowedDomainsJsonArray.length(); i++) {
                            allowedDomains[i] = allowedDomainsJsonArray.getString(i);
                        }
                    }
                }

            } catch (Exception e) {
                Logger.error(logTag, "Error when trying to gnerate website's allowed domains: " + e.getMessage());
            }

            // Loading starts here, before initDialog sets the content item and the full-screen
            // chrome client on the layout.
            playerLayout.loadContent(allowedDomains, contentItem.getData(), contentItem.getId());
        }

        playerLayout.setOnRemoveViewRequestListener(new WebPlayerLayout.RemoveViewListener() {

            @Override
            public void onRemoveView() {
                dismissSafely();
            }
        });

        rootLayout.addView(playerLayout);

    }

    /**
     * Forwards app foreground and background changes to the page as toonsWebApi calls; any
     * exception from them is dropped.
     */
    private void initAppLifecycleView() {
        appLifecycleView = new AppLifecycleView(getContext(), new AppLifecycleView.LifecycleListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                try {
                    if (isForeground) {
                        runJavascript("javascript:toonsWebApi.appForeground()");
                    } else {
                        runJavascript("javascript:toonsWebApi.appBackground()");
                    }
                } catch (Exception err) {
                }
            }
        });
        rootLayout.addView(appLifecycleView);
    }

    /**
     * Builds the whole view tree. rootLayout must exist first because every init helper adds to
     * it. Later children draw on top, so the order is: player view, top bar, full-screen video
     * parent, lifecycle view.
     */
    private void initDialog() {
        rootLayout = new RelativeLayout(getContext());
        setContentView(rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        if (playerType == WebPlayerType.HTML_PLAYBACK) {
            initHtmlPlayback();
        } else {
            initWebPlayer();
            if (playerLayout != null) {
                playerLayout.setContentItem(contentItem);
            }
        }

        initTopBar();

        // Empty layer above the player and the top bar, handed to the web view's full-screen
        // chrome client as the parent for full-screen content. On the HTML path nothing is
        // attached to it.
        RelativeLayout fullScreenVideoViewParent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fullScreenVideoViewParent.setId(DeviceInfo.generateViewId());
        rootLayout.addView(fullScreenVideoViewParent, fullScreenParams);
        if (playerLayout != null) {
            playerLayout.setFullScreenWebChromeClient(fullScreenVideoViewParent);
        }

        // EXTERNAL_LINK gets a translucent dark backdrop and no visible bar while its transparent
        // web view loads; every other type gets white.
        if (playerType != null && playerType == WebPlayerType.EXTERNAL_LINK) {
            rootLayout.setBackgroundColor(Color.parseColor("#77000000"));
            topBar.setVisibility(View.INVISIBLE);
        } else {
            rootLayout.setBackgroundColor(Color.WHITE);
        }

        // The title is set even when the bar ends up hidden; a null title becomes an empty string.
        if (contentItem.getTitle() != null) {
            topBar.setTitle(contentItem.getTitle());
        } else {
            topBar.setTitle("");
        }
        // Cookies are turned on for the whole app through the shared CookieManager. The per-view
        // third-party switch only exists from Lollipop, so older devices keep first-party cookies
        // only.
        if (playerType != null && playerType == WebPlayerType.ROVIO) {
            CookieManager.getInstance().setAcceptCookie(true);
            if (playerLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(playerLayout.getKidozWebView(), true);
            }
        }

        // GONE also removes the bar's space. For EXTERNAL_LINK with the native bar off, this
        // overrides the INVISIBLE set above.
        if (((playerType != null && playerType == WebPlayerType.ROVIO)) || !contentItem.isNativeTopBarEnabled()) {
            topBar.setVisibility(View.GONE);
        }

        initAppLifecycleView();

    }

    /**
     * Creates the top bar with the campaign id, gives it its own view id and wires its exit button
     * to dismissSafely; it spans the width at its own height.
     */
    private void initTopBar() {
        topBar = new TopBarLayout(getContext(), true, itemId, null);
        topBar.setId(DeviceInfo.generateViewId());
        topBar.setTopBarBackgroundColor(accentColor);
        topBar.setKidozTopBarListener(new TopBarLayout.TopBarListener() {
            @Override
            public void onExit(View view) {
                dismissSafely();
            }
        });
        topBar.setLockShown(false);
        rootLayout.addView(topBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The top bar, page bridge, HTML close request, external-app redirect and redirect timeout all
     * close through here. WEB_PLAYER_DIALOG_CLOSED is posted after the superclass dismissal, for
     * every type including EXTERNAL_LINK.
     */
    @Override
    public void dismissSafely() {
        super.dismissSafely();
        EventBus.getDefault().post(new AdEvent(AdEvent.EventType.WEB_PLAYER_DIALOG_CLOSED));
    }

    /**
     * PLAYER_CLOSE goes out for every type except EXTERNAL_LINK and null. It pairs with
     * PLAYER_OPEN from openDialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (playerType != null && (playerType == WebPlayerType.ROVIO || playerType == WebPlayerType.ONLINE_GAME || playerType == WebPlayerType.WEB_BROWSER || playerType == WebPlayerType.HTML_PLAYBACK)) {
            EventBus.getDefault().post(new ContextualAdEvent(AdEvent.EventType.PLAYER_CLOSE, AdFormat.fromString(itemId)));
        }
    }

    /**
     * The one main-looper handler shared by runJavascript, the page bridge and the redirect
     * timeout. Each removeCallbacksAndMessages(null) call drops all of their pending work at once.
     */
    DeviceInfo.MainHandler uiHandler = new DeviceInfo.MainHandler(Looper.getMainLooper());

    @Override
    protected void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        // Any visibility other than VISIBLE discards queued scripts, bridge closes and a pending
        // redirect timeout rather than delaying them; onActiveChanged below does the same on
        // deactivation.
        if (visibility != View.VISIBLE) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        if (!isActive) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts PLAYER_OPEN and logs an open event plus the start of a timed "View Duration" event,
     * all skipped for EXTERNAL_LINK. A null type still posts and logs, with a null title because
     * the switch is skipped.
     */
    @Override
    public void openDialog() {
        super.openDialog();
        if (playerType != WebPlayerType.EXTERNAL_LINK) {
            EventBus.getDefault().post(new ContextualAdEvent(AdEvent.EventType.PLAYER_OPEN, AdFormat.fromString(itemId)));
        }
        if (playerType != null) {
            switch (playerType) {
                case ONLINE_GAME:
                    title = "Online Games Player";
                    break;
                case EXTERNAL_LINK:
                    title = "Web External Link";
                    break;
                case WEB_BROWSER:
                    title = "Website";
                    break;
                case HTML_PLAYBACK:
                    title = "Html";
                    break;
                case ROVIO:
                    title = "Partner Games";
                    break;
            }
        }
        if (playerType != WebPlayerType.EXTERNAL_LINK) {
            EventManager.getInstance(getContext()).logSimpleEvent(getContext(), itemId, advertiserId, EventManager.defaultLogLevel,
                    "Web Player", "Open Dialog", title);

            // Timed event id 1 must match the logEventEnd call in onDetachedFromWindow.
            EventManager.getInstance(getContext()).logEventStart(itemId, advertiserId,
                    EventManager.contentLogLevel, 1, "Web Player",
                    "View Duration", contentItem.getTitle(), contentItem.getId());
        }
    }

    /**
     * Restores state from a saved bundle when there is one, then builds the views. An exception
     * from initDialog is only logged, so the dialog can appear with part of its view tree.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CONTENT_ITEM_SAVE_STATE_KEY_WP)) {
                contentItem = (ContentItem) savedInstanceState.getSerializable(CONTENT_ITEM_SAVE_STATE_KEY_WP);
            }
            // Read without a containsKey check, so a bundle lacking this key sets the type to
            // null, which takes the web view path in initDialog.
            playerType = (WebPlayerType) savedInstanceState.getSerializable(WEB_PLAYER_TYPE_SAVE_STATE_KEY_WP);
        }

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        try {
            initDialog();
        } catch (Exception e) {
            Logger.error(logTag, "Error initDialog: " + e.getMessage());
        }
    }

    /**
     * Releases whichever view path was built. Each release has its own try, so a failure in one
     * skips neither the other nor the closing analytics.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        uiHandler.removeCallbacksAndMessages(null);
        if (playerLayout != null) {
            try {
                playerLayout.release();
            } catch (Exception err) {
                Logger.warning(logTag, "Error when trying to onDetach: " + err.getMessage());
            }
        }
        if (htmlWrapper != null) {
            try {
                htmlWrapper.webView.clearAndReset();
            } catch (Exception e) {
                Logger.warning(logTag, "Error when trying to mHtmlViewWrapper.stopAndReleaseWebView(): " + e.getMessage());
            }
        }
        // Ends the "View Duration" event started in openDialog.
        if (playerType != WebPlayerType.EXTERNAL_LINK) {
            EventManager.getInstance(getContext()).logSimpleEvent(getContext(), itemId, advertiserId, EventManager.defaultLogLevel,
                    "Web Player", "Close Dialog", title);
            EventManager.getInstance(getContext()).logEventEnd(getContext(), itemId, advertiserId, 1);
        }
    }

    private final static String CONTENT_ITEM_SAVE_STATE_KEY_WP = "CONTENT_ITEM_SAVE_STATE_KEY_WP";
    private final static String WEB_PLAYER_TYPE_SAVE_STATE_KEY_WP = "WEB_PLAYER_TYPE_SAVE_STATE_KEY_WP";

    /**
     * Stores the player type under the key onCreate reads it back from; a null base bundle is
     * returned unchanged.
     */
    @Override
    public Bundle onSaveInstanceState() {
        final Bundle bundle = super.onSaveInstanceState();
        if (bundle != null) {
            bundle.putSerializable(WEB_PLAYER_TYPE_SAVE_STATE_KEY_WP, playerType);

        }
        return bundle;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Queues the script on the main looper for each view path that was built, so callers on any
     * thread can use it. From KitKat on, the script is evaluated with no result callback. Before
     * KitKat, or when evaluation throws, it is loaded as a URL, which is why callers pass the
     * javascript: prefix. A queued script is lost if the handler is cleared before it runs.
     */
    public void runJavascript(final String script) {
        try {
            if (playerLayout != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                playerLayout.getKidozWebView().evaluateJavascript(script, null);
                            } else {
                                playerLayout.getKidozWebView().loadUrl(script);
                            }
                        } catch (Exception err) {
                            playerLayout.getKidozWebView().loadUrl(script);
                        }
                    }
                });
            }
            if (htmlWrapper != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                htmlWrapper.webView.evaluateJavascript(script, null);
                            } else {
                                htmlWrapper.webView.loadUrl(script);
                            }
                        } catch (Exception err) {
                            htmlWrapper.webView.loadUrl(script);
                        }

                    }
                });
            }

        } catch (Exception err) {
        }
    }

    /**
     * Runs only for EXTERNAL_LINK. It clears every pending handler task, queued scripts included,
     * and arms one 8000 ms timer, so a second call restarts the wait. When the timer fires it logs
     * an error event with the web view's last overload URL, then dismisses whether or not the
     * logging worked. Clearing the handler on hide, deactivation or detach cancels it.
     */
    public void startRedirectTimeout() {
        if (playerType != null && playerType == WebPlayerType.EXTERNAL_LINK) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (playerLayout != null && playerLayout.getKidozWebView() != null) {
                            EventRecord data = new EventRecord();
                            if (contentItem != null) {
                                data.putString("ItemID", contentItem.getId());
                                data.putString("AdvertiserID", contentItem.getAdvertiserId());
                            }
                            EventManager.getInstance(getContext()).logEventWithRecord(getContext(), itemId, advertiserId, EventManager.defaultLogLevel,
                                    data, "WebView Error", "Error opening google start redirect", playerLayout.getKidozWebView().getLastOverloadUrl());
                        }
                    } catch (Exception err) {
                    }
                    dismissSafely();
                }
            }, 8000);
        }
    }

    /**
     * Methods exposed to page script. WebView calls them off the main thread, so each one posts
     * its dismissal to uiHandler instead of dismissing directly; both close the dialog the same
     * way.
     */
    class JsBridge {

        @JavascriptInterface
        public void closeWebView() {
            try {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissSafely();
                    }
                });
            } catch (Exception err) {
                Logger.error(logTag, "Error when trying to close web dialog: " + err.getMessage());
            }
        }

        @JavascriptInterface
        public void onInvokeCloseClick() {
            try {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissSafely();
                    }
                });
            } catch (Exception err) {
                Logger.error(logTag, "Error when trying to close web dialog: " + err.getMessage());
            }
        }
    }
}
