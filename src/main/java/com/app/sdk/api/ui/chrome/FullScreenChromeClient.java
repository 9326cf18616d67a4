/*
 * customView and customViewCallback record the one video now full screen: onShowCustomView fills
 * them and swaps the page out for the video, and onHideCustomView reverses each step and clears
 * them. The views and the window come from the constructor and are never replaced.
 */
package com.app.sdk.api.ui.chrome;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import app.ui.topbar.chrome.ConsoleChromeClient;

/**
 * Lets the page's videos go full screen: the page's own view is hidden, the video view is put
 * into the video parent and the window goes full screen, until the page leaves full screen.
 * Console messages are logged as by ConsoleChromeClient.
 */
public class FullScreenChromeClient extends ConsoleChromeClient {

    private final View pageView;
    private final ViewGroup videoParent;
    private final View loadingView;
    private final Window window;

    private View customView;
    private CustomViewCallback customViewCallback;

    /**
     * @param pageView    the view holding the page, hidden while a video is full screen
     * @param videoParent where the full-screen video view is added
     * @param loadingView shown while a video loads; may be null
     * @param webView     the page's web view, inside pageView
     * @param window      the window made full screen while a video plays; may be null
     */
    public FullScreenChromeClient(View pageView, ViewGroup videoParent, View loadingView, WebView webView, Window window) {
        this.pageView = pageView;
        this.videoParent = videoParent;
        this.loadingView = loadingView;
        this.window = window;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a video is already full screen is declined at once by telling
        // WebView its view is hidden, so the first video stays in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page laid out at its size, so it comes back
        // unchanged.
        pageView.setVisibility(View.INVISIBLE);
        videoParent.setBackgroundColor(Color.BLACK);
        // The video fills the parent, and the black background shows wherever the picture's shape
        // differs from the parent's.
        videoParent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoParent.setVisibility(View.VISIBLE);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onHideCustomView() {
        // With nothing full screen, a stray hide call changes nothing.
        if (customView == null) {
            return;
        }
        videoParent.removeView(customView);
        videoParent.setBackgroundColor(Color.TRANSPARENT);
        pageView.setVisibility(View.VISIBLE);
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        // Clearing both fields is what lets the next onShowCustomView get past its guard.
        customView = null;
        customViewCallback = null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a loading view, the default WebChromeClient behaviour applies.
        if (loadingView != null) {
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
