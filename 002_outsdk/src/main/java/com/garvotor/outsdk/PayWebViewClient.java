/*
 * WebView client for the pay page: it shows and hides the loading indicator and tracks load
 * failures. It sends every navigation through PayWeb.handleUrl, then keeps same-origin URLs inside
 * the view and opens others outside the app.
 */
package com.garvotor.outsdk;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvotor.outsdk.modules.PayWeb;

final class PayWebViewClient extends WebViewClient {
    final PayWebActivityControl control;

    PayWebViewClient(PayWebActivityControl activityControl) {
        this.control = activityControl;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Loading starts in onPageStarted and ends here or in onReceivedError.
        PayWeb.hideLoading(this.control.web);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url,
            final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        PayWeb.showLoading(this.control.web);

    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        PayWeb.hideLoading(this.control.web);
        // Marks the page as not loaded; PayWebRetryListener sets the flag back to true when it
        // reloads.
        PayWeb.setPageLoaded(this.control.web, false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public final void onReceivedSslError(final WebView view,
            final SslErrorHandler handler, final SslError error) {
        Logger.debug();
        // Cancelling means a page with a certificate error never loads.
        handler.cancel();
    }

    @Override
    public final void onTooManyRedirects(final WebView view,
            final Message cancelMsg, final Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view,
            final String url) {
        Logger.debug();
        // handleUrl sees every URL before it is routed.
        PayWeb.handleUrl(this.control.web, PayWeb.getActivity(this.control.web),
                url);
        // Origins are compared with the stored start URL, not with the page now shown.
        if (AppUtils.isSameOrigin(PayWeb.getUrl(this.control.web), url)) {
            view.loadUrl(url);
        } else if (!PayWeb.getActivity(this.control.web).isFinishing()) {
            AppUtils.openOutside(PayWeb.getActivity(this.control.web), url);
        }
        // Always true, so the WebView never loads a URL on its own; only the explicit loadUrl
        // above does.
        return true;
    }
}
