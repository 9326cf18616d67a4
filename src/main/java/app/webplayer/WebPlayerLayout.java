/*
 * Hosts the player web view inside its own container. For EXTERNAL_LINK it keeps the web view
 * fully transparent under a centered spinning loader. The constructor builds everything, so
 * loadContent, setContentItem and setFullScreenWebChromeClient can be called right after it. The
 * owner supplies a RemoveViewListener, which runs when the web view reports a redirect into an
 * external app. release clears the web view and stops the loader; detaching from the window only
 * stops the page load.
 */
package app.webplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import promo.ui.util.DeviceInfo;
import app.content.ContentItem;
import com.app.sdk.api.ui.chrome.FullScreenChromeClient;
import com.app.sdk.api.ui.loader.CircleLoader;

public class WebPlayerLayout extends RelativeLayout{

	private PlayerWebView webView;
	private WebPlayerType playerType;
	private CircleLoader loadingCircle;
	private ContentItem contentItem;
	private RemoveViewListener removeViewListener;
	private boolean withTopMargin = true;

	private RelativeLayout webContainer;
	private Window window;

	public WebPlayerLayout(Window window, Context context, WebPlayerType type, boolean withTopMargin) {
		super(context);
		this.window = window;
		playerType = type;
		this.withTopMargin = withTopMargin;
		initLayout();
	}

	private void createWebView(){
		webContainer = new RelativeLayout(getContext());
		LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// leave room for the top bar
		if((playerType != null && playerType != WebPlayerType.ROVIO) || withTopMargin){
			Point screenSize = DeviceInfo.getScreenSize(getContext());
			webParams.topMargin = (int)(Math.max(screenSize.x, screenSize.y) * 0.061458334f);
		}

		webContainer.setId(DeviceInfo.generateViewId());
		addView(webContainer, webParams);

		RelativeLayout.LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView = new PlayerWebView(getContext(), playerType);
		webView.setId(DeviceInfo.generateViewId());
		webContainer.addView(webView, webViewParams);
		webView.setOnLaunchExternalAppFromRedirect(new PlayerWebView.ExternalAppListener() {
			@Override
			public void onExternalAppLaunch() {
				// With no listener set, the redirect notice is ignored here.
				if(removeViewListener != null){
					removeViewListener.onRemoveView();
				}
			}
		});
	}

	private void initLayout(){
		createWebView();
		if(playerType != null && playerType == WebPlayerType.EXTERNAL_LINK){
			webView.setAlpha(0f);
			loadingCircle = new CircleLoader(getContext());
			Point screenSize = DeviceInfo.getScreenSize(getContext());
			// The square loader takes 35% of the shorter screen side; e.g. 1080x1920 gives
			// (int)(1080 * 0.35f) = 378 px.
			int loaderSize = (int)(Math.min(screenSize.x, screenSize.y) * 0.35f);
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(loaderSize, loaderSize);
            loadingCircle.setCircleWidthRelativeToSize(loaderSize);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(loadingCircle, params);

			loadingCircle.start();
		}

	}

	public void loadContent(String allowedDomains[], String data, String playerId){
		webView.loadAllowedUrl(allowedDomains, data, playerId);
	}

	public void release() {
		if(webView != null){
			webView.clearAndReset();
		}
		if(loadingCircle != null){
			loadingCircle.stop();
		}
	}
	
	public PlayerWebView getKidozWebView() {
		return webView;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only stops loading here; the full cleanup is in release, which the dialog calls from its
		// own detach.
		if(webView != null){
			webView.stopLoading();
		}
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed from this layout's own size rather than the screen, so the loader stays at
        // 35% of the shorter side after a rotation or resize.
        int loaderSize = (int)(Math.min(w, h) * 0.35f);
        if(loadingCircle != null){
            loadingCircle.getLayoutParams().height = loaderSize;
            loadingCircle.getLayoutParams().width = loaderSize;
            loadingCircle.setCircleWidthRelativeToSize(loaderSize);
        }
    }

	public void setContentItem(ContentItem item) {
		this.contentItem = item;
		if (webView != null) {
			webView.setContentItem(item);
		}
	}


	public void setFullScreenWebChromeClient(ViewGroup webParent) {
		// Replaces the web view's chrome client. It relies on webContainer and webView, which the
		// constructor has already created.
		FullScreenChromeClient fullScreenChromeClient = new FullScreenChromeClient(webContainer, webParent, null, webView, window);
		webView.setWebChromeClient(fullScreenChromeClient);
	}

	public void setOnRemoveViewRequestListener(RemoveViewListener removeOldWebviewListener) {
		this.removeViewListener = removeOldWebviewListener;
	}
	
	public interface RemoveViewListener{
		void onRemoveView();
	}
}
