/*
 * Toggles mobile data from the network-off screen. In airplane mode it only shows a flight-mode
 * toast. Otherwise it asks NetworkUtils to set data to the opposite of notOpenView.dataOn and
 * shows a toast naming the action. It refreshes the data state only when that call reports
 * success.
 */
package com.garvotor.outsdk;

import android.view.View;
import android.widget.Toast;

import com.garvotor.outsdk.pay.view.NotOpenView;

/**
 * 开启数据网络的事件处理。
 * 
 */
public final class NotOpenDataToggleListener implements View.OnClickListener {
    final NotOpenView notOpenView;

    private NotOpenDataToggleListener(NotOpenView view) {
        notOpenView = view;
    }

    public NotOpenDataToggleListener(NotOpenView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtils.isAirplaneModeOn(NotOpenView.getContext(notOpenView))) {
            Toast.makeText(
                    NotOpenView.getContext(notOpenView),
                    StringResolver.getString(StringIds.flight_mode_forbid_data),
                    Toast.LENGTH_SHORT).show();
        } else {
            // 尝试进行一次操作
            boolean switched = NetworkUtils.setMobileDataEnabled(
                    NotOpenView.getContext(notOpenView),
                    !(notOpenView.dataOn));

            // dataOn still holds the state from before the toggle. When data was on, the action
            // text is therefore turn_off.
            String action = notOpenView.dataOn ? StringResolver
                    .getString(StringIds.turn_off) : StringResolver
                    .getString(StringIds.turn_on);
            // This toast is shown whether or not the switch succeeded.
            Toast.makeText(
                    NotOpenView.getContext(notOpenView),
                    String.format(StringResolver
                            .getString(StringIds.wait_for_data_connect), action),
                    Toast.LENGTH_SHORT).show();

            if (switched) {
                // 如果设置的数据网络状态成功才开始刷新状态
                NotOpenView.updateDataState(notOpenView);
            }
        }
    }
}
