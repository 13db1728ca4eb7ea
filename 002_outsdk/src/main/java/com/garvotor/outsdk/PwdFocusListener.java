package com.garvotor.outsdk;

import com.garvotor.outsdk.register.view.RegisterName;

// Same job as NameFocusListener, for the password field
public final class PwdFocusListener extends NameFocusListener {

    public PwdFocusListener(RegisterName view) {
        super(view);
    }
}
