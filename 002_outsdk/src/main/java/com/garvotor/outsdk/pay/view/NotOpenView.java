/*
 * Builds a full-screen panel with a message that the network is off, two buttons whose labels show
 * whether Wi-Fi and mobile data are on, and a close button, each wired to a listener that is given
 * this view. The constructor reads both states once through updateWifiState and updateDataState.
 * The static accessors and updaters give those listeners the presenter, the context and a way to
 * re-read a state and relabel its button.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.NetworkUtils;
import com.garvotor.outsdk.NotOpenClickListener;
import com.garvotor.outsdk.NotOpenDataToggleListener;
import com.garvotor.outsdk.NotOpenWifiToggleListener;

/**
 * Shown when the network is off: toggles for Wi-Fi and mobile data, and a close button that asks
 * the presenter to dismiss the view.
 */
public class NotOpenView extends LinearLayout {

    /** Whoever shows the view; it takes the view away again. */
    public interface Presenter {
        void dismiss();
    }

    /**
     * Hold the results of the last NetworkUtils query and are set only by the update methods, so
     * they can lag the real setting until an update method runs again.
     */
    public boolean wifiOn;
    public boolean dataOn;
    private Context context;
    private Presenter presenter;
    private Button wifiButton;
    private Button dataButton;

    public NotOpenView(Context context, Presenter presenter) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        // Clickable so that taps on the panel are consumed here instead of reaching the views
        // beneath it.
        setClickable(true);

        TextView title = new TextView(context);
        title.setText("网络未开启，请开启网络后再充值");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        this.wifiButton = addButton(new NotOpenWifiToggleListener(this, (byte) 0));
        this.dataButton = addButton(new NotOpenDataToggleListener(this, (byte) 0));
        Button close = addButton(new NotOpenClickListener(this, (byte) 0));
        close.setText("关闭");
        // Must run after the buttons exist, because each update writes its button's text; called
        // earlier, it would hit a null button.
        updateWifiState(this);
        updateDataState(this);
    }

    /**
     * Each button is 200dp wide with a 10dp top gap and is appended in call order, so the column
     * reads title, Wi-Fi, data, close.
     */
    private Button addButton(OnClickListener listener) {
        Button button = new Button(this.context);
        button.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(AppUtils.dipToPx(this.context, 200.0F), LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dipToPx(this.context, 10.0F);
        addView(button, params);
        return button;
    }

    public static Presenter getPresenter(NotOpenView view) {
        return view.presenter;
    }

    public static Context getContext(NotOpenView view) {
        return view.context;
    }

    public static void updateWifiState(NotOpenView view) {
        view.wifiOn = NetworkUtils.isWifiEnabled(view.context);
        view.wifiButton.setText(view.wifiOn ? "WLAN：已开启" : "WLAN：已关闭");
    }

    public static void updateDataState(NotOpenView view) {
        view.dataOn = NetworkUtils.isMobileDataEnabled(view.context);
        view.dataButton.setText(view.dataOn ? "移动数据：已开启" : "移动数据：已关闭");
    }
}
