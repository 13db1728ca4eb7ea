/*
 * Dispatches taps on the login view's controls by comparing the tapped view with each control the
 * view holds. Every tap first hides the drop-down list. The matching branch then toggles the
 * saved-accounts list, flips the remember-password flag and its checkbox image, shows or hides the
 * find-password panel, reloads the captcha, clears the password, or opens an email chooser. Most
 * branches also record a channel stat.
 */
package com.garvotor.outsdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

public final class LoginViewClickListener implements View.OnClickListener {
    final LoginView view;

    private LoginViewClickListener(LoginView view) {
        this.view = view;
    }

    /**
     * The byte argument is ignored.
     */
    public LoginViewClickListener(LoginView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View v) {
        // Closing the list first means only the drop-down branch can leave it open afterwards.
        LoginView.toggleDropDown(this.view, false);
        if (LoginView.getDropDownButton(this.view) == v) {
            LoginView.getStats(this.view).recordChannelStat("104-");
            // The shown flag flips. When the list opens, its items are rebuilt from current data
            // and it is sized to the adapter's item count.
            LoginView.setDropDownShown(this.view, !LoginView.isDropDownShown(this.view));
            if (LoginView.isDropDownShown(this.view)) {
                LoginView.toggleDropDown(this.view, true);
                LoginView.createDropDownItems(this.view);
                LoginView.resizeDropDown(this.view, LoginView.getActivity(this.view), LoginView.getDropDownAdapter(this.view).getCount());
            } else {
                LoginView.toggleDropDown(this.view, false);
            }
            LoginView.refreshDropDownButton(this.view, LoginView.isDropDownShown(this.view));
        } else if (LoginView.getRememberPasswordView(this.view) == v) {
            LoginView.getStats(this.view).recordChannelStat("105-");
            LoginView.setRememberPassword(this.view, !LoginView.isRememberPassword(this.view));
            PrefsHelper.setMemoryPasswordEnabled(LoginView.getActivity(this.view), LoginView.isRememberPassword(this.view));
            // Medium-density screens use the images from the Mdpi folder; all other screens use
            // the default-named ones.
            if (AppUtils.isMdpi(LoginView.getActivity(this.view))) {
                if (LoginView.isRememberPassword(this.view)) {
                    LoginView.getDrawableLoader(this.view).setCompoundDrawables(LoginView.getRememberPasswordView(this.view), "Mdpi/box_on.png", null, null, LoginView.getResourceTag(this.view));
                } else {
                    LoginView.getDrawableLoader(this.view).setCompoundDrawables(LoginView.getRememberPasswordView(this.view), "Mdpi/box_off.png", null, null, LoginView.getResourceTag(this.view));
                }
            } else if (LoginView.isRememberPassword(this.view)) {
                LoginView.getDrawableLoader(this.view).setCompoundDrawables(LoginView.getRememberPasswordView(this.view), "box_on.png", null, null, LoginView.getResourceTag(this.view));
            } else {
                LoginView.getDrawableLoader(this.view).setCompoundDrawables(LoginView.getRememberPasswordView(this.view), "box_off.png", null, null, LoginView.getResourceTag(this.view));
            }
        } else if (LoginView.getForgetPasswordView(this.view) == v) {
            LoginView.getStats(this.view).recordChannelStat("106-");
            LoginView.showFindPasswordView(this.view, true);
        } else if (LoginView.getCaptchaImageLayout(this.view) == v) {
            LoginView.getStats(this.view).recordChannelStat("119-");
            // Each tap starts a fresh CaptchaTask, and its result goes to the callback the view
            // holds.
            new CaptchaTask(LoginView.getActivity(this.view), LoginView.getIntent(this.view)).executeWith(LoginView.getCaptchaCallback(this.view));
        } else if (LoginView.getIKnowButton(this.view) == v) {
            LoginView.showFindPasswordView(this.view, false);
        } else if (LoginView.getLoginLayout(this.view) == v) {
            // A tap on the layout background closes the list and resets the drop-down button.
            LoginView.setDropDownShown(this.view, false);
            LoginView.refreshDropDownButton(this.view, LoginView.isDropDownShown(this.view));
        } else if (LoginView.getPasswordClearView(this.view) == v) {
            // Empties only the password field; the username is kept.
            LoginView.getPasswordEdit(this.view).setText("");
        } else if (LoginView.getEmailView(this.view) == v) {
            LoginView.getStats(this.view).recordChannelStat("107-");
            Uri uri = Uri.parse("mailto:help@support.example");
            // Opens a chooser so the user picks a mail app; the mailto data sets the recipient.
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setType("plain/text");
            intent.setData(uri);
            LoginView.getActivity(this.view).startActivity(Intent.createChooser(intent, "选择电子邮件客户端"));
        }
    }
}
