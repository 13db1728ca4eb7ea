/*
 * Builds one custom Toast per instance: a centered LinearLayout holding a white-text TextView with
 * the skin's toast_bg.9.png background, 20dp side margins and 20dp padding. showMessage sets the
 * text, a short duration and a vertical offset that depends on gravity, then shows the same Toast.
 * Repeated calls reuse the view and overwrite the text.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastMessage {
    private Toast toast;
    private TextView messageView;
    private Context context;
    private DrawableLoader resourceLoader;
    private String skinName;
    private LinearLayout container;
    private DisplayMetrics displayMetrics;

    public ToastMessage(Context context_, String skinName_) {
        context = context_;
        skinName = skinName_;
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context);
        container.setLayoutParams(containerParams);
        container.setGravity(Gravity.CENTER);
        // The loader supplies the skinned background drawable.
        resourceLoader = DrawableLoader.getInstance(context);

        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.leftMargin = AppUtils.dipToPx(context, 20.0F);
        messageParams.rightMargin = AppUtils.dipToPx(context, 20.0F);
        messageView = new TextView(context);
        messageView.setLayoutParams(messageParams);
        messageView.setTextColor(Color.WHITE);
        messageView
                .setBackgroundDrawable(resourceLoader
                        .getDrawable("toast_bg.9.png",
                                skinName));

        int padding = AppUtils.dipToPx(context, 20.0F);
        messageView.setPadding(padding, padding, padding, padding);
        container.addView(messageView);
        toast = new Toast(context);
        toast.setView(container);
        // Display metrics are read once, so later messages use the screen height from construction
        // time.
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * 显示toast的消息。Gravity为TOP时距顶部80dp显示，否则根据屏幕高度计算偏移量。
     */
    public final void showMessage(String message, int gravity) {
        messageView.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        int yOffset = 0;
        // TOP uses a fixed 80dp offset, converted to pixels.
        if (gravity == Gravity.TOP) {
            yOffset = AppUtils.dipToPx(context, 80.0F);
        } else {
            // Example: on a 1920-pixel-high screen with a container height of 0, the offset is
            // 1920 / 6 + 0 = 320 pixels from the given edge.
            yOffset = (displayMetrics.heightPixels) / 6 + container.getHeight();
        }
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
