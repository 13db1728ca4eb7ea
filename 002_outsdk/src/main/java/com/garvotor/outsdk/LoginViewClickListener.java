package com.garvotor.outsdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

public final class LoginViewClickListener implements View.OnClickListener {
    final LoginView view;

    private LoginViewClickListener(LoginView view2) {
        this.view = view2;
    }

    public LoginViewClickListener(LoginView view2, byte b) {
        this(view2);
    }

    @Override
    public final void onClick(View v) {
        LoginView.toggleDropDown(this.view, false);
        if (LoginView.getDropDownArrow(this.view) == v) {
            LoginView.getEventTracker(this.view).track("104-");
            LoginView.setDropDownExpanded(this.view, !LoginView.isDropDownExpanded(this.view));
            if (LoginView.isDropDownExpanded(this.view)) {
                LoginView.toggleDropDown(this.view, true);
                LoginView.getActivity(this.view);
                LoginView.refreshDropDownList(this.view);
                LoginView.resizeDropDown(this.view, LoginView.getActivity(this.view), LoginView.getDropDownAdapter(this.view).getCount());
            } else {
                LoginView.toggleDropDown(this.view, false);
            }
            LoginView.refreshDropDownArrow(this.view, LoginView.isDropDownExpanded(this.view));
        } else if (LoginView.getRememberPwdText(this.view) == v) {
            LoginView.getEventTracker(this.view).track("105-");
            LoginView.setRememberPassword(this.view, !LoginView.isRememberPassword(this.view));
            PrefsHelper.setMemoryPasswordEnabled(LoginView.getActivity(this.view), LoginView.isRememberPassword(this.view));
            if (AppUtils.isMdpi(LoginView.getActivity(this.view))) {
                if (LoginView.isRememberPassword(this.view)) {
                    LoginView.getResourceLoader(this.view).loadImage(LoginView.getRememberPwdText(this.view), "Mdpi/box_on.png", null, null, LoginView.getResourcePackage(this.view));
                } else {
                    LoginView.getResourceLoader(this.view).loadImage(LoginView.getRememberPwdText(this.view), "Mdpi/box_off.png", null, null, LoginView.getResourcePackage(this.view));
                }
            } else if (LoginView.isRememberPassword(this.view)) {
                LoginView.getResourceLoader(this.view).loadImage(LoginView.getRememberPwdText(this.view), "box_on.png", null, null, LoginView.getResourcePackage(this.view));
            } else {
                LoginView.getResourceLoader(this.view).loadImage(LoginView.getRememberPwdText(this.view), "box_off.png", null, null, LoginView.getResourcePackage(this.view));
            }
        } else if (LoginView.getForgetPwdText(this.view) == v) {
            LoginView.getEventTracker(this.view).track("106-");
            LoginView.switchHelpPanel(this.view, true);
        } else if (LoginView.getSecurityImageRow(this.view) == v) {
            LoginView.getEventTracker(this.view).track("119-");
            new CaptchaTask(LoginView.getActivity(this.view), LoginView.getIntent(this.view)).doRequest(LoginView.getLoginResultListener(this.view));
        } else if (LoginView.getIKnowButton(this.view) == v) {
            LoginView.switchHelpPanel(this.view, false);
        } else if (LoginView.getForgetPwdText(this.view) == v) {
            LoginView.getEventTracker(this.view).track("106-");
            LoginView.switchHelpPanel(this.view, true);
        } else if (LoginView.getSecurityImageRow(this.view) == v) {
            LoginView.getEventTracker(this.view).track("119-");
            new CaptchaTask(LoginView.getActivity(this.view), LoginView.getIntent(this.view)).doRequest(LoginView.getLoginResultListener(this.view));
        } else if (LoginView.getIKnowButton(this.view) == v) {
            LoginView.switchHelpPanel(this.view, false);
        } else if (LoginView.getRootLayout(this.view) == v) {
            LoginView.setDropDownExpanded(this.view, false);
            LoginView.refreshDropDownArrow(this.view, LoginView.isDropDownExpanded(this.view));
        } else if (LoginView.getClearPasswordIcon(this.view) == v) {
            LoginView.getPasswordInput(this.view).setText("");
        } else if (LoginView.getServiceEmailText(this.view) == v) {
            LoginView.getEventTracker(this.view).track("107-");
            Uri uri = Uri.parse("mailto:help@support.example");
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setType("plain/text");
            intent.setData(uri);
            LoginView.getActivity(this.view).startActivity(Intent.createChooser(intent, "选择电子邮件客户端"));
        }
    }
}
