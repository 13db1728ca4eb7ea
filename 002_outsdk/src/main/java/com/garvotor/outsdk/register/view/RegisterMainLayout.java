/*
 * Stacks two children that fill the frame: the RegisterName form and a hidden scrolling page with
 * fixed contract text, with one of them visible at a time. The form reports user actions through
 * this listener. register starts a RegisterTask, to_user_contract swaps the form for the contract
 * page, and to_start_game hands the account back to the calling activity and finishes it.
 * handleBack undoes the swap and returns false when the form is already showing, so the caller can
 * treat back as usual.
 */
package com.garvotor.outsdk.register.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.OperationListener;
import com.garvotor.outsdk.RegisterHost;
import com.garvotor.outsdk.RegisterTask;

import java.util.List;

/**
 * The register screen: the register form, and the user contract page over it. A successful
 * registration goes back to the login screen with the new account (request 102).
 */
public class RegisterMainLayout extends FrameLayout implements OperationListener {
    private Activity activity;
    /**
     * Kept for each RegisterTask, and its insdk_version extra is passed on to the form.
     */
    private Intent intent;
    private RegisterName registerName;
    private ScrollView contractView;

    public RegisterMainLayout(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        this.registerName = new RegisterName(activity, intent.getStringExtra("insdk_version"));
        this.registerName.setOperationListener(this);
        addView(this.registerName, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.contractView = new ScrollView(activity);
        this.contractView.setBackgroundColor(Color.WHITE);
        // Starts hidden because the form is the first page.
        this.contractView.setVisibility(View.GONE);
        TextView contractText = new TextView(activity);
        int padding = AppUtils.dipToPx(activity, 16.0F);
        contractText.setPadding(padding, padding, padding, padding);
        contractText.setTextColor(Color.BLACK);
        contractText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        contractText.setText("用户服务协议\n\n"
            + "1. 注册即表示您同意本协议，并遵守相关法律法规。\n"
            + "2. 账号只限您本人使用，请妥善保管账号和密码。\n"
            + "3. 我们保护您的个人信息，不会向第三方透露。\n\n"
            + "按返回键回到注册页面。");
        this.contractView.addView(contractText);
        // Added after the form, so as the later child of the FrameLayout it draws over the form
        // while visible.
        addView(this.contractView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Back leaves the contract page first
    public boolean handleBack() {
        if (this.contractView.getVisibility() == View.VISIBLE) {
            this.contractView.setVisibility(View.GONE);
            this.registerName.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void register(String userName, String password, String code, String token, RegisterHost host) {
        // Each call builds a new task with all its inputs passed to the constructor, so
        // executeWith gets null.
        new RegisterTask(this.activity, this.intent, userName, password, code, token, host).executeWith(null);
    }

    @Override
    public void onOperation(String operation, List args) {
        // Any operation other than the two below is ignored.
        if ("to_start_game".equals(operation)) {
            Intent data = new Intent();
            // args is read by position as name, password and login type. A shorter list throws
            // IndexOutOfBoundsException and a non-String item throws ClassCastException.
            data.putExtra("login_name", (String) args.get(0));
            data.putExtra("login_pwd", (String) args.get(1));
            data.putExtra("login_type", (String) args.get(2));
            // These extras become the data the calling activity receives in onActivityResult along
            // with RESULT_OK.
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.finish();
        } else if ("to_user_contract".equals(operation)) {
            // Hides the keyboard first so that a keyboard opened for the form's fields does not
            // stay over the contract page.
            AppUtils.hideSoftInput(this.registerName);
            this.registerName.setVisibility(View.GONE);
            this.contractView.setVisibility(View.VISIBLE);
        }
    }
}
