/*
 * Toggles one clear icon from the edits of a text field: only onTextChanged acts, on every change,
 * and the other two TextWatcher callbacks stay empty.
 */
package com.garvotor.outsdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.garvotor.outsdk.register.view.RegisterName;

// Shows a register field's clear icon while the field holds text
public class NameTextWatcher implements TextWatcher {
    final ImageView clearImage;

    public NameTextWatcher(RegisterName view, ImageView clearImage) {
        this.clearImage = clearImage;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty counts both null and zero length as empty. Clearing the field hides
        // the icon with GONE, so it takes no layout space.
        this.clearImage.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
