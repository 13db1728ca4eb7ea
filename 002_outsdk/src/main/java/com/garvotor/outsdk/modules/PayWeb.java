/*
 * Runs the pay web screen. run keeps the activity, intent and version, requests the window
 * features and installs PayWebActivityControl by reflection. The static methods give the control
 * access to build the views, set the URL, toggle loading and record whether a page loaded.
 * getRetryListener passes a network change on to the shared retry listener only after a failed
 * page. The page talks back through JavaScriptInterface, and both backToGameUI and a matching
 * return URL send the back broadcast.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvotor.outsdk.ActivityRunner;
import com.garvotor.outsdk.Logger;
import com.garvotor.outsdk.NetworkMonitor;
import com.garvotor.outsdk.NetworkRetryListener;
import com.garvotor.outsdk.PayWebActivityControl;
import com.garvotor.outsdk.PayWebRetryListener;
import com.garvotor.sdk.protocols.ActivityControlInterface;

/**
 * The pay web (service 3): shows the page of the "web_url" extra in a WebView with a loading
 * indicator, and reloads a page that failed once the network changes.
 */
public final class PayWeb implements ActivityRunner {
    private Activity activity;
    private Intent intent;
    private String sdkVersion;
    private String url;
    private FrameLayout contentLayout;
    private WebView webView;
    private ProgressBar loadingView;
    private NetworkMonitor networkMonitor;
    /**
     * There is one listener for the life of this screen, and every wrapper from getRetryListener
     * forwards to it.
     */
    private final PayWebRetryListener retryListener = new PayWebRetryListener(this, (byte) 0);
    /** false after a page failed to load; a network change then reloads it. */
    private boolean pageLoaded = true;

    @Override
    public final void run(ActivityControlInterface proxy, int requestCode, Intent data) {
        this.activity = (Activity) proxy;
        this.intent = data;
        this.sdkVersion = data.getStringExtra("insdk_version");
        // Both window features must be requested before content is set, so they come before the
        // control is installed.
        this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        try {
            // The method is looked up on the activity's own class only; a failure is only logged.
            this.activity.getClass().getDeclaredMethod("setActivityControl", new Class[]{ActivityControlInterface.class})
                    .invoke(this.activity, new Object[]{new PayWebActivityControl(this, proxy)});
        } catch (Exception e) {
            Logger.error();
        }
    }

    /** Back goes back in the page history; with none left the screen closes. */
    public final void handleBack() {
        // Before initLayout there is no WebView, so back just finishes the screen.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.activity.finish();
        }
    }

    /** Back to the game: closes this screen and, by "back_to_broadcast", the pay screen under it. */
    static void backToGame(Activity activity) {
        // The broadcast goes out before finish, and Pay.BackToGameReceiver reacts to it by
        // finishing its own activity.
        activity.sendBroadcast(new Intent("back_to_broadcast"));
        activity.finish();
    }

    /**
     * Must run before showLoading or hideLoading, which use the progress bar without a null check.
     * The bar sits centered over the full-size WebView and starts hidden.
     */
    public static void initLayout(PayWeb web) {
        web.contentLayout = new FrameLayout(web.activity);
        web.webView = new WebView(web.activity);
        web.contentLayout.addView(web.webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        web.loadingView = new ProgressBar(web.activity);
        web.loadingView.setVisibility(View.GONE);
        web.contentLayout.addView(web.loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The page reached the "return_uri" of the pay URL: the payment is over, back to the game. */
    public static void handleUrl(PayWeb web, Activity activity, String url) {
        // A null url is replaced by an empty string, so Uri.parse always receives text.
        Uri page = Uri.parse(web.url == null ? "" : web.url);
        // getQueryParameter throws on opaque URIs such as a mailto: one, so those yield null here
        // instead.
        String returnUri = page.isHierarchical() ? page.getQueryParameter("return_uri") : null;
        // This is a prefix match: with a return_uri of R, any loaded url that begins with R, such
        // as R plus a query string, goes back to the game. An empty or missing return_uri never
        // matches.
        if (!TextUtils.isEmpty(returnUri) && url != null && url.startsWith(returnUri)) {
            backToGame(activity);
        }
    }

    public static Activity getActivity(PayWeb web) {
        return web.activity;
    }

    public static Intent getIntent(PayWeb web) {
        return web.intent;
    }

    public static String getSdkVersion(PayWeb web) {
        return web.sdkVersion;
    }

    public static View getContentLayout(PayWeb web) {
        return web.contentLayout;
    }

    public static WebView getWebView(PayWeb web) {
        return web.webView;
    }

    public static String getUrl(PayWeb web) {
        return web.url;
    }

    public static void setUrl(PayWeb web, String url) {
        web.url = url;
    }

    public static void showLoading(PayWeb web) {
        web.loadingView.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(PayWeb web) {
        web.loadingView.setVisibility(View.GONE);
    }

    /**
     * Records whether the last load succeeded; the retry wrapper reads it at each network change.
     */
    public static void setPageLoaded(PayWeb web, boolean loaded) {
        web.pageLoaded = loaded;
    }

    public static NetworkMonitor getNetworkMonitor(PayWeb web) {
        return web.networkMonitor;
    }

    public static void setNetworkMonitor(PayWeb web, NetworkMonitor monitor) {
        web.networkMonitor = monitor;
    }

    /** Retries only after a failed page. */
    public static NetworkRetryListener getRetryListener(final PayWeb web) {
        // Each call makes a new wrapper, but every wrapper reads pageLoaded when the change
        // arrives, not when it was created.
        return new NetworkRetryListener() {
            @Override
            public void onRetry() {
                // While the page is loaded, network changes are ignored.
                if (!web.pageLoaded) {
                    web.retryListener.onRetry();
                }
            }
        };
    }

    /** What the pay page calls as "Android". */
    public static class JavaScriptInterface {
        final PayWeb web;
        final Activity activity;

        public JavaScriptInterface(PayWeb web, Activity activity) {
            this.web = web;
            this.activity = activity;
        }

        /**
         * WebView calls these bridge methods on a background thread, not the main one.
         */
        @JavascriptInterface
        public void backToGameUI() {
            PayWeb.backToGame(this.activity);
        }

        @JavascriptInterface
        public void backToPayUI() {
            // Closes only this web screen, without the back broadcast, so the screen beneath it
            // stays open.
            this.activity.finish();
        }

        @JavascriptInterface
        public void showToast(final String msg) {
            // Toasts must be shown on the main thread, hence the post.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JavaScriptInterface.this.activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
