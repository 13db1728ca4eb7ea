package com.garvotor.outsdk.register.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.DrawableLoader;

/**
 * A text with a box image before it. A tap toggles the box before the click listener (if any) runs.
 */
public class CustomCheckBox extends TextView {
    private boolean checked = false;
    private String inSdkVer;

    public CustomCheckBox(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding(AppUtils.dipToPx(context, 5.0F));
        setClickable(true);
    }

    public void setInSdkVer(String inSdkVer) {
        this.inSdkVer = inSdkVer;
    }

    public boolean isChecked() {
        return this.checked;
    }

    // refresh: show the box image of the new state at once
    public void setChecked(boolean checked, boolean refresh) {
        this.checked = checked;
        if (refresh) {
            String image = (AppUtils.isMdpi(getContext()) ? "Mdpi/" : "") + (checked ? "box_on.png" : "box_off.png");
            DrawableLoader.getInstance(getContext()).setCompoundDrawables(this, image, null, null, this.inSdkVer);
        }
    }

    @Override
    public boolean performClick() {
        setChecked(!this.checked, true);
        return super.performClick();
    }
}
