/*
 * Handles a tap on a preset amount option. It clears the error state and the custom-amount input,
 * selects the option by the integer index held in its tag, sets the money to the view's default
 * money and records the tapped view as selected.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.view.DefineMoneyView;

/**
 * 金额选项的点击处理，清空输入框并选中对应的金额。
 * 
 */
public final class DefineMoneyClickListener implements View.OnClickListener {
    final DefineMoneyView defineMoneyView;

    public DefineMoneyClickListener(DefineMoneyView view) {
        defineMoneyView = view;
    }

    @Override
    public final void onClick(View v) {
        DefineMoneyView.setError(defineMoneyView, false);
        DefineMoneyView.getEditText(defineMoneyView).setText("");
        // 选中的钱
        Integer indexObj = (Integer) v.getTag();
        // The tag must be an Integer set on each option.
        DefineMoneyView.selectMoney(defineMoneyView, indexObj.intValue());
        DefineMoneyView.setMoney(defineMoneyView,
                DefineMoneyView.getDefaultMoney(defineMoneyView));
        DefineMoneyView.setSelectedView(defineMoneyView, v);
    }
}
