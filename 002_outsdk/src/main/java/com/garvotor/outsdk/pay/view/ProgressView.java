/*
 * Builds a row that fills its parent and centres a 30dp spinner and white 15dp message text. show
 * sets the text and makes the row visible, and hide takes it out of layout.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;

/**
 * A full-size overlay with a spinner and a message, shown while a request runs. Its owner makes it
 * clickable so the screen below takes no taps meanwhile.
 */
public class ProgressView extends LinearLayout {
    /**
     * Set at construction and changed only by show, so the spinner needs no reference.
     */
    private TextView messageView;

    public ProgressView(Activity activity, String version) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(activity);
        addView(progressBar, new LinearLayout.LayoutParams(AppUtils.dipToPx(activity, 30.0F), AppUtils.dipToPx(activity, 30.0F)));
        this.messageView = new TextView(activity);
        this.messageView.setTextColor(Color.WHITE);
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        // The 10dp left padding keeps the text apart from the spinner beside it, since a
        // LinearLayout lays out horizontally by default.
        this.messageView.setPadding(AppUtils.dipToPx(activity, 10.0F), 0, 0, 0);
        addView(this.messageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show(String message) {
        this.messageView.setText(message);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE, not INVISIBLE, so the hidden overlay also gives up its space in the parent.
        setVisibility(View.GONE);
    }
}
