/*
 * Creates a new HtmlBannerView on each call. With preload, the view is also stored in a static
 * field, replacing any earlier one.
 */
package app.sdk.ads.interstitial.html.banner;

import android.content.Context;

import html.banner.HtmlBannerView;

/**
 * Makes the HTML wrapper views. A preloaded one is kept, so that its page goes on loading.
 */
public final class HtmlBannerFactory {

    private static HtmlBannerView preloaded;

    private HtmlBannerFactory() {
    }

    public static HtmlBannerView create(Context context, boolean preload) {
        HtmlBannerView view = new HtmlBannerView(context, false);
        if (preload) {
            preloaded = view;
        }
        return view;
    }
}
