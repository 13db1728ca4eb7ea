/*
 * Drives the login screen through the host activity's lifecycle, storing every view it builds in
 * fields of the shared LoginController so that other code can reach them. onCreateControl builds
 * the layout: the login form sits in a centred scroll view, a register/login button bar is placed
 * inside the form, and a hidden progress overlay lies above it all. When a screen started with
 * request 102 returns, its extras fill the form and a login starts at once. onPauseControl saves
 * statistics state, so onCreateControl must run before the first pause.
 */
package com.garvotor.outsdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garvotor.outsdk.login.view.LoginView;
import com.garvotor.outsdk.pay.view.ProgressView;
import com.garvotor.sdk.protocols.ActivityControlInterface;

/**
 * Lifecycle hooks for the login activity; all state lives in the shared controller, not in this
 * class.
 */
final class LoginActivityControl extends BaseActivityControl {

    final LoginController controller;

    public LoginActivityControl(final LoginController controller,
            final ActivityControlInterface activityControlInterface) {
        super(activityControlInterface);
        this.controller = controller;
    }

    @Override
    public final void onActivityResultControl(final int requestCode, final int resultCode,
            final Intent data) {
        // The base class is called first, and this method then acts only on its own request code.
        super.onActivityResultControl(requestCode, resultCode, data);
        // 102: the started screen hands back the account to log in with
        if (102 != requestCode) {
            return;
        } else if (data == null) {
            return;
        }
        // The values come from string extras, so any of them may be null if the returning screen
        // left it out.
        final String userName = data.getStringExtra("login_name");
        final String password = data.getStringExtra("login_pwd");
        final String type = data.getStringExtra("login_type");
        controller.loginView.setUserName(userName);
        controller.loginView.setPassword(password);
        // The login type is stored statically before the login starts, so the login can read it.
        LoginInfo.setLoginType(type);
        LoginController.startLogin(controller);
        // Same input mode as in onCreateControl, applied again because the activity is coming back
        // from another screen.
        controller.activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void onCreateControl(final Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        // Set window
        controller.rootLayout = new RelativeLayout(controller.activity);
        controller.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        controller.rootLayout.setGravity(Gravity.CENTER);
        controller.activity.setContentView(controller.rootLayout);

        // Init view
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                AppUtils.dipToPx(controller.activity, 320.0F),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The form is a fixed 320 dp wide and only as tall as its content.
        controller.loginView = new LoginView(controller.activity, controller.version,
                controller.intent);
        controller.loginView.setLayoutParams(layoutParams);

        // The scroll view lets the form scroll when the keyboard shrinks the window (see the
        // resize mode below).
        final ScrollView scrollView = new ScrollView(controller.activity);
        final RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.addView(controller.loginView);
        controller.rootLayout.addView(scrollView);

        // Main layout: register and login buttons
        final LoginView loginView = controller.loginView;
        final LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonBarParams.weight = 1.0F;
        final LinearLayout buttonBar = new LinearLayout(controller.activity);
        buttonBar.setLayoutParams(buttonBarParams);
        // Both buttons share this height and get equal weights, so they split the bar evenly; each
        // 4 dp side margin gives an 8 dp gap between them.
        final int buttonHeight = AppUtils.dipToPx(controller.activity, 47.0F);

        final LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        registerParams.weight = 1.0F;
        registerParams.rightMargin = AppUtils.dipToPx(controller.activity, 4.0F);
        // The bottom margin is twice the converted 8 dp value, the same for both buttons.
        registerParams.bottomMargin = AppUtils.dipToPx(controller.activity, 8.0F) * 2;
        controller.registerButton = new Button(controller.activity);
        controller.registerButton.setLayoutParams(registerParams);
        controller.registerButton.setText(StringResolver.getString(StringIds.pay_qr_register_txt));
        controller.registerButton.setOnClickListener(controller.clickListener);
        controller.registerButton.setTextColor(Color.WHITE);
        // Density-specific images come from the "Mdpi/" folder; the pressed image is also used for
        // the third selector state.
        if (AppUtils.isMdpi(controller.activity)) {
            controller.resources.setBackgroundSelector(controller.registerButton,
                    "Mdpi/zc_btn_normal.9.png", "Mdpi/zc_btn_press.9.png",
                    "Mdpi/zc_btn_press.9.png", controller.version);
        } else {
            controller.resources.setBackgroundSelector(controller.registerButton,
                    "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png",
                    controller.version);
        }
        buttonBar.addView(controller.registerButton);

        final LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        loginParams.weight = 1.0F;
        loginParams.leftMargin = AppUtils.dipToPx(controller.activity, 4.0F);
        loginParams.bottomMargin = AppUtils.dipToPx(controller.activity, 8.0F) * 2;
        controller.loginButton = new Button(controller.activity);
        controller.loginButton.setLayoutParams(loginParams);
        controller.loginButton.setText(StringResolver.getString(StringIds.pay_login_txt));
        controller.loginButton.setOnClickListener(controller.clickListener);
        controller.loginButton.setTextColor(Color.WHITE);
        if (AppUtils.isMdpi(controller.activity)) {
            controller.resources.setBackgroundSelector(controller.loginButton,
                    "Mdpi/dr_btn_normal.9.png", "Mdpi/dr_btn_press.9.png",
                    "Mdpi/dr_btn_press.9.png", controller.version);
        } else {
            controller.resources.setBackgroundSelector(controller.loginButton,
                    "dr_btn_normal.9.png", "dr_btn_press.9.png", "dr_btn_press.9.png",
                    controller.version);
        }
        buttonBar.addView(controller.loginButton);
        // The button bar goes into the form itself, not into the root layout.
        loginView.setRegisterAndLoginView(buttonBar);

        controller.statistics = StatisticsReporter.getInstance();

        // Progress View
        controller.progressView = new ProgressView(controller.activity, controller.version);
        // While the overlay is shown, being clickable makes it take the touches so they do not
        // reach the form beneath.
        controller.progressView.setClickable(true);
        controller.rootLayout.addView(controller.progressView);
        // Alpha 80 of 255 gives a see-through dark grey dimming layer; it stays GONE until a login
        // shows progress.
        controller.progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
        controller.progressView.setVisibility(View.GONE);
        // Keeps the keyboard closed at first and resizes the window when it opens.
        controller.activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * Only passes on to the base class.
     */
    @Override
    public final void onDestroyControl() {
        super.onDestroyControl();
    }

    @Override
    public final void onPauseControl() {
        // Statistics are saved before the base pause handling runs.
        controller.statistics.saveStateInfo(controller.activity);
        super.onPauseControl();
    }
}
