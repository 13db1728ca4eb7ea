package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.BooleanCallback;
import com.garvotor.outsdk.CardPayTask;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.PayCallback;
import com.garvotor.outsdk.PayTplConfirmCallback;
import com.garvotor.outsdk.PayTplResponseCallback;
import com.garvotor.outsdk.PayUrlBuilder;
import com.garvotor.outsdk.PublicKeyEncryptor;
import com.garvotor.outsdk.StatisticsReporter;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.StringResolver;
import com.garvotor.outsdk.pay.view.ChoiceCardMoney;
import com.garvotor.outsdk.pay.view.DefineMoneyView;
import com.garvotor.outsdk.pay.view.InputCardView;

/**
 * The chosen pay type's form, by its template (tpl):
 * CARD/JCARD: face value, card number and password; the submit runs CardPayTask and
 * PayTplResponseCallback handles the answer.
 * Others ("360bi": 360币, 支付宝): the amount (typed in DefineMoneyView when the intent has none),
 * the tip and the action button; a confirm dialog (PayTplConfirmCallback) goes on to the pay web,
 * service 3 of the same host activity.
 * The pay result goes to the PayCallback. The form is also its own loading view: hide() ends the
 * loading, showError() reports an error.
 */
public class PayTplView extends LinearLayout implements View.OnClickListener,
        DialogInterface.OnClickListener {
    private Activity activity;
    private Intent intent;
    private String skin;
    private BankCardInfo card;
    private PayCallback callback;
    private BooleanCallback confirmCallback = new PayTplConfirmCallback(this, (byte) 0);
    private InputCardView inputCardView;
    private DefineMoneyView defineMoneyView;
    private PayTypeTipView statusTip;
    private Button actionButton;
    private String orderId;

    public PayTplView(Activity activity, Intent intent, String skin, BankCardInfo card,
            PayCallback callback) {
        super(activity);
        this.activity = activity;
        // The form's own copy: it sets "bank_code" and, for a typed money, "amount".
        this.intent = new Intent(intent);
        this.intent.putExtra("bank_code", card.bankCode);
        this.skin = skin;
        this.card = card;
        this.callback = callback;
        setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dipToPx(activity, 10.0F);
        setPadding(padding, 0, padding, padding);

        addView(new ZhifuTitleView(activity, this.intent, skin, card));

        if ("CARD".equals(card.tpl) || "JCARD".equals(card.tpl)) {
            this.inputCardView = new InputCardView(activity, this.intent, skin, card);
            addView(this.inputCardView);
        } else {
            String amount = this.intent.getStringExtra("amount");
            if (TextUtils.isEmpty(amount) || "0".equals(amount)) {
                this.defineMoneyView = new DefineMoneyView(activity, this.intent, skin, card);
                addView(this.defineMoneyView);
            } else {
                addView(newText("金额：" + ChoiceCardMoney.toYuan(amount)
                        + StringResolver.getString(StringIds.yuan), 16.0F));
            }
        }
        if (!TextUtils.isEmpty(card.tip)) {
            addView(newText(card.tip, 13.3F));
        }

        this.statusTip = new PayTypeTipView(activity, this.intent, skin, card);
        addView(this.statusTip);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity, 44.0F));
        buttonParams.topMargin = AppUtils.dipToPx(activity, 10.0F);
        this.actionButton = new Button(activity);
        this.actionButton.setLayoutParams(buttonParams);
        this.actionButton.setText(TextUtils.isEmpty(card.actionText) ? "确定" : card.actionText);
        this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.actionButton.setTextColor(Color.WHITE);
        DrawableLoader.getInstance(activity).setBackgroundSelector(this.actionButton,
                "dr_btn_normal.9.png", "dr_btn_press.9.png", null, skin);
        this.actionButton.setOnClickListener(this);
        addView(this.actionButton);
    }

    private TextView newText(String text, float size) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dipToPx(this.activity, 6.0F);
        TextView textView = new TextView(this.activity);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textView.setTextColor(-11909573);
        return textView;
    }

    /**
     * The action button: a card form submits, the others ask for confirmation first.
     */
    @Override
    public final void onClick(View v) {
        if (this.inputCardView != null) {
            submitCard();
        } else {
            confirm();
        }
    }

    private void submitCard() {
        if (!this.inputCardView.checkInputs() || !AppUtils.checkNetwork(this.activity,
                StringResolver.getString(StringIds.network_not_connected), this.skin)) {
            return;
        }
        AppUtils.hideSoftInput(this);
        this.actionButton.setEnabled(false);
        this.statusTip.showTip(null, StringResolver.getString(StringIds.waiting_for_recharge));
        this.callback.onStart();
        // The request says crypt_type=rsa: card number and password go encrypted with the app's
        // public key.
        PublicKeyEncryptor encryptor = PublicKeyEncryptor.getInstance(this.activity);
        new CardPayTask(this.activity, this.intent, encryptor.encrypt(this.inputCardView.getCardNo()),
                encryptor.encrypt(this.inputCardView.getCardPwd()), this.card.amount)
                .executeWith(new PayTplResponseCallback(this, (byte) 0));
    }

    private void confirm() {
        this.statusTip.hide();
        if ((this.defineMoneyView != null && !this.defineMoneyView.checkMoney())
                || !AppUtils.checkNetwork(this.activity,
                        StringResolver.getString(StringIds.network_not_connected), this.skin)) {
            return;
        }
        new AlertDialog.Builder(this.activity)
                .setTitle(this.card.payTypeName)
                .setMessage("确认支付" + ChoiceCardMoney.toYuan(this.intent.getStringExtra("amount"))
                        + StringResolver.getString(StringIds.yuan) + "？")
                .setPositiveButton(StringResolver.getString(StringIds.confirm), this)
                .setNegativeButton("取消", this)
                .setCancelable(false)
                .show();
    }

    /**
     * The confirm dialog's buttons.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.confirmCallback.onResult(Boolean.valueOf(which == DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Goes on to the pay web: the host activity's class again, with this form's extras,
     * function_code 3 and the signed pay URL as web_url. account is "none" for the types paid
     * there; the page asks for what it needs.
     */
    public final void pay(String account, String amount, String payMethod) {
        this.intent.putExtra("amount", amount);
        this.intent.putExtra("bank_code", payMethod);
        this.callback.onStart();
        Intent web = new Intent(this.activity, this.activity.getClass());
        web.putExtras(this.intent);
        web.putExtra("function_code", 3);
        web.putExtra("web_url", PayUrlBuilder.buildPayUrl(this.activity, this.intent));
        this.activity.startActivity(web);
    }

    /**
     * Clears the card number and password after a submitted payment.
     */
    public final void clearInputs() {
        if (this.inputCardView != null) {
            this.inputCardView.clear();
        }
    }

    /**
     * Reports the submitted payment with its order id.
     */
    public final void showResult(String orderId) {
        this.callback.onResult(true, orderId, StringResolver.getString(StringIds.pay_succeed));
    }

    /**
     * As the loading view: ends the loading state.
     */
    public final void hide() {
        this.statusTip.hide();
        this.actionButton.setEnabled(true);
    }

    /**
     * As the loading view: ends the loading state and reports the error to the PayCallback.
     */
    public final void showError(int code, String msg) {
        hide();
        this.callback.onError(code, msg);
    }

    public static Intent getIntent(PayTplView view) {
        return view.intent;
    }

    public static String getPayMethod(PayTplView view) {
        return view.card.bankCode;
    }

    public static void onPayCancelled(PayTplView view) {
        view.statusTip.showTip(null, "已取消支付");
    }

    public static Context getContext(PayTplView view) {
        return view.activity;
    }

    public static String getSkinName(PayTplView view) {
        return view.skin;
    }

    public static void setOrderId(PayTplView view, String orderId) {
        view.orderId = orderId;
    }

    public static PayTplView getLoadingView(PayTplView view) {
        return view;
    }

    public static String getResultData(PayTplView view) {
        return view.orderId;
    }

    public static StatisticsReporter getStatistics(PayTplView view) {
        return StatisticsReporter.getInstance();
    }
}
