/*
 * Shows a confirmation box for the order named in the launching intent and hands the user's choice
 * to a Presenter. The constructor builds the box through PayOrderAlert. It then starts an
 * OrderInfoTask with the intent's app_order_id. This view is passed to the task as the order
 * source, which answers from the intent's extras. It is also the result callback, which fills the
 * Order and the summary text.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OrderInfoTask;
import com.garvotor.outsdk.OrderSource;
import com.garvotor.outsdk.PayCallback;
import com.garvotor.outsdk.ResultCallback;
import com.garvotor.outsdk.SubmitedOrderClickListener;
import com.garvotor.outsdk.pay.view.PayExplainOrErrorView;
import com.garvotor.outsdk.pay.view.PayOrderAlert;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks to confirm the order the game submitted (app_order_id, product_name, amount in fen), read
 * through OrderInfoTask. Back cancels the order and closes the screen; Pay confirms it.
 */
public class SubmitedOrderView extends FrameLayout implements OrderSource, ResultCallback {

    /** Whoever shows the view; it cancels or confirms the order. */
    public interface Presenter {
        void cancelOrder(String orderId);

        void confirmOrder(String orderId);
    }

    /** The order shown; reset() forgets it once confirmed. */
    public static class Order {
        public String orderId;
        public String productName;
        public String amount;

        public void reset() {
            this.orderId = null;
            this.productName = null;
            this.amount = null;
        }
    }

    private Activity activity;
    private Intent intent;
    private Presenter presenter;
    /**
     * Filled by onResult; stays empty when the order info is null.
     */
    private Order order = new Order();
    private TextView orderText;
    private Button backButton;
    private Button payButton;

    public SubmitedOrderView(Activity activity, Intent intent, Presenter presenter, PayCallback progress) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        this.presenter = presenter;
        LinearLayout box = PayOrderAlert.addBox(this);
        PayOrderAlert.addText(box, "确认订单", 17.0F, 0xFF333333);
        // Starts empty and receives the order summary once onResult runs.
        this.orderText = PayOrderAlert.addText(box, "", 14.0F, 0xFF666666);
        SubmitedOrderClickListener listener = new SubmitedOrderClickListener(this, (byte) 0);
        this.payButton = PayOrderAlert.addButton(box, "支付", listener);
        this.backButton = PayOrderAlert.addButton(box, "返回", listener);
        // Started last, after orderText exists, since onResult writes into it.
        new OrderInfoTask(activity, intent.getStringExtra("app_order_id"), this, this).start(progress);
    }

    /**
     * The order as the game submitted it with the pay intent; null without an order id.
     */
    @Override
    public Map queryOrderInfo(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        Map info = new HashMap();
        info.put("order_id", orderId);
        // Product name and amount come straight from the intent extras, so a missing extra is
        // stored as null.
        info.put("product_name", this.intent.getStringExtra("product_name"));
        info.put("amount", this.intent.getStringExtra("amount"));
        return info;
    }

    @Override
    public void onResult(Map info) {
        if (info == null) {
            // Shown instead of the summary; the order fields keep their previous values.
            new PayExplainOrErrorView(this.activity, this.intent, "未能读取订单信息", false).show();
            return;
        }
        this.order.orderId = (String) info.get("order_id");
        this.order.productName = (String) info.get("product_name");
        this.order.amount = (String) info.get("amount");
        String yuan;
        try {
            // The amount is in fen: "1999" gives 19.99, and "100" gives "1.0" because Float's
            // string form keeps one decimal.
            yuan = String.valueOf(Float.parseFloat(this.order.amount) / 100);
        } catch (Exception e) {
            // A missing or non-numeric amount makes parseFloat throw, and it shows as a dash
            // instead of failing the screen.
            yuan = "-";
        }
        this.orderText.setText("商品：" + this.order.productName + "\n金额：" + yuan + "元\n订单号："
                + this.order.orderId);
    }

    /**
     * One listener serves both buttons; these accessors expose the buttons, presenter, order and
     * activity to code outside the class.
     */
    public static Button getBackButton(SubmitedOrderView view) {
        return view.backButton;
    }

    public static Button getPayButton(SubmitedOrderView view) {
        return view.payButton;
    }

    public static Presenter getPresenter(SubmitedOrderView view) {
        return view.presenter;
    }

    public static Order getOrder(SubmitedOrderView view) {
        return view.order;
    }

    public static Activity getActivity(SubmitedOrderView view) {
        return view.activity;
    }
}
