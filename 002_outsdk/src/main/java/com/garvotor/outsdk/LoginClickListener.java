/*
 * Handles taps on the register and login buttons. Register reopens the same activity class with
 * the original extras plus function code 6, and waits for a result under request code 102. Login
 * first requires a network, then checks the input in order. Both fields must be non-empty, the
 * username must hold no special characters, and a captcha must be entered when the captcha row is
 * visible. The first check that fails shows its message and stops; otherwise
 * LoginController.startLogin sends the request.
 */
package com.garvotor.outsdk;

import android.content.Intent;
import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final LoginController owner;

    LoginClickListener(LoginController loginController) {
        this.owner = loginController;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.registerButton == v) {
            this.owner.statistics.addStateParam("108-");
            Intent registIntent = new Intent(this.owner.activity, this.owner.activity.getClass());
            // Copies every extra of the launching intent, so the register screen starts with the
            // same settings, such as version and orientation.
            registIntent.putExtras(this.owner.intent.getExtras());
            registIntent.putExtra("function_code", 6);
            this.owner.activity.startActivityForResult(registIntent, 102);
        } else if (this.owner.loginButton == v && AppUtils.checkNetwork(this.owner.activity, StringResolver.getString(StringIds.network_not_connected), this.owner.version)) {
            String username = this.owner.loginView.getUserName().trim();
            String password = this.owner.loginView.getPassword();
            this.owner.statistics.addStateParam("102-");
            if (username == null || username.length() <= 0 || password == null || password.length() <= 0) {
                this.owner.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_username_or_password_null));
                return;
            }
            // Clears any earlier error once both fields are filled, so a later failed check shows
            // only its own message.
            this.owner.loginView.hideErrorTip();
            if (LoginController.containsSpecialChars(username)) {
                this.owner.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.reg_name_with_special));
                return;
            }
            if (this.owner.loginView.isCaptchaVisible()) {
                String securityCode = this.owner.loginView.getCaptcha();
                if (securityCode == null || securityCode.length() == 0) {
                    this.owner.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.security_code_tip));
                    return;
                }
            }
            LoginController.startLogin(this.owner);
            this.owner.statistics.addStateParam("103-");
        }
    }
}
