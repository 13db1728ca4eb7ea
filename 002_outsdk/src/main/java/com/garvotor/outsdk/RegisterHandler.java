package com.garvotor.outsdk;

import android.os.Handler;
import android.os.Looper;

import com.garvotor.outsdk.register.view.RegisterName;

// The register form's handler on the main thread, handed out by RegisterName.getHandler
public final class RegisterHandler extends Handler {

    public RegisterHandler(RegisterName view) {
        super(Looper.getMainLooper());
    }
}
