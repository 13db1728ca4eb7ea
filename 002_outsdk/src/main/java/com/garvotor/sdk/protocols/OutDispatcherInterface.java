package com.garvotor.sdk.protocols;

import android.content.Intent;

/**
 * Entry of the out-SDK: the host loads the dispatcher by class name and starts the service given by
 * serviceId with its own intent.
 */
public interface OutDispatcherInterface {
    void startOutSDK(ActivityControlInterface activityControl, int resultCode, int serviceId, Intent intent);
}
