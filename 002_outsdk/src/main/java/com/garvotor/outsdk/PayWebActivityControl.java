/*
 * Hosts a web-based pay page in a WebView whose state lives in a PayWeb instance. onCreateControl
 * has PayWeb build the layout, configures the WebView (user agent, JavaScript bridge, no saved
 * passwords or form data), reads the start URL from the intent, attaches this file's view and
 * chrome clients, loads the page, and registers a connectivity receiver that reloads through the
 * retry listener. onDestroyControl unregisters that receiver, and the back key is always handed to
 * PayWeb.handleBack.
 */
package com.garvotor.outsdk;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garvotor.outsdk.modules.PayWeb;
import com.garvotor.outsdk.webcontrol.NetApnChangeReceiver;
import com.garvotor.sdk.protocols.ActivityControlInterface;

public final class PayWebActivityControl extends BaseActivityControl {

    final PayWeb web;

    public PayWebActivityControl(final PayWeb web,
            final ActivityControlInterface activityControlInterface) {
        super(activityControlInterface);
        this.web = web;
    }

    @Override
    public final void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        // Must run first: the content layout and WebView fetched below are created here.
        PayWeb.initLayout(this.web);

        PayWeb.getActivity(this.web).setContentView(PayWeb.getContentLayout(this.web));

        PayWeb.getWebView(this.web).getSettings().setUseWideViewPort(true);
        PayWeb.getWebView(this.web).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The user agent is built as "<prefix>-<sdk version>;<source info>"; for example, version
        // 2.1 and source info "s" give "<prefix>-2.1;s".
        final StringBuilder ua = new StringBuilder();
        ua.append("Qhopensdk-").append(PayWeb.getSdkVersion(this.web)).append(";")
                .append(AppUtils.getSourceInfo(PayWeb.getActivity(this.web)));
        PayWeb.getWebView(this.web).getSettings().setUserAgentString(ua.toString());
        // JavaScript must be on for page scripts to call the bridge below.
        PayWeb.getWebView(this.web).getSettings().setJavaScriptEnabled(true);
        PayWeb.getWebView(this.web).getSettings().setBuiltInZoomControls(true);

        // The bridge is exposed to page scripts under the name "Android".
        PayWeb.getWebView(this.web).addJavascriptInterface(
                new PayWeb.JavaScriptInterface(this.web, PayWeb
                        .getActivity(this.web)), "Android");
        PayWeb.getWebView(this.web).getSettings().setSavePassword(false);
        PayWeb.getWebView(this.web).getSettings().setSaveFormData(false);

        // The start URL comes from the "web_url" extra and is null if that extra is missing.
        PayWeb.setUrl(this.web, PayWeb
                .getIntent(this.web).getStringExtra("web_url"));
        StringBuilder sb = new StringBuilder();
        sb.append("urls = ").append(PayWeb.getUrl(this.web));
        Logger.debug();

        // The start URL is passed through handleUrl before loading, just as
        // shouldOverrideUrlLoading does for later navigations.
        PayWeb.handleUrl(this.web, PayWeb.getActivity(this.web),
                PayWeb.getUrl(this.web));
        // Both clients keep this control so they can reach the PayWeb state.
        PayWeb.getWebView(this.web).setWebViewClient(new PayWebViewClient(
                this));
        PayWeb.getWebView(this.web).setWebChromeClient(new PayWebChromeClient(this));
        PayWeb.getWebView(this.web).loadUrl(PayWeb.getUrl(this.web));

        // Reload the page once the network connection changes
        PayWeb.setNetworkMonitor(this.web, new NetworkMonitor(
                PayWeb.getRetryListener(this.web)));
        final NetworkMonitor monitor = PayWeb.getNetworkMonitor(this.web);
        final Activity activity = PayWeb.getActivity(this.web);
        // With no activity there is nothing to register on, and the monitor stays unregistered.
        if (activity != null) {
            monitor.activity = activity;
            // Drops an earlier receiver, so a second create registers only one.
            if (monitor.receiver != null) {
                monitor.unregister();
            }
            monitor.receiver = new NetApnChangeReceiver(activity, monitor);
            monitor.filter = new IntentFilter();
            monitor.filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(monitor.receiver, monitor.filter);
        }

    }

    @Override
    public final void onDestroyControl() {
        // The null check covers the case where onCreateControl never set a monitor.
        if (PayWeb.getNetworkMonitor(this.web) != null) {
            PayWeb.getNetworkMonitor(this.web).unregister();
        }
        super.onDestroyControl();
    }

    @Override
    public final boolean onKeyDownControl(final int keyCode, final KeyEvent event) {
        // Back is always consumed; PayWeb decides whether to go back in history or close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.web.handleBack();
            return true;
        }
        return super.onKeyDownControl(keyCode, event);
    }
}
