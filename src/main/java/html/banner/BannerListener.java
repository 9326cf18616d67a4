/*
 * Base class with one empty method for each event an HtmlBannerView's page reports: init and load
 * progress, readiness, completion, failure, close and maximize requests, widget toggles, VAST
 * readiness, rewards and ad-state changes. Because it is a class and not an interface, a subclass
 * overrides only the events it handles.
 */
package html.banner;

import org.json.JSONObject;

/**
 * Receives what an HtmlBannerView's page reports. Each callback does nothing unless overridden.
 */
public class BannerListener {

    public void onInitComplete() {
    }

    public void onLoadStarted() {
    }

    public void onReady() {
    }

    public void onDone() {
    }

    public void onCloseRequested() {
    }

    public void onFailed() {
    }

    public void onMaximize() {
    }

    public void onWidgetToggled(boolean isActive) {
    }

    public void onVastAdReady(boolean isReady, JSONObject properties) {
    }

    public void onVastAdReadyWithProps(boolean isReady, JSONObject properties) {
    }

    public void onRewarded() {
    }

    public void onRewardedVideoStarted() {
    }

    public void onAdStateChanged(HtmlBannerView.AdState state) {
    }

    public void onViewReady2() {
    }
}
