/*
 * Switches the password field between visible and masked text, following the checkbox state read
 * at click time.
 */
package com.garvotor.outsdk;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.garvotor.outsdk.register.view.CustomCheckBox;
import com.garvotor.outsdk.register.view.RegisterName;

// The "show password" box has already toggled itself: the password follows its state
public final class ShowPwdClickListener implements View.OnClickListener {
    final RegisterName view;

    public ShowPwdClickListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        EditText pwdEdit = RegisterName.getPwdEdit(this.view);
        // The clicked view must be the CustomCheckBox; any other view makes this cast throw.
        if (((CustomCheckBox) v).isChecked()) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor back at the end of the text after the input type has been changed.
        pwdEdit.setSelection(pwdEdit.getText().length());
    }
}
