package com.garvotor.outsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Holds the connectivity receiver that an activity registers (PayWebActivityControl) and passes a
 * network change on to its retry listener.
 */
public final class NetworkMonitor {
    public Activity activity;
    public BroadcastReceiver receiver;
    public IntentFilter filter;
    private final NetworkRetryListener listener;

    public NetworkMonitor(NetworkRetryListener listener) {
        this.listener = listener;
    }

    /** Called by the receiver when the network is connected again. */
    public void onNetworkChanged() {
        this.listener.onRetry();
    }

    public void unregister() {
        if (this.activity != null && this.receiver != null) {
            this.activity.unregisterReceiver(this.receiver);
        }
        this.receiver = null;
        this.filter = null;
    }
}
