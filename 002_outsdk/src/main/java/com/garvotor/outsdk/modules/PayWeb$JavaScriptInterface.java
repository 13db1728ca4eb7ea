package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/** What the pay page calls as "Android". */
public class PayWeb$JavaScriptInterface {
    final PayWeb web;
    final Activity activity;

    public PayWeb$JavaScriptInterface(PayWeb web, Activity activity) {
        this.web = web;
        this.activity = activity;
    }

    @JavascriptInterface
    public void backToGameUI() {
        PayWeb.backToGame(this.activity);
    }

    @JavascriptInterface
    public void backToPayUI() {
        this.activity.finish();
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PayWeb$JavaScriptInterface.this.activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
