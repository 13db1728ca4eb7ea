/*
 * Calls toggle on the ZhifuTitleView's titleHelper for each click; the clicked view itself is not
 * inspected.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.verticalview.ZhifuTitleView;

/**
 * 页面标题的点击处理，显示或收起。
 * 
 */
public final class ZhifuTitleClickListener implements View.OnClickListener {
    final ZhifuTitleView zhifuTitleView;

    public ZhifuTitleClickListener(ZhifuTitleView view) {
        zhifuTitleView = view;
    }

    @Override
    public final void onClick(View v) {
        zhifuTitleView.titleHelper.toggle();
    }
}
