/*
 * Builds the pay form's header as a vertical layout. At the top is a clickable 40dp row with the
 * pay type's name and a "充值说明" link span. Below it is a PayTypeTipView that starts hidden. Clicks
 * on the row go to ZhifuTitleClickListener, and taps on the link go to ZhifuTitleSpan.
 * requestGuide starts a BankGuideTask for a bank code, and ZhifuTitleGuideCallback handles its
 * result.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.BankGuideTask;
import com.garvotor.outsdk.ZhifuTitleClickListener;
import com.garvotor.outsdk.ZhifuTitleGuideCallback;
import com.garvotor.outsdk.ZhifuTitleSpan;

/**
 * The pay form's title: the pay type's name and the "充值说明" link. A tap on the title shows or
 * collapses the type's explanation (titleHelper); the link fetches the type's guide and collapses it.
 */
public class ZhifuTitleView extends LinearLayout {
    /**
     * Created in the constructor and added after the title row, so the explanation opens below the
     * title.
     */
    public PayTypeTipView titleHelper;

    private Intent intent;
    private BankCardInfo bankInfo;

    public ZhifuTitleView(Context context, Intent intent, String skin, BankCardInfo card) {
        super(context);
        this.intent = intent;
        // A copy that carries only the bank code and pay type name; the third field is left null.
        this.bankInfo = new BankCardInfo(card.bankCode, card.payTypeName, null);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                AppUtils.dipToPx(context, 40.0F)));
        titleRow.setOnClickListener(new ZhifuTitleClickListener(this));
        addView(titleRow);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 on a zero width lets the name take all free space, which pushes the link to the
        // row's right end.
        titleParams.weight = 1.0F;
        TextView titleText = new TextView(context);
        titleText.setLayoutParams(titleParams);
        titleText.setText(card.payTypeName);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        titleText.setTextColor(-11909573);
        titleRow.addView(titleText);

        SpannableString link = new SpannableString("充值说明");
        link.setSpan(new ZhifuTitleSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView linkText = new TextView(context);
        linkText.setText(link);
        linkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        // Without LinkMovementMethod the span would not receive taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        titleRow.addView(linkText);

        this.titleHelper = new PayTypeTipView(context, intent, skin, card);
        addView(this.titleHelper);
    }

    /**
     * Fetches the guide of the bank code; ZhifuTitleGuideCallback stores it with PayExplainDao.
     */
    public final void requestGuide(BankCardInfo info) {
        new BankGuideTask(getContext(), this.intent, info.bankCode)
                .executeWith(new ZhifuTitleGuideCallback(this));
    }

    /**
     * Returns the view itself, so callers that expect a tip presenter receive this title.
     */
    public static ZhifuTitleView getTipPresenter(ZhifuTitleView view) {
        return view;
    }

    public static BankCardInfo getBankInfo(ZhifuTitleView view) {
        return view.bankInfo;
    }

    public static Context getContext(ZhifuTitleView view) {
        return view.getContext();
    }

    /**
     * Hides only the explanation below; the title row stays visible.
     */
    public static void dismiss(ZhifuTitleView view) {
        view.titleHelper.hide();
    }
}
