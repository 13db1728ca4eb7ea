package com.garvotor.outsdk;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginTip {
    private static LoginTip instance = null;
    private TextView accountText;
    private Context context;
    private Runnable dismissTask = new LoginTipDismissTask(this);
    private Handler handler = new Handler();
    private DrawableLoader resources;
    View tipView = null;
    private String version;
    private Toast toast;

    public static LoginTip getInstance(Context context2, String version2) {
        if (instance == null) {
            synchronized (LoginTip.class) {
                if (instance == null) {
                    instance = new LoginTip(context2, version2);
                }
            }
        }
        return instance;
    }

    private LoginTip(Context context2, String version2) {
        this.context = context2;
        this.resources = DrawableLoader.getInstance(this.context);
        this.version = version2;
    }

    public final void show(String username) {
        if (!TextUtils.isEmpty(username)) {
            if (this.tipView == null) {
                LinearLayout contentView = new LinearLayout(this.context);
                contentView.setOrientation(0);
                contentView.setGravity(17);
                contentView.setBackgroundDrawable(this.resources.getDrawable("login_bg.9.png", this.version));
                LinearLayout shadow = new LinearLayout(this.context);
                shadow.setOrientation(1);
                shadow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                contentView.addView(shadow);
                TextView tip1 = new TextView(this.context);
                tip1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                tip1.setTextSize(1, 13.0f);
                tip1.setTextColor(-11776948);
                tip1.setText("欢迎进入游戏!");
                tip1.setGravity(1);
                shadow.addView(tip1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.leftMargin = AppUtils.dipToPx(this.context, 3.0f);
                lp.rightMargin = AppUtils.dipToPx(this.context, 3.0f);
                this.accountText = new TextView(this.context);
                this.accountText.setLayoutParams(lp);
                this.accountText.setTextSize(1, 12.0f);
                this.accountText.setGravity(1);
                shadow.addView(this.accountText);
                TextView tip2 = new TextView(this.context);
                tip2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                tip2.setTextSize(1, 12.0f);
                tip2.setTextColor(-946432);
                tip2.setText("该账号可在360所有产品中使用");
                tip2.setGravity(1);
                shadow.addView(tip2);
                this.tipView = contentView;
            }
            this.accountText.setText(Html.fromHtml("<font color='black'>360账号:</font><font color='#019a35'>" + username + "</font>"));
            // A toast carries the tip: it outlives the login screen, which has closed by now, and
            // needs no overlay permission.
            this.toast = new Toast(this.context.getApplicationContext());
            this.toast.setView(this.tipView);
            this.toast.setGravity(49, 0, AppUtils.dipToPx(this.context, 20.0f));
            this.toast.setDuration(Toast.LENGTH_LONG);
            this.toast.show();
            this.handler.postDelayed(this.dismissTask, 3000);
        }
    }

    final synchronized void dismiss() {
        if (this.tipView != null) {
            this.toast.cancel();
            this.handler.removeCallbacks(this.dismissTask);
            this.tipView = null;
        }
    }
}
