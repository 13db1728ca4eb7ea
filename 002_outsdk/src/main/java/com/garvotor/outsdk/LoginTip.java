/*
 * Shows a welcome toast that names the logged-in account, built in code and held by one shared
 * instance. getInstance creates that instance once with double-checked locking and keeps the first
 * context and version for all later calls. show builds the view once, fills in the name, shows it
 * as a long toast and schedules LoginTipDismissTask three seconds later. dismiss cancels the
 * toast, drops the pending task and clears tipView, so the next show builds the view again.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginTip {
    /**
     * Set once and never reset in this class, so later calls get the first context and version.
     */
    private static LoginTip instance = null;
    private TextView accountText;
    private Context context;
    private Runnable dismissTask = new LoginTipDismissTask(this);
    private Handler handler = new Handler();
    private DrawableLoader resources;
    /**
     * Null until show builds it and again after dismiss; package-visible so LoginTipDismissTask
     * can check isShown.
     */
    View tipView = null;
    private String version;
    private Toast toast;

    public static LoginTip getInstance(Context context, String version) {
        if (instance == null) {
            synchronized (LoginTip.class) {
                if (instance == null) {
                    instance = new LoginTip(context, version);
                }
            }
        }
        return instance;
    }

    private LoginTip(Context context, String version) {
        this.context = context;
        this.resources = DrawableLoader.getInstance(this.context);
        this.version = version;
    }

    public final void show(String username) {
        // A null or empty name shows nothing.
        if (!TextUtils.isEmpty(username)) {
            // Reuses the view from an earlier show unless dismiss cleared it; accountText is
            // refreshed on every call.
            if (this.tipView == null) {
                LinearLayout contentView = new LinearLayout(this.context);
                contentView.setOrientation(LinearLayout.HORIZONTAL);
                contentView.setGravity(Gravity.CENTER);
                contentView.setBackgroundDrawable(this.resources.getDrawable("login_bg.9.png", this.version));
                LinearLayout textColumn = new LinearLayout(this.context);
                textColumn.setOrientation(LinearLayout.VERTICAL);
                textColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                contentView.addView(textColumn);
                TextView tip1 = new TextView(this.context);
                tip1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tip1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                tip1.setTextColor(-11776948);
                tip1.setText("欢迎进入游戏!");
                tip1.setGravity(Gravity.CENTER_HORIZONTAL);
                textColumn.addView(tip1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = AppUtils.dipToPx(this.context, 3.0f);
                lp.rightMargin = AppUtils.dipToPx(this.context, 3.0f);
                this.accountText = new TextView(this.context);
                this.accountText.setLayoutParams(lp);
                this.accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                this.accountText.setGravity(Gravity.CENTER_HORIZONTAL);
                textColumn.addView(this.accountText);
                TextView tip2 = new TextView(this.context);
                tip2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tip2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                tip2.setTextColor(-946432);
                tip2.setText("该账号可在360所有产品中使用");
                tip2.setGravity(Gravity.CENTER_HORIZONTAL);
                textColumn.addView(tip2);
                this.tipView = contentView;
            }
            this.accountText.setText(Html.fromHtml("<font color='black'>360账号:</font><font color='#019a35'>" + username + "</font>"));
            // A toast carries the tip: it outlives the login screen, which has closed by now, and
            // needs no overlay permission.
            this.toast = new Toast(this.context.getApplicationContext());
            this.toast.setView(this.tipView);
            this.toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dipToPx(this.context, 20.0f));
            this.toast.setDuration(Toast.LENGTH_LONG);
            this.toast.show();
            // Three seconds is shorter than LENGTH_LONG, so the dismiss task can end the toast
            // before it times out.
            this.handler.postDelayed(this.dismissTask, 3000);
        }
    }

    /**
     * Synchronized on the instance; a second call finds tipView null and does nothing.
     */
    final synchronized void dismiss() {
        if (this.tipView != null) {
            this.toast.cancel();
            this.handler.removeCallbacks(this.dismissTask);
            this.tipView = null;
        }
    }
}
