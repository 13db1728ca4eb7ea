/*
 * Checks each edit of the custom amount field and turns the digits in the text into an int amount.
 * The amount then leads to a minimum-amount tip, a maximum-amount tip, or acceptance. Tips are
 * shown through the view's popup, anchored to its anchor view. Each branch updates the error flag,
 * the selection and the money on the same DefineMoneyView. Only onTextChanged does any work.
 */
package com.garvotor.outsdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.garvotor.outsdk.pay.view.DefineMoneyView;

/**
 * 自定义金额的输入监听器。
 * 
 */
public final class DefineMoneyTextWatcher implements TextWatcher {
    final DefineMoneyView defineMoneyView;

    public DefineMoneyTextWatcher(DefineMoneyView view) {
        defineMoneyView = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        try {
            // Text without digits counts as 0. Above 2147483647 the NumberFormatException is only
            // logged and nothing changes.
            int money = Integer.parseInt("0" + AppUtils.extractDigits(s.toString()));
            String log = " s = " + s.toString() + " ,money = " + money
                    + " ,start = " + start;
            Logger.debug();

            // Zero comes from an empty field, text without digits, or only zeros.
            if (money == 0) {
                // start + count is 0 only when nothing was inserted at position 0, as when the
                // last character is deleted. That case returns to the default selection. Typing
                // "0" into an empty field gives 0 + 1 = 1, so the tip is shown instead.
                if ((start + count) != 0) {
                    // The tip reads as the min_amount text, then 1, then the currency unit.
                    DefineMoneyView.getPopup(defineMoneyView).showTip(
                            DefineMoneyView.getAnchorView(defineMoneyView),
                            StringResolver.getString(StringIds.min_amount)
                                            + "1"
                                            + DefineMoneyView
                                                    .getCurrencyUnit(defineMoneyView));
                    DefineMoneyView.setError(defineMoneyView, true);
                    DefineMoneyView.setSelectedView(defineMoneyView, null);
                    // The money is stored as 0 while the error flag is set.
                    DefineMoneyView.setMoney(defineMoneyView, money);
                } else {
                    DefineMoneyView.setError(defineMoneyView, false);
                    defineMoneyView.resetSelection();
                    defineMoneyView.setDefaultSelectedMoney();
                }
            } else if (money > DefineMoneyView.getMaxAmount(defineMoneyView)) {
                // 超出最大金额时提示并标记错误
                DefineMoneyView.getPopup(defineMoneyView)
                        .showTip(
                                DefineMoneyView.getAnchorView(defineMoneyView),
                                StringResolver.getString(StringIds.max_amount)
                                        + DefineMoneyView
                                                .getMaxAmount(defineMoneyView)
                                        + DefineMoneyView
                                                .getCurrencyUnit(defineMoneyView));
                // Above the maximum only the error flag changes; the money and selection keep
                // their earlier values.
                DefineMoneyView.setError(defineMoneyView, true);
            } else {

                // Any value from 1 up to the maximum becomes the new money.
                DefineMoneyView.setMoney(defineMoneyView, money);
                defineMoneyView.resetSelection();
                DefineMoneyView.setError(defineMoneyView, false);
                // 输入了新的金额时，上一个选中的选项就需要置空
                DefineMoneyView.setSelectedView(defineMoneyView, null);
            }
        } catch (NumberFormatException e) {
            Logger.error();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
