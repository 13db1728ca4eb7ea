/*
 * Builds a dimmed full-screen alert with a title, a message and one confirm button, starting
 * hidden. show fills the texts, stores whether closing should finish the activity, and makes the
 * alert visible. The button's listener is given this alert and reads its activity, container and
 * flag through the static accessors. The static addBox, addText and addButton build the same
 * centred white box for other overlays, such as the error view.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.PayOrderAlertClickListener;

/**
 * A plain alert over the screen: title, message and one button. Closing it finishes the activity
 * when it was shown so (finishOnClose), otherwise it hides. Its statics build the box that the
 * other overlays of the pay screen use too.
 */
public class PayOrderAlert extends FrameLayout {
    private Activity activity;
    private ViewGroup container;
    /**
     * Overwritten on each show, so the close behaviour follows the latest show call only.
     */
    private boolean finishOnClose;
    private TextView titleView;
    private TextView messageView;

    public PayOrderAlert(Activity activity, ViewGroup container) {
        super(activity);
        this.activity = activity;
        this.container = container;
        // Hidden from construction, so an owner can add it to the screen early and reveal it later
        // with show.
        setVisibility(View.GONE);
        LinearLayout box = addBox(this);
        this.titleView = addText(box, "", 17.0F, 0xFF333333);
        this.messageView = addText(box, "", 14.0F, 0xFF666666);
        // The texts start empty; show must fill them before the alert is seen.
        addButton(box, "确定", new PayOrderAlertClickListener(this, (byte) 0));
    }

    public final void show(String title, String message, boolean finishOnClose) {
        this.titleView.setText(title);
        this.messageView.setText(message);
        this.finishOnClose = finishOnClose;
        setVisibility(View.VISIBLE);
    }

    public static boolean isFinishOnClose(PayOrderAlert alert) {
        return alert.finishOnClose;
    }

    public static Activity getActivity(PayOrderAlert alert) {
        return alert.activity;
    }

    public static ViewGroup getContainer(PayOrderAlert alert) {
        return alert.container;
    }

    /**
     * Darkens the overlay (which takes the taps meant for the screen below) and centres a white box
     * in it.
     */
    public static LinearLayout addBox(FrameLayout overlay) {
        Context context = overlay.getContext();
        // Changes the overlay passed in, not just its content: any FrameLayout given here gets
        // this background and becomes clickable, so it takes the taps meant for the views below.
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(Color.WHITE);
        int padding = AppUtils.dipToPx(context, 15.0F);
        box.setPadding(padding, padding, padding, padding);
        // The box is 280dp wide and centred, and its height follows what is added in order, such
        // as title, message, button.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.dipToPx(context, 280.0F),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        overlay.addView(box, params);
        return box;
    }

    public static TextView addText(LinearLayout box, String text, float size, int color) {
        TextView view = new TextView(box.getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setTextColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10dp gap under each text keeps the next text or the button apart from it.
        params.bottomMargin = AppUtils.dipToPx(box.getContext(), 10.0F);
        box.addView(view, params);
        return view;
    }

    public static Button addButton(LinearLayout box, String text, View.OnClickListener listener) {
        Button button = new Button(box.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // The button spans the box's full width, below the texts added before it.
        box.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
