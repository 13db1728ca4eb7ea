package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.InputCardDismissTouchListener;
import com.garvotor.outsdk.InputCardTouchListener;
import com.garvotor.outsdk.pay.verticalview.PayTypeTipView;

/**
 * A top-up card's inputs: the face value (a ChoiceCardMoney drop-down, left out when there are no
 * face values), the card number and password, with the tip box below. It is the money selector of
 * its ChoiceCardMoney: a choice sets the shown value and cardInfo.amount.
 */
public class InputCardView extends LinearLayout implements View.OnClickListener {
    public BankCardInfo cardInfo;

    private ChoiceCardMoney dropDown;
    private PayTypeTipView popup;
    private TextView moneyText;
    private EditText cardNoEdit;
    private EditText cardPwdEdit;

    public InputCardView(Context context, Intent intent, String skin, BankCardInfo card) {
        super(context);
        this.cardInfo = card;
        setOrientation(LinearLayout.VERTICAL);
        DrawableLoader drawables = DrawableLoader.getInstance(context);
        InputCardTouchListener touchListener = new InputCardTouchListener(this);
        setOnTouchListener(touchListener);

        if (card.options != null && card.options.length > 0) {
            LinearLayout moneyRow = newRow(context, "面额：", drawables, skin);
            this.moneyText = new TextView(context);
            this.moneyText.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1.0F));
            this.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            this.moneyText.setTextColor(-11909573);
            drawables.setCompoundDrawables(this.moneyText, null, null, "arrow_down.png", skin);
            moneyRow.addView(this.moneyText);
            // Touching the row keeps the drop-down open; a tap opens or closes it.
            moneyRow.setOnTouchListener(new InputCardDismissTouchListener(this));
            moneyRow.setOnClickListener(this);

            this.dropDown = new ChoiceCardMoney(context, skin, card, this);
            addView(this.dropDown);
        }

        LinearLayout cardNoRow = newRow(context, "卡号：", drawables, skin);
        this.cardNoEdit = newEdit(context, "请输入充值卡卡号", touchListener);
        cardNoRow.addView(this.cardNoEdit);

        LinearLayout cardPwdRow = newRow(context, "密码：", drawables, skin);
        this.cardPwdEdit = newEdit(context, "请输入充值卡密码", touchListener);
        cardPwdRow.addView(this.cardPwdEdit);

        this.popup = new PayTypeTipView(context, intent, skin, card);
        addView(this.popup);
    }

    /** A row in the input box look with its label, for an input field (also the free amount's). */
    static LinearLayout inputRow(Context context, String label, DrawableLoader drawables, String skin) {
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 44.0F));
        rowParams.topMargin = AppUtils.dipToPx(context, 6.0F);
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(rowParams);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dipToPx(context, 8.0F);
        row.setPadding(padding, 0, padding, 0);
        if (AppUtils.isMdpi(context)) {
            drawables.loadDrawable(row, "Mdpi/input_box_.9.png", skin);
        } else {
            drawables.loadDrawable(row, "input_box_.9.png", skin);
        }
        TextView labelText = new TextView(context);
        labelText.setText(label);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        labelText.setTextColor(-11909573);
        row.addView(labelText);
        return row;
    }

    private LinearLayout newRow(Context context, String label, DrawableLoader drawables, String skin) {
        LinearLayout row = inputRow(context, label, drawables, skin);
        addView(row);
        return row;
    }

    /** A number input filling the rest of its row (also the free amount's). */
    static EditText newEdit(Context context, String hint, View.OnTouchListener touchListener) {
        EditText edit = new EditText(context);
        edit.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        edit.setBackgroundDrawable(null);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        edit.setHint(hint);
        edit.setOnTouchListener(touchListener);
        return edit;
    }

    /**
     * The money row's tap opens or closes the drop-down of face values.
     */
    @Override
    public final void onClick(View v) {
        this.dropDown.setVisibility(this.dropDown.getVisibility() == View.VISIBLE ? View.GONE
                : View.VISIBLE);
    }

    /**
     * The money selector's value, the chosen face value as shown.
     */
    public final void setSelectedValue(String value) {
        this.moneyText.setText(value);
    }

    public final String getCardNo() {
        return this.cardNoEdit.getText().toString().trim();
    }

    public final String getCardPwd() {
        return this.cardPwdEdit.getText().toString().trim();
    }

    /**
     * Shows a tip at the first empty input and returns false; true when both are filled.
     */
    public final boolean checkInputs() {
        if (TextUtils.isEmpty(getCardNo())) {
            this.popup.showTip(this.cardNoEdit, "请输入充值卡卡号");
            return false;
        }
        if (TextUtils.isEmpty(getCardPwd())) {
            this.popup.showTip(this.cardPwdEdit, "请输入充值卡密码");
            return false;
        }
        this.popup.hide();
        return true;
    }

    public final void clear() {
        this.cardNoEdit.setText("");
        this.cardPwdEdit.setText("");
    }

    public static PayTypeTipView getPopup(InputCardView view) {
        return view.popup;
    }

    public static ChoiceCardMoney getDropDown(InputCardView view) {
        return view.dropDown;
    }
}
