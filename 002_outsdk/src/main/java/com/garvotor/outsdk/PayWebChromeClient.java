/*
 * Chrome client for the pay WebView that forwards page-load progress to the host activity.
 */
package com.garvotor.outsdk;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garvotor.outsdk.modules.PayWeb;

final class PayWebChromeClient extends WebChromeClient {
    final PayWebActivityControl control;

    PayWebChromeClient(PayWebActivityControl activityControl) {
        this.control = activityControl;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult jsPromptResult) {
        // Returning false leaves JavaScript prompts to the WebView's default handling.
        return false;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Page progress runs 0–100 while the activity's progress runs 0–10000, so 45 becomes 4500.
        PayWeb.getActivity(this.control.web)
                .setProgress(100 * newProgress);
    }
}
