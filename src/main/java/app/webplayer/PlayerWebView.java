package app.webplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import analytics.events.EventManager;
import analytics.events.EventRecord;
import app.content.ContentItem;
import app.ui.topbar.chrome.ConsoleChromeClient;
import promo.ui.ItemClickHandler;
import promo.ui.VisibilityListener;
import promo.ui.VisibilityTracker;
import promo.ui.types.AdFormat;
import promo.ui.types.ItemType;
import promo.ui.util.DeviceInfo;
import promo.ui.util.Logger;
import promo.ui.util.SdkInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlayerWebView extends WebView {

	private final String TAG = PlayerWebView.class.getSimpleName(); 

	public interface ExternalAppListener {
		void onExternalAppLaunch();
	}

	private ExternalAppListener externalAppListener;
	private Context context;

	/**
	 * Rebuilt on every loadAllowedUrl call; entries are compared as substrings after prefix
	 * stripping and lowercasing, not as exact hosts.
	 */
	private ArrayList<String> allowedUrls = new ArrayList<>();
	private ContentItem contentItem;
	/**
	 * Set by loadAllowedUrl; in external-link mode it becomes the id in the market URL and is also
	 * the text the original URL is split on.
	 */
	private String promotedAppId = null;
	/**
	 * Read by the client on every navigation; applyMode only changes settings, never this field,
	 * so link handling always follows the constructor's mode.
	 */
	private WebPlayerType mode = WebPlayerType.WEB_BROWSER;

	private VisibilityTracker visibilityTracker;
	private WebViewVisibilityListener visibilityListener;
	private DeviceInfo.MainHandler handler;
	/**
	 * Captured once per process and used by init and applyPreferences; configureSettings reads
	 * Build.VERSION.SDK_INT directly, which holds the same value.
	 */
	private static int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Last non-http URL seen by shouldOverrideUrlLoading; loadAllowedUrl resets it to empty before
	 * each new page.
	 */
	private String lastOverloadUrl = "";

	protected static final List<String> urlPrefixes = new LinkedList<>();
	static
	{
		urlPrefixes.add("http://");
		urlPrefixes.add("https://");
		urlPrefixes.add("www.");
		urlPrefixes.add("www2.");

	}  

	/**
	 * Keeps the default WEB_BROWSER mode, so applyMode applies the fixed configureSettings
	 * profile.
	 */
	public PlayerWebView(Context context) {
		super(context);
		this.context = context;
		init();
		applyMode(mode);
	}

	public PlayerWebView(Context context, WebPlayerType type) {
		super(context);
		this.context = context;
		this.mode = type;
		init();
		applyMode(mode);
	}

	private boolean isAllowedUrl(String targetUrl) {

		boolean found = false;
		if (targetUrl == null) {
			return found;
		}
		if (targetUrl.contains("acmeplay")) {
			return true;
		}
		String fixedUrlString = stripPrefix(targetUrl);
		if (fixedUrlString != null) {
			fixedUrlString = fixedUrlString.toLowerCase(Locale.US);
		}
		Logger.debug(TAG, "checkIfSafeUrl: fixedUrlString = " + fixedUrlString);
		String originalUrl = "";
		if (allowedUrls != null) {
			for (int i = 0; i < allowedUrls.size(); i++) {
				originalUrl = stripPrefix(allowedUrls.get(i));
				Logger.debug(TAG, "checkIfSafeUrl: originalUrl = " + originalUrl);
				if (originalUrl != null) {
					originalUrl = originalUrl.toLowerCase(Locale.US);
				}
				// The test matches the entry anywhere in the target, not only at the start or as
				// the host.
				if (fixedUrlString.contains(originalUrl)) {
					found = true;
					Logger.debug(TAG, "********************************");
					Logger.debug(TAG, "checkIfSafeUrl: found a match:fixedUrlString = " + fixedUrlString);
					Logger.debug(TAG, "checkIfSafeUrl: found a match:originalUrl = " + originalUrl);
					Logger.debug(TAG, "********************************");
					break;
				} 
			}
		} else {
			Logger.debug(TAG, "Web Player  Not allowed link!");
		}

		return found;
	}

	private String getDomain(String urlString) {
		String result = null;
		Logger.debug(TAG, "getDomain: URL = " + urlString);
		if (urlString != null) {
			String urlStringWithoutPrefix = stripPrefix(urlString);
			Logger.debug(TAG, "getDomain: urlStringWithoutPrefix = " + urlStringWithoutPrefix);
			String domainParts[] = urlStringWithoutPrefix.split("/");
			if (domainParts != null) {
				result = domainParts[0];
				Logger.debug(TAG, "getDomain: result = " + result);
			} else {
				Logger.debug(TAG, "getDomain: domainPartsArray = null");
			}
		}
		return result;
	}

	/**
	 * Fixed profile for the browser and game modes: JavaScript on, no caching, zoom off, media
	 * playback without a user gesture, file-URL cross access off and a hardware layer. A few
	 * settings are set twice with the same value, so their order does not change the result.
	 */
	private void configureSettings() {
		getSettings().setJavaScriptEnabled(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		// Color.argb(1, 0, 0, 0) is black at alpha 1 of 255, leaving the view almost fully
		// transparent.
		this.setBackgroundColor(Color.argb(1, 0, 0, 0));
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		this.setAnimationCacheEnabled(true);
		setDrawingCacheEnabled(true);
        // Each setting guarded by an SDK check below is applied only on the API levels that check
        // names.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getSettings().setDatabasePath(getContext().getCacheDir() + "/databases");
        }
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setEnableSmoothTransition(true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
		getSettings().setBuiltInZoomControls(false);
		getSettings().setDisplayZoomControls(false);
		getSettings().setGeolocationDatabasePath(getContext().getFilesDir().toString());
		getSettings().setAppCachePath(getContext().getCacheDir().toString());
		getSettings().setAllowContentAccess(false);
		getSettings().setDefaultTextEncodingName("utf-8");
		getSettings().setGeolocationEnabled(true);
		getSettings().setSupportMultipleWindows(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setBlockNetworkImage(false);
		getSettings().setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
		getSettings().setDomStorageEnabled(true);
	    getSettings().setAllowFileAccess(true);
		getSettings().setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getSettings().setAllowFileAccessFromFileURLs(false);
			getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

	    getSettings().setSaveFormData(false);
	    getSettings().setLoadWithOverviewMode(false);
	    getSettings().setUseWideViewPort(false);
	    // Every load goes to the network here, unlike LOAD_DEFAULT in applyPreferences.
	    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
	    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static call switches remote debugging for every WebView in the process,
            // following SdkInfo.debugEnabled.
            WebView.setWebContentsDebuggingEnabled(SdkInfo.debugEnabled);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
	}

    private void initWebViewClient() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith("http://")) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("DBG", "ACMEPLAY_LOG " + " - shouldOverrideUrlLoading " + url);
                // Returning true cancels the navigation without loading it.
                if (url.startsWith("http://")) {
                    return true;
                }
                // Stored before any mode branching, so getLastOverloadUrl sees it even when the
                // navigation is handed elsewhere.
                lastOverloadUrl = url;
                Logger.debug(TAG, "shouldOverrideUrlLoading: url= " + url);

                // For this game mode the default client behaviour decides, leaving the WebView to
                // load the URL itself.
                if(mode == WebPlayerType.ROVIO)  {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // True tells the WebView not to load the URL; branches that load it call
                // view.loadUrl themselves, so the page is not loaded twice.
                boolean result = true;

                if (mode == WebPlayerType.ONLINE_GAME || mode == WebPlayerType.WEB_BROWSER) {
                    // Allowed URLs give false and load in place; any other URL is wrapped as a
                    // promoted EXTERNAL_BROWSER_URL item, passed to ItemClickHandler with widget
                    // type none, and the in-view navigation is cancelled.
                    result = !isAllowedUrl(url);
                    if (result) {
                        ContentItem ci = new ContentItem();
                        ci.setActionType(ItemType.EXTERNAL_BROWSER_URL);
                        ci.setPromoted(true);
                        ci.setData(url);
                        ItemClickHandler.onItemClick(getContext(), ci, AdFormat.WIDGET_TYPE_NONE.getValue(), "0", 0, false, null);
                    }
                } else if (mode == WebPlayerType.EXTERNAL_LINK){
                    // Store links are taken over here; play.google.com links only when a promoted
                    // app id was given.
                    if (url.contains("market://") || url.contains("start.google.com") || (url.contains("play.google.com") && promotedAppId != null)) {
                        try {
                            String modifiedUrl = "market://details?id=" + promotedAppId;
                            String splittedUrl[] = url.split(promotedAppId);
                            if (splittedUrl != null && splittedUrl.length > 1) {
                                modifiedUrl += splittedUrl[1];
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(modifiedUrl));
                            if (externalAppListener != null) {
                                externalAppListener.onExternalAppLaunch();
                            }
                            // FLAG_ACTIVITY_NEW_TASK lets the start work when the stored context
                            // is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Logger.error(TAG, "Error when trying to open google start for promoted app: \n" + e.getMessage());
                        }

                    } else {
                        // Other URLs load in this same view while result stays true.
                        view.loadUrl(url);
                    }

                } else {
                    view.loadUrl(url);
                }
                return result;
            }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.e("DBG", "ACMEPLAY_LOG "  + " - onPageStarted " + url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Reports the error with the current item's id and advertiser id when one is
                    // set; the status text is built as "code: description", so -6 and "Connection
                    // refused" give "-6: Connection refused".
                    EventRecord eventRecord = new EventRecord();
                    if (contentItem != null) {
                        eventRecord.putString("ItemID", contentItem.getId());
                        eventRecord.putString("AdvertiserID", contentItem
                                .getAdvertiserId());
                    }
                    String logStatus = String.valueOf(errorCode).concat(": ").concat(description);
                    EventManager.getInstance(getContext()).logEventWithRecord(getContext(), "0", "",
                            EventManager.defaultLogLevel, eventRecord, "WebView Error", logStatus, failingUrl);
                }

                });


    }

	@SuppressLint("NewApi") 
	private void init() {
		if (visibilityTracker == null) {
			visibilityTracker = new VisibilityTracker(this);
			visibilityTracker.setListener(new VisibilityListener() {

				@Override
				public void onVisible(boolean isVisible) {
					if (visibilityListener != null) {
						visibilityListener.onVisibilityChanged(isVisible);
					}
				}
			});
		}

        handler = new DeviceInfo.MainHandler(Looper.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.setAnimationCacheEnabled(true);
        this.setDrawingCacheEnabled(true);
        if (sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.setBackground(null);
            this.getRootView().setBackground(null);
        } else {
            this.getRootView().setBackgroundDrawable(null);
        }
        this.setWillNotCacheDrawing(false);
        this.setAlwaysDrawnWithCacheEnabled(true);
        this.setScrollbarFadingEnabled(true);
        this.setSaveEnabled(true);
		setWebChromeClient(new ConsoleChromeClient());
		initWebViewClient();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		    getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

	}

	  private static String stripPrefix(String s) 
	    {
	    try {
	        String result = s.toLowerCase();
	        for(String prefix : urlPrefixes)
	        {
	            if(result.startsWith(prefix)) {
	                result = result.substring(prefix.length(), result.length());
	            }   
	        }       
	        return result;
	    } catch (Exception e) {
	        return null;
	    }
	    }


	public String getLastOverloadUrl() {
		return lastOverloadUrl;
	}



	@Override
	public void invalidate() 
	{   
		super.invalidate();
	}

	/**
	 * Null is ignored; the three browser and game modes get the fixed profile, external-link mode
	 * gets the preference-based profile, and any other type leaves settings as init left them.
	 */
	public void applyMode(WebPlayerType type) {
        if (type == null) {
            return;
        }
        switch (type) {
            case ONLINE_GAME:
            case WEB_BROWSER:
            case ROVIO:
                configureSettings();
                break;
            case EXTERNAL_LINK:
                applyPreferences(getContext());
                break;
            default:
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

	/**
	 * Stopping the load first halts network activity before the WebView pauses.
	 */
	@Override
	public void onPause() {
		this.stopLoading();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) 
    public void applyPreferences(Context context) {
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setEnableSmoothTransition(true);
        }
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(SdkInfo.debugEnabled);
        }
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            getSettings().setDatabasePath(context.getCacheDir() + "/databases");
        }
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAppCachePath(context.getCacheDir().toString());
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setGeolocationDatabasePath(context.getFilesDir().toString());
        getSettings().setAllowFileAccess(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
		getSettings().setAllowContentAccess(true);
		getSettings().setDefaultTextEncodingName("utf-8");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			getSettings().setAllowFileAccessFromFileURLs(false);
			getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

        SharedPreferences webview_settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        getSettings().setGeolocationEnabled(webview_settings.getBoolean("location", false));
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            // Values outside 0 to 2 leave the plugin state unchanged; this applies only below
            // KitKat.
            switch (webview_settings.getInt("enableflash", 0)) {
                case 0:
                    getSettings().setPluginState(WebSettings.PluginState.OFF);
                    break;

                case 1:
                    getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                    break;

                case 2:
                    getSettings().setPluginState(WebSettings.PluginState.ON);
                    break;
            }
        }
        // Password and form saving are only ever switched on here; when the preference is false
        // they keep their current values.
        if (webview_settings.getBoolean("passwords", false)) {
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setSavePassword(true);
            }
            getSettings().setSaveFormData(true);
        }
        // JavaScript is only switched on when "java" is true; when false the setting is left as it
        // was.
        if (webview_settings.getBoolean("java", true)) {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        if (webview_settings.getBoolean("textreflow", false)) {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {


                // TEXT_AUTOSIZING exists from KitKat; if setting it throws, NORMAL is used and the
                // error is logged.
                try {
                    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception e) {
                    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    Logger.error(TAG, "Error when trying to set layout algorithm: " + e.getMessage());
                }
            } else {
                getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

        }
        getSettings().setBlockNetworkImage(webview_settings.getBoolean("blockimages", false));
        getSettings().setSupportMultipleWindows(webview_settings.getBoolean("newwindows", true));
        getSettings().setUseWideViewPort(webview_settings.getBoolean("wideviewport", true));
        getSettings().setLoadWithOverviewMode(webview_settings.getBoolean("overviewmode", true));
        // Levels 1 to 5 map to 200, 150, 100, 75 and 50 percent, so a stored 2 gives 150%; any
        // other value leaves the text zoom unchanged.
        switch (webview_settings.getInt("textsize", 3)) {
            case 1:
                getSettings().setTextZoom(200);
                break;
            case 2:
                getSettings().setTextZoom(150);
                break;
            case 3:
                getSettings().setTextZoom(100);
                break;
            case 4:
                getSettings().setTextZoom(75);
                break;
            case 5:
                getSettings().setTextZoom(50);
                break;
        }
        // Hardware layers are used above Lollipop MR1 and software layers on earlier versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

	public void loadAllowedUrl(String urlPatterns[],String url,String id) {
        if (url.startsWith("http://")) {
            return;
        }
		lastOverloadUrl = "";
		allowedUrls.clear();
		if (urlPatterns != null) {
			allowedUrls.addAll(Arrays.asList(urlPatterns));
		}
		allowedUrls.add(getDomain(url));
		allowedUrls.add(url);
		promotedAppId = id;
		this.loadUrl(url);
	}

	/**
	 * Clears page state and history but leaves the allow-list, promotedAppId and settings as they
	 * are.
	 */
	public synchronized void clearAndReset() {
		this.loadUrl("");
		this.stopLoading();
		this.clearHistory();
		this.removeAllViews();
		this.destroyDrawingCache();
	}



	/**
	 * Used only to tag error reports sent from onReceivedError.
	 */
	public void setContentItem(ContentItem item) {
		contentItem = item;
	}

	public void setOnLaunchExternalAppFromRedirect(ExternalAppListener listener) {
		externalAppListener = listener;
	}

	/**
	 * Receives the tracker's visibility changes; with no listener set they are dropped.
	 */
	public void setWebViewVisibilityListener(WebViewVisibilityListener listener) {
		visibilityListener = listener;
	}

	/**
	 * Applies the page's "webview_properties": a background colour and whether it scrolls.
	 */
	public void applyProperties(JSONObject properties) {
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse. A
		// missing "scrollEnabled" defaults to true, and only the scroll bars are switched.
		if (properties.has("backgroundColor")) {
			setBackgroundColor(Color.parseColor(properties.optString("backgroundColor")));
		}
		boolean scrolls = properties.optBoolean("scrollEnabled", true);
		setVerticalScrollBarEnabled(scrolls);
		setHorizontalScrollBarEnabled(scrolls);
	}

	/**
	 * resumeTimers resumes JavaScript timers for all WebViews in the process, not only this one.
	 */
	public void resume() {
		onResume();
		resumeTimers();
	}
}
