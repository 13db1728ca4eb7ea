package com.garvotor.outsdk.pay.verticalview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.BankGuideTask;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.PayExplainDao;
import com.garvotor.outsdk.PayTypeTipGuideCallback;
import com.garvotor.outsdk.PayTypeTipSpan;

/**
 * The pay type's tip box, hidden at the start. It serves three ways: the tip of the money and card inputs
 * (showTip, isShowing, hide), the explanation under the form title (toggle: the stored
 * explanation of the type with a "充值指南" link), and the presenter that fetches the type's guide
 * (requestGuide).
 */
public class PayTypeTipView extends TextView {
    private Intent intent;
    private BankCardInfo card;
    private BankCardInfo bankInfo;

    public PayTypeTipView(Context context, Intent intent, String skin, BankCardInfo card) {
        super(context);
        this.intent = intent;
        this.card = card;
        this.bankInfo = new BankCardInfo(card.bankCode, card.payTypeName, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dipToPx(context, 4.0F);
        setLayoutParams(params);
        int padding = AppUtils.dipToPx(context, 8.0F);
        setPadding(padding, padding, padding, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        setTextColor(-11909573);
        DrawableLoader.getInstance(context).loadDrawable(this, "tip_bg.9.png", skin);
        setVisibility(View.GONE);
    }

    /**
     * Shows the text and moves the focus to the anchor, the input the tip is about.
     */
    public final void showTip(View anchor, String text) {
        setText(text);
        setVisibility(View.VISIBLE);
        if (anchor != null) {
            anchor.requestFocus();
        }
    }

    public final boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public final void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Hides a shown explanation; otherwise shows the explanation stored for the type (read anew,
     * so a guide fetched meanwhile shows) followed by the "充值指南" link.
     */
    public final void toggle() {
        if (isShowing()) {
            hide();
            return;
        }
        String explain = PayExplainDao.queryExplain(getContext(), this.card);
        String prefix = TextUtils.isEmpty(explain) ? "" : explain + " ";
        String link = "充值指南";
        SpannableString text = new SpannableString(prefix + link);
        text.setSpan(new PayTypeTipSpan(this), prefix.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
        setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the guide of the bank code; PayTypeTipGuideCallback stores it with PayExplainDao.
     */
    public final void requestGuide(BankCardInfo info) {
        new BankGuideTask(getContext(), this.intent, info.bankCode)
                .executeWith(new PayTypeTipGuideCallback(this));
    }

    public static PayTypeTipView getTipPresenter(PayTypeTipView view) {
        return view;
    }

    public static BankCardInfo getBankInfo(PayTypeTipView view) {
        return view.bankInfo;
    }

    public static String getBankCode(PayTypeTipView view) {
        return view.bankInfo.bankCode;
    }

    public static Context getContext(PayTypeTipView view) {
        return view.getContext();
    }

    public static void dismiss(PayTypeTipView view) {
        view.hide();
    }
}
