/*
 * Contract for handing a host activity, its request code and launching intent to a runner.
 */
package com.garvotor.outsdk;

import android.content.Intent;

import com.garvotor.sdk.protocols.ActivityControlInterface;

public interface ActivityRunner {
    public void run(ActivityControlInterface proxy, int requestCode,
            final Intent data);
}
