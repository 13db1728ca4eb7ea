/*
 * Maps the pay_result extra to one of three messages and shows it in a ResultDialog whose only
 * button dismisses it. Any other value shows nothing.
 */
package com.garvotor.outsdk.uppay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garvotor.outsdk.DismissClickListener;
import com.garvotor.outsdk.ResultDialog;

/** Shows the UnionPay plug-in's "pay_result" (success, fail, cancel) in a result dialog. */
public final class GarvoTorResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the extra is absent, and null matches none of the
        // branches, so it ends at the early return.
        String result = intent.getStringExtra("pay_result");
        String message;
        if ("success".equals(result)) {
            message = "支付成功";
        } else if ("fail".equals(result)) {
            message = "支付失败";
        } else if ("cancel".equals(result)) {
            message = "支付取消";
        } else {
            return;
        }
        ResultDialog dialog = new ResultDialog(this, context);
        dialog.setTitle("支付结果");
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DismissClickListener(this));
        dialog.show();
    }
}
