/*
 * Handles a click on the link in the title view's explanation. It asks the tip presenter for the
 * guide of the view's bank info, then dismisses the title view.
 */
package com.garvotor.outsdk;

import android.text.style.ClickableSpan;
import android.view.View;

import com.garvotor.outsdk.pay.verticalview.ZhifuTitleView;

/**
 * 充值说明界面链接点击事件。
 * 
 */
public final class ZhifuTitleSpan extends ClickableSpan {
    final ZhifuTitleView zhifuTitleView;

    public ZhifuTitleSpan(ZhifuTitleView view) {
        zhifuTitleView = view;
    }

    @Override
    public final void onClick(View view) {
        ZhifuTitleView.getTipPresenter(zhifuTitleView).requestGuide(
                ZhifuTitleView.getBankInfo(zhifuTitleView));
        ZhifuTitleView.dismiss(zhifuTitleView);
    }
}
