package com.garvotor.outsdk;

import android.view.View;

// The register form as a page of the register screen
public interface RegisterContract {
    View asView();

    void reset();

    void focusNameInput();
}
