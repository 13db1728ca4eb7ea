/*
 * Removes a username deleted from the drop-down. If that name is the one entered, it clears the
 * fields, then drops the name from the account store and the adapter, resizes the list and
 * persists the change. When the last account goes, the drop-down button is hidden, and the name
 * field's padding and clear icon margin shrink to take its space. It returns true in every case,
 * even when no accounts are loaded.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

public final class UsernameDeleteListener implements DropDownCallback {
    final LoginView view;

    public UsernameDeleteListener(LoginView view) {
        this.view = view;
    }

    @Override
    public final boolean removeUsername(String username) {
        if (LoginView.getAccounts(this.view) == null) {
            return true;
        }
        // The comparison is exact, so a name that differs only in case or spaces stays in the
        // fields.
        if (username.equals(LoginView.getUserNameEdit(this.view).getText().toString())) {
            LoginView.applyAccount(this.view, "", "");
            LoginView.getPasswordEdit(this.view).setText("");
        }
        LoginView.getAccounts(this.view).remove(username);
        if (LoginView.getAccounts(this.view).size() == 0) {
            LoginView.toggleDropDown(this.view, false);
            LoginView.getDropDownButton(this.view).setVisibility(View.GONE);
            LoginView.getUserNameEdit(this.view).setPadding(AppUtils.dipToPx(LoginView.getActivity(this.view), 10.0f), 0, AppUtils.dipToPx(LoginView.getActivity(this.view), 25.0f), 0);
            LoginView.getUserNameClearParams(this.view).rightMargin = AppUtils.dipToPx(LoginView.getActivity(this.view), 4.0f);
            LoginView.getUserNameClearView(this.view).setLayoutParams(LoginView.getUserNameClearParams(this.view));
        }
        LoginView.getDropDownAdapter(this.view).remove(username);
        LoginView.getDropDownAdapter(this.view).notifyDataSetChanged();
        LoginView.resizeDropDown(this.view, LoginView.getActivity(this.view), LoginView.getDropDownAdapter(this.view).getCount());
        LoginView.persistAccounts(this.view);
        Logger.debug();
        return true;
    }
}
