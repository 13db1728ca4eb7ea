/*
 * Builds a free-amount picker with three parts: a grid of preset amounts, an "其他金额" row with an
 * amount input and unit, and a hidden PayTypeTipView for limit tips. Presets come from the card's
 * fen options as whole yuan. setMoney keeps the chosen yuan value and writes it in fen to the
 * intent's "amount" extra. checkMoney tests the current money before payment. The touch, click and
 * text-change listeners are created here, and the static accessors expose the input, popup, limits
 * and selection state.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.DefineMoneyClickListener;
import com.garvotor.outsdk.DefineMoneyTextWatcher;
import com.garvotor.outsdk.DefineMoneyTouchListener;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.StringResolver;
import com.garvotor.outsdk.pay.verticalview.PayTypeTipView;

import java.util.ArrayList;
import java.util.List;

/**
 * A free amount: the money options (BankCardInfo.options, in fen, shown in whole yuan) and an amount
 * input, from 1 yuan up to maxMoney. The chosen money, in yuan, is written to the intent's "amount"
 * in fen. The first option is the default.
 */
public class DefineMoneyView extends LinearLayout {
    private Intent intent;
    private String skin;
    private DrawableLoader drawables;
    private EditText editText;
    private PayTypeTipView popup;
    private List<TextView> optionViews = new ArrayList<TextView>();
    private int[] options;
    /**
     * Index and money of the default option; selectMoney sets both, and setDefaultSelectedMoney
     * applies them.
     */
    private int defaultIndex = 0;
    private int defaultMoney = 0;
    /**
     * Current money in whole yuan; 0 until an option or amount is set.
     */
    private int money = 0;
    /**
     * Set through setError, which also turns the input's text red; checkMoney fails while it is
     * true.
     */
    private boolean error = false;
    private View selectedView;
    private int maxAmount;
    private String currencyUnit;

    public DefineMoneyView(Context context, Intent intent, String skin, BankCardInfo card) {
        super(context);
        this.intent = intent;
        this.skin = skin;
        this.drawables = DrawableLoader.getInstance(context);
        // Integer division drops the fen: a maxMoney of 12345 gives 123 yuan.
        this.maxAmount = card.maxMoney / 100;
        this.currencyUnit = StringResolver.getString(StringIds.yuan);
        setOrientation(LinearLayout.VERTICAL);
        DefineMoneyTouchListener touchListener = new DefineMoneyTouchListener(this);
        setOnTouchListener(touchListener);

        // A null options array gives no presets rather than a crash.
        this.options = new int[card.options == null ? 0 : card.options.length];
        DefineMoneyClickListener clickListener = new DefineMoneyClickListener(this);
        for (int i = 0; i < this.options.length; i++) {
            // Fen to whole yuan: "1000" gives 10, and "1050" also gives 10 because the remainder
            // is dropped; a non-numeric option throws NumberFormatException.
            this.options[i] = Integer.parseInt(card.options[i]) / 100;
            TextView option = ChoiceCardMoney.addChoice(this, i, this.options[i] + this.currencyUnit);
            option.setTag(Integer.valueOf(i));
            option.setOnClickListener(clickListener);
            option.setOnTouchListener(touchListener);
            this.optionViews.add(option);
        }

        // addChoice puts each option into the grid's last child, so the input row must be added
        // after the whole grid.
        LinearLayout inputRow = InputCardView.inputRow(context, "其他金额：", this.drawables, skin);
        addView(inputRow);

        this.editText = InputCardView.newEdit(context, "请输入金额", touchListener);
        this.editText.setTextColor(-11909573);
        this.editText.addTextChangedListener(new DefineMoneyTextWatcher(this));
        inputRow.addView(this.editText);

        TextView unit = new TextView(context);
        unit.setText(this.currencyUnit);
        unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        unit.setTextColor(-11909573);
        inputRow.addView(unit);

        this.popup = new PayTypeTipView(context, intent, skin, card);
        addView(this.popup);

        // The first option becomes the default; with no options the default stays at index 0 and
        // money 0.
        if (this.options.length > 0) {
            selectMoney(this, 0);
        }
        // Applies the default so the intent's amount is written once at construction, "0" when
        // there are no options.
        setDefaultSelectedMoney();
    }

    /**
     * Shows every option unchecked.
     */
    public final void resetSelection() {
        for (TextView option : this.optionViews) {
            this.drawables.setCompoundDrawables(option, null, null, "single_choice_unchecked.png",
                    this.skin);
        }
    }

    /**
     * Takes the default option's money and checks it (money 0 without options).
     */
    public final void setDefaultSelectedMoney() {
        setMoney(this, this.defaultMoney);
        if (this.optionViews.size() > 0) {
            setSelectedView(this, this.optionViews.get(this.defaultIndex));
        }
    }

    /**
     * True when the money lies between 1 and the maximum; otherwise shows the tip of the limit.
     */
    public final boolean checkMoney() {
        // Zero, the value with no options and no input, fails here; the tip is anchored on the
        // amount input, which also takes focus.
        if (this.money < 1) {
            this.popup.showTip(this.editText, StringResolver.getString(StringIds.min_amount) + "1"
                    + this.currencyUnit);
            return false;
        }
        // Once money is at least 1, the result depends only on the error flag set through
        // setError.
        return !this.error;
    }

    public static void setError(DefineMoneyView view, boolean error) {
        view.error = error;
        view.editText.setTextColor(error ? Color.RED : -11909573);
    }

    public static EditText getEditText(DefineMoneyView view) {
        return view.editText;
    }

    public static void selectMoney(DefineMoneyView view, int index) {
        view.defaultIndex = index;
        // Stores only the default; the money and the check mark change later, through
        // setDefaultSelectedMoney.
        view.defaultMoney = view.options[index];
    }

    /**
     * Keeps the money (yuan) and writes it to the intent's "amount" in fen.
     */
    public static void setMoney(DefineMoneyView view, int money) {
        view.money = money;
        // Multiplied as a long so large yuan amounts cannot overflow int: 10 is written as "1000".
        view.intent.putExtra("amount", String.valueOf(money * 100L));
    }

    public static int getDefaultMoney(DefineMoneyView view) {
        return view.defaultMoney;
    }

    /**
     * Unchecks the option checked before and checks the given one; null leaves none checked.
     */
    public static void setSelectedView(DefineMoneyView view, View selected) {
        // Resets only the option checked before, not every option as resetSelection does.
        if (view.selectedView != null) {
            view.drawables.setCompoundDrawables((TextView) view.selectedView, null, null,
                    "single_choice_unchecked.png", view.skin);
        }
        view.selectedView = selected;
        if (selected != null) {
            view.drawables.setCompoundDrawables((TextView) selected, null, null,
                    "single_choice_checked.png", view.skin);
        }
    }

    public static PayTypeTipView getPopup(DefineMoneyView view) {
        return view.popup;
    }

    public static View getAnchorView(DefineMoneyView view) {
        return view.editText;
    }

    public static String getCurrencyUnit(DefineMoneyView view) {
        return view.currencyUnit;
    }

    public static int getMaxAmount(DefineMoneyView view) {
        return view.maxAmount;
    }
}
