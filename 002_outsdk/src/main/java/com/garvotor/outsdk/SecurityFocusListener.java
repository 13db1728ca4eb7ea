package com.garvotor.outsdk;

import com.garvotor.outsdk.register.view.RegisterName;

// Same job as NameFocusListener, for the security code field
public final class SecurityFocusListener extends NameFocusListener {

    public SecurityFocusListener(RegisterName view) {
        super(view);
    }
}
