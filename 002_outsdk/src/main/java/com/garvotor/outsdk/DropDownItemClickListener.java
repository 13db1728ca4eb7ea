package com.garvotor.outsdk;

import android.view.View;
import android.widget.AdapterView;

import com.garvotor.outsdk.login.view.LoginView;

public final class DropDownItemClickListener implements AdapterView.OnItemClickListener {
    final LoginView view;

    public DropDownItemClickListener(LoginView view) {
        this.view = view;
    }

    // Fills in the chosen account and closes the list. The password field is emptied first, so an
    // account saved without its password does not keep the one shown before.
    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        String userName = (String) parent.getItemAtPosition(position);
        LoginView.getPasswordEdit(this.view).setText("");
        LoginView.applyAccount(this.view, userName, (String) LoginView.getAccounts(this.view).get(userName));
        LoginView.toggleDropDown(this.view, false);
        LoginView.setDropDownShown(this.view, false);
        LoginView.refreshDropDownButton(this.view, false);
    }
}
