/*
 * Toggles Wi-Fi from the network-off screen. It requests the opposite of notOpenView.wifiOn, shows
 * a toast naming the action, and refreshes the Wi-Fi state.
 */
package com.garvotor.outsdk;

import android.view.View;
import android.widget.Toast;

import com.garvotor.outsdk.pay.view.NotOpenView;

/**
 * 切换Wifi的事件处理
 * 
 */
public final class NotOpenWifiToggleListener implements View.OnClickListener {
    final NotOpenView notOpenView;

    private NotOpenWifiToggleListener(NotOpenView view) {
        notOpenView = view;
    }

    public NotOpenWifiToggleListener(NotOpenView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View view) {
        // 尝试进行一次操作
        NetworkUtils.setWifiEnabled(
                NotOpenView.getContext(notOpenView),
                !(notOpenView.wifiOn));

        // wifiOn is read before any refresh, so it still describes the old state.
        String action = notOpenView.wifiOn ? StringResolver
                .getString(StringIds.turn_off) : StringResolver
                .getString(StringIds.turn_on);
        Toast.makeText(
                NotOpenView.getContext(notOpenView),
                String.format(
                        StringResolver.getString(StringIds.wait_for_wifi_opt),
                        action), Toast.LENGTH_SHORT).show();

        // Unlike the data toggle, the state is refreshed after every click, with no success check.
        NotOpenView.updateWifiState(notOpenView);
    }
}
