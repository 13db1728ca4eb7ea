/*
 * Builds a scrollable vertical list with one fixed-height text item per pay type, each tagged with
 * its BankCardInfo, and tracks which item is checked. setPayTypes rebuilds the items and re-checks
 * the one whose bank code matches selectedCard. selectFirst fires a click on the first item when
 * nothing is checked. Every item shares one click listener, and updateCard passes the chosen card
 * to the PayTypeListener given at construction.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.PayTypeListener;
import com.garvotor.outsdk.PayTypeViewClickListener;

import java.util.ArrayList;

/**
 * The list of pay types, one item per type, its tag the type's BankCardInfo. A tap selects the
 * item (PayTypeViewClickListener) and tells the type listener.
 */
public class PayTypeView extends ScrollView {
    /**
     * Kept across setPayTypes calls; its bankCode decides which new item starts checked.
     */
    public BankCardInfo selectedCard;
    private LinearLayout itemsLayout;
    private ArrayList<View> itemViews = new ArrayList<View>();
    private View selectedView;
    private PayTypeListener listener;
    /**
     * Created once and attached to every item in setPayTypes.
     */
    private View.OnClickListener itemClickListener = new PayTypeViewClickListener(this, (byte) 0);

    public PayTypeView(Context context, PayTypeListener listener) {
        super(context);
        this.listener = listener;
        this.itemsLayout = new LinearLayout(context);
        this.itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes one direct child, so all items go into this vertical layout.
        addView(this.itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the given types (null: none). The type chosen before stays checked when it is still
     * offered.
     */
    public final void setPayTypes(ArrayList payTypes) {
        this.itemsLayout.removeAllViews();
        this.itemViews.clear();
        // Cleared before rebuilding so no view from the old list stays selected; if no new item
        // matches, selectFirst can then pick one.
        this.selectedView = null;
        if (payTypes == null) {
            return;
        }
        Context context = getContext();
        for (Object type : payTypes) {
            BankCardInfo card = (BankCardInfo) type;
            TextView item = new TextView(context);
            item.setText(card.payTypeName);
            item.setTag(card);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(AppUtils.dipToPx(context, 12.0F), 0, AppUtils.dipToPx(context, 12.0F), 0);
            item.setOnClickListener(this.itemClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(context, 44.0F));
            // One raw pixel, not dip, leaves a thin gap between items.
            params.bottomMargin = 1;
            this.itemsLayout.addView(item, params);
            this.itemViews.add(item);
            // Matched by bank code, not by object identity; if two types share a code, both are
            // checked and selectedView ends on the later one.
            boolean chosen = this.selectedCard != null && this.selectedCard.bankCode != null
                    && this.selectedCard.bankCode.equals(card.bankCode);
            if (chosen) {
                this.selectedView = item;
            }
            setItemChecked(this, item, chosen);
        }
    }

    /**
     * Chooses the first type, as a tap on it would, when none is chosen yet.
     */
    public final void selectFirst() {
        if (this.selectedView == null && !this.itemViews.isEmpty()) {
            // performClick runs the shared item listener, so the first choice takes the same path
            // as a user's tap.
            this.itemViews.get(0).performClick();
        }
    }

    public static View getInputView(PayTypeView view) {
        // Returns whichever view in the window holds focus, or null when none does.
        return view.getRootView().findFocus();
    }

    public static View getSelectedView(PayTypeView view) {
        return view.selectedView;
    }

    public static ArrayList<View> getItemViews(PayTypeView view) {
        return view.itemViews;
    }

    public static void setSelectedView(PayTypeView view, View item) {
        view.selectedView = item;
    }

    public static void setItemChecked(PayTypeView view, View item, boolean checked) {
        item.setBackgroundColor(checked ? 0xFFFF9900 : 0xFFFFFFFF);
        ((TextView) item).setTextColor(checked ? Color.WHITE : 0xFF4A4A4A);
    }

    public static void updateCard(PayTypeView view, BankCardInfo card) {
        view.listener.onPayTypeChanged(card);
    }
}
