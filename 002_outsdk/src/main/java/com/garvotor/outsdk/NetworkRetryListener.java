package com.garvotor.outsdk;

/** Told by NetworkMonitor when the network changed, to retry what failed. */
public interface NetworkRetryListener {
    void onRetry();
}
