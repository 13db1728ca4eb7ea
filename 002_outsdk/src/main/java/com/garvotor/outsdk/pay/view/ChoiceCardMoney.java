package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.ChoiceCardMoneyClickListener;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.StringResolver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of a top-up card's face values: BankCardInfo.options (in fen) shown in yuan, three
 * a row. A choice sets the money selector's value and the card amount (in fen). The first choice is
 * selected at the start.
 */
public class ChoiceCardMoney extends LinearLayout {
    private List<TextView> choices = new ArrayList<TextView>();
    private DrawableLoader drawables;
    private String skinName;
    private InputCardView moneySelector;

    public ChoiceCardMoney(Context context, String skinName, BankCardInfo card,
            InputCardView moneySelector) {
        super(context);
        this.skinName = skinName;
        this.moneySelector = moneySelector;
        this.drawables = DrawableLoader.getInstance(context);
        setOrientation(LinearLayout.VERTICAL);
        this.drawables.loadDrawable(this, "drop_down.9.png", skinName);

        ChoiceCardMoneyClickListener clickListener = new ChoiceCardMoneyClickListener(this, (byte) 0);
        String unit = StringResolver.getString(StringIds.yuan);
        for (int i = 0; i < card.options.length; i++) {
            TextView choice = addChoice(this, i, toYuan(card.options[i]) + unit);
            this.drawables.setCompoundDrawables(choice, null, null, "single_choice_unchecked.png",
                    skinName);
            choice.setOnClickListener(clickListener);
            this.choices.add(choice);
        }
        // The listener checks the choice, sets the selector and hides this panel.
        if (this.choices.size() > 0) {
            this.choices.get(0).performClick();
        }
    }

    /**
     * Adds the i-th choice to a grid of three a row (also the free amount's options); the grid's
     * rows are its last children.
     */
    static TextView addChoice(LinearLayout grid, int i, String text) {
        Context context = grid.getContext();
        if (i % 3 == 0) {
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(context, 40.0F)));
            grid.addView(row);
        }
        TextView choice = new TextView(context);
        choice.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        choice.setGravity(Gravity.CENTER);
        choice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        choice.setTextColor(-11909573);
        choice.setText(text);
        ((LinearLayout) grid.getChildAt(grid.getChildCount() - 1)).addView(choice);
        return choice;
    }

    /**
     * Fen to yuan, without trailing zeros: "1000" gives "10", "150" gives "1.5".
     */
    public static String toYuan(String fen) {
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * A choice's text ("10元") back to fen ("1000").
     */
    public static String parseAmount(String text) {
        String yuan = text.replace(StringResolver.getString(StringIds.yuan), "").trim();
        return new BigDecimal(yuan).movePointRight(2).toBigInteger().toString();
    }

    /**
     * Closes the panel; the input view's touch listener calls it as its drop-down.
     */
    public final void dismiss() {
        setVisibility(View.GONE);
    }

    public static List<TextView> getChoices(ChoiceCardMoney view) {
        return view.choices;
    }

    public static DrawableLoader getStyler(ChoiceCardMoney view) {
        return view.drawables;
    }

    public static String getSkinName(ChoiceCardMoney view) {
        return view.skinName;
    }

    public static InputCardView getMoneySelector(ChoiceCardMoney view) {
        return view.moneySelector;
    }

    public static View getChoicePanel(ChoiceCardMoney view) {
        return view;
    }
}
