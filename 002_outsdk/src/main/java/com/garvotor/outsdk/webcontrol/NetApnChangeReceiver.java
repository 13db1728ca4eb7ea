/*
 * Passes a connectivity broadcast on to the NetworkMonitor unless the broadcast says there is no
 * connectivity.
 */
package com.garvotor.outsdk.webcontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garvotor.outsdk.NetworkMonitor;

/** Receives CONNECTIVITY_CHANGE and tells the monitor when the network is up. */
public final class NetApnChangeReceiver extends BroadcastReceiver {
    final Activity activity;
    final NetworkMonitor monitor;

    public NetApnChangeReceiver(Activity activity, NetworkMonitor monitor) {
        this.activity = activity;
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, so broadcasts without it also reach the monitor,
        // including switches between networks.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            this.monitor.onNetworkChanged();
        }
    }
}
