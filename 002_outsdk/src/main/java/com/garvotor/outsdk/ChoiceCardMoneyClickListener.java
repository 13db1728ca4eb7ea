/*
 * Handles a tap on one of the amount choices of a ChoiceCardMoney. Every choice is restyled as
 * checked or unchecked with the view's skin, and the tapped choice's text is stored in the money
 * selector and parsed into the selector's card amount. The choice panel is then hidden.
 */
package com.garvotor.outsdk;

import android.view.View;
import android.widget.TextView;

import com.garvotor.outsdk.pay.view.ChoiceCardMoney;

public final class ChoiceCardMoneyClickListener implements View.OnClickListener {
    final ChoiceCardMoney choiceCardMoney;

    private ChoiceCardMoneyClickListener(ChoiceCardMoney view) {
        choiceCardMoney = view;
    }

    /**
     * The byte argument is ignored; this constructor only gives public access to the private one.
     */
    public ChoiceCardMoneyClickListener(ChoiceCardMoney view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View view) {
        for (TextView moneyView : ChoiceCardMoney
                .getChoices(choiceCardMoney)) {
            // 遍历所有的展示金额，选中的就设置为选中样式，没有选中的设置回原样式。
            boolean chosen = moneyView == view;
            ChoiceCardMoney.getStyler(choiceCardMoney).setCompoundDrawables(
                    moneyView,
                    null,
                    null,
                    chosen ? "single_choice_checked.png"
                            : "single_choice_unchecked.png",
                    ChoiceCardMoney
                            .getSkinName(choiceCardMoney));
            if (chosen) {
                // Without a money selector the tapped choice is only restyled, and no amount is
                // stored.
                if (ChoiceCardMoney.getMoneySelector(choiceCardMoney) != null) {
                    // getText is cast to String, so the choice texts must be plain strings.
                    String moneyStr = (String) moneyView.getText();
                    // 设置选中的金额数据，便于后续提交。
                    ChoiceCardMoney.getMoneySelector(choiceCardMoney)
                            .setSelectedValue(moneyStr);
                    // 发生变化的同时，刷新金额。
                    ChoiceCardMoney.getMoneySelector(choiceCardMoney).cardInfo.amount = ChoiceCardMoney
                            .parseAmount(moneyStr);
                }
            }
        }
        // 当选中一个金额的时候，隐藏弹出窗口。
        ChoiceCardMoney.getChoicePanel(choiceCardMoney)
                .setVisibility(View.GONE);
    }
}
