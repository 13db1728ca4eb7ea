package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvotor.outsdk.PayExplainOrErrorClickListener;

/**
 * Shows an error over the pay screen. Closing an error of an order's payment (app_order_id set)
 * also closes the screen, unless it came from the records.
 */
public class PayExplainOrErrorView extends FrameLayout {
    private Activity activity;
    private Intent intent;
    private boolean fromRecords;

    /** fromRecords when the records panel shows the error. */
    public PayExplainOrErrorView(Activity activity, Intent intent, String error, boolean fromRecords) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        this.fromRecords = fromRecords;
        LinearLayout box = PayOrderAlert.addBox(this);
        PayOrderAlert.addText(box, "提示", 17.0F, 0xFF333333);
        PayOrderAlert.addText(box, error, 14.0F, 0xFF666666);
        PayOrderAlert.addButton(box, "关闭", new PayExplainOrErrorClickListener(this, (byte) 0));
    }

    /**
     * Puts the view over the pay screen (as the PayMainLayout's popup when there is one).
     */
    public final void show() {
        ViewGroup content = (ViewGroup) this.activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof PayMainLayout) {
            ((PayMainLayout) content.getChildAt(0)).showPopup(this);
        } else {
            content.addView(this);
        }
    }

    public final void hide() {
        setVisibility(View.GONE);
    }

    public static Intent getIntent(PayExplainOrErrorView view) {
        return view.intent;
    }

    public static Activity getActivity(PayExplainOrErrorView view) {
        return view.activity;
    }

    public static boolean isFromRecords(PayExplainOrErrorView view) {
        return view.fromRecords;
    }
}
