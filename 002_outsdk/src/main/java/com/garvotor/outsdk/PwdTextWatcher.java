package com.garvotor.outsdk;

import android.widget.ImageView;

import com.garvotor.outsdk.register.view.RegisterName;

// Same job as NameTextWatcher, for the password field
public final class PwdTextWatcher extends NameTextWatcher {

    public PwdTextWatcher(RegisterName view, ImageView clearImage) {
        super(view, clearImage);
    }
}
