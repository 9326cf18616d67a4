/*
 * Shows a policy web page inside a white rounded card over a dimmed translucent window, with a
 * close button in the card's top-right corner. onCreate builds the whole view tree in code through
 * setupViews, whose order matters because each step adds to views made by the step before. The
 * embedded WebView blocks plain http requests and hands every other link to an external app, so a
 * tapped link never replaces the loaded page. With an origin point the card animates in from it on
 * show and back toward it on dismiss; card size follows orientation and device type and is
 * recomputed on rotation.
 */
package app.interstitial.dialogs;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.topbar.BackgroundLayout;
import app.ui.topbar.drawables.IconDrawable;
import app.webplayer.PlayerWebView;
import promo.ui.OrientationDialog;
import promo.ui.anim.AnimationUtils;
import promo.ui.widget.card.ThemedCardView;
import promo.ui.util.DeviceInfo;
import promo.ui.util.DeviceUtils;
import promo.ui.util.Logger;
import promo.ui.util.ScreenUtils;

public class PolicyDialog extends OrientationDialog {
    private final String tag = PolicyDialog.class.getSimpleName();
    /**
     * Fills the card and holds both the web view and the close icon; created in setupCard.
     */
    private BackgroundLayout contentLayout;
    private RelativeLayout rootLayout;
    private ThemedCardView cardView;
    /**
     * Pixel point used for the in and out animations; when null, show and dismiss happen without
     * animation.
     */
    private int[] origin;


    /**
     * Dims what lies behind the window to 0.7; the attributes are only changed when the window and
     * its params exist.
     */
    public PolicyDialog(Context context, int[] origin) {
        super(context, android.R.style.Theme_Translucent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            if (windowParams != null) {
                windowParams.dimAmount = 0.7f;
                window.setAttributes(windowParams);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this.origin = origin;
    }

    /**
     * Adds a wrap-content card centred in rootLayout with 10 dp padding and margin, then fills it
     * with contentLayout. rootLayout must already exist, and the RelativeLayout params given to
     * the card here are the ones updateLayoutSize later casts and resizes.
     */
    private void setupCard() {
        cardView = new ThemedCardView(getContext());

        cardView.setCardBackgroundColor(Color.WHITE);
        cardView.setRadius(DeviceInfo.dpToPx(getContext(), 4));


        int padding = DeviceInfo.dpToPx(getContext(), 10);
        cardView.setPadding(padding, padding, padding, padding);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(padding, padding, padding, padding);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        rootLayout.addView(cardView, layoutParams);

        contentLayout = new BackgroundLayout(getContext());

        cardView.addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


    }


    /**
     * Sizes the close icon to 5.8% of the shorter screen side, about 62 px on a 1080 by 1920
     * screen, and pins it to the top right of contentLayout with 5 dp margins.
     */
    private void setupCloseButton() {


        final Point point = ScreenUtils.getScreenSize(getContext());


        double minSize = Math.min(point.x, point.y);

        int size = (int) (minSize* 0.058);

        int color = Color.parseColor("#04a0e1");
        final IconDrawable closeIcon = new IconDrawable(getContext(),color);

        final ImageView closeButton = new ImageView(getContext());
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setImageDrawable(closeIcon);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs only when the click animation completes; a cancelled animation
                // leaves the dialog open.
                AnimationUtils.animateClick(v, 100, new AnimationUtils.DismissCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete() {
                        dismiss();

                    }
                });
            }
        });

        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(size, size);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.setMargins(0, DeviceInfo.dpToPx(getContext(), 5), DeviceInfo.dpToPx(getContext(), 5), 0);
        contentLayout.addView(closeButton, closeButtonParams);

        // Larger transparent touch area over the close button
        RelativeLayout closeArea = new RelativeLayout(getContext());
        // Forwards taps to the icon, so both paths run the same animated dismissal; the 55 dp area
        // sits on the card's right edge and is added after the content, above it.
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.performClick();
            }
        });
        closeArea.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceInfo.dpToPx(getContext(), 55),
                DeviceInfo.dpToPx(getContext(), 55));
        layoutParams.gravity = Gravity.RIGHT;

        cardView.addView(closeArea, layoutParams);


    }

    /**
     * Order matters: the root holds the card, the card holds contentLayout, the web view and close
     * icon go into contentLayout, and sizing needs the card's layout params.
     */
    private void setupViews() {
        createRootLayout();
        setupCard();
        setupWebView();
        setupCloseButton();
        updateLayoutSize();
    }

    private void createRootLayout() {
        rootLayout = new RelativeLayout(getContext());
    }


    private void setupWebView() {



        final WebView webView = new PlayerWebView(
                getContext());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);

        // Lets a secure page request http subresources, which the interceptor below then answers
        // with empty responses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith("http://")) {
                    return new WebResourceResponse(null, null, null);
                }

                return super.shouldInterceptRequest(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http://")) {

                    return true;
                }

                Intent intent;
                if (url.startsWith("mailto:")) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(tag, "No app opens " + url + ": " + e.getMessage());
                }

                return true;
            }
        });

        // Returning false leaves touches to the WebView's own handling, so scrolling still works.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        webView.setLongClickable(true);
        // Consumes long presses, so the WebView's default long-press behaviour never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);

        webView.loadUrl("https://sdk-vendor.example/v3policy/");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        contentLayout.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

    }


    /**
     * Portrait uses 80% of the shorter side for width and 50% of the longer side for height, so
     * 864 by 960 on a 1080 by 1920 screen. Landscape phones use 80% of the longer side with
     * wrapped height; landscape tablets use 70% of the longer side for both, giving a square card.
     */
    private void updateLayoutSize() {

        final RelativeLayout.LayoutParams viewCenterParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();


        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewCenterParams.width = (int) (Math.min(DeviceUtils.getScreenDimension(getContext(), true), DeviceUtils.getScreenDimension(getContext(), false)) * 0.8f);
            viewCenterParams.height = (int) (Math.max(DeviceUtils.getScreenDimension(getContext(), true), DeviceUtils.getScreenDimension(getContext(), false)) * 0.5f);
        } else {
            if (!DeviceUtils.isTablet(getContext())) {
                viewCenterParams.width = (int) (Math.max(DeviceUtils.getScreenDimension(getContext(), true), DeviceUtils.getScreenDimension(getContext(), false)) * 0.8f);
                viewCenterParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else {
                viewCenterParams.width = (int) (Math.max(DeviceUtils.getScreenDimension(getContext(), true), DeviceUtils.getScreenDimension(getContext(), false)) * 0.7f);
                viewCenterParams.height = viewCenterParams.width;
            }
        }
    }

    /**
     * With an origin, the real dismissal waits for the card's out animation to end; without one
     * the dialog closes at once.
     */
    @Override
    public void dismiss() {
        if (origin != null) {
            AnimationUtils.animateOut(cardView, origin, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PolicyDialog.super.dismiss();


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } else {
            super.dismiss();

        }

    }


    @Override
    protected void onOrientationChanged(boolean isPortrait) {
        super.onOrientationChanged(isPortrait);
        updateLayoutSize();


    }

    /**
     * Builds the whole view tree before rootLayout is handed to setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        setContentView(rootLayout);
    }


    /**
     * Hides the card until it has been laid out, then animates it in from origin and makes it
     * visible as the animation starts, or simply shows it when there is no origin.
     */
    @Override
    public void show() {
        super.openDialog();
        cardView.setVisibility(View.INVISIBLE);
        DeviceInfo.whenLaidOut(cardView, new DeviceInfo.LayoutCallback() {
            @Override
            public void onLayout() {
                if (origin != null) {
                    AnimationUtils.animateIn(cardView, origin, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                            cardView.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    cardView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
