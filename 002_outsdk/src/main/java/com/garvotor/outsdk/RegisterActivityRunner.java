/*
 * Sets up a host activity for registration: it stores the activity and intent, locks the
 * orientation from an intent flag, and installs a RegisterActivityControl through reflection. Its
 * package-private fields hold the state that RegisterActivityControl reads and fills.
 */
package com.garvotor.outsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.garvotor.outsdk.register.view.RegisterMainLayout;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RegisterActivityRunner implements ActivityRunner {

	/**
	 * Set by run; the layout and manager fields are filled later by
	 * RegisterActivityControl.onCreateControl.
	 */
	Activity activity;
	RegisterMainLayout layout;
	StatisticsReporter manager;
	Intent intent;

	@Override
	public final void run(final ActivityControlInterface proxy, final int requestCode,
			final Intent data) {
		// The proxy must be an Activity, or this cast throws.
		this.activity = (Activity) proxy;
		this.intent = data;

		// When the "screen_orientation" extra is absent, landscape is the default.
		final boolean isLandscape = this.intent.getExtras().getBoolean("screen_orientation",
				true);
		if (isLandscape == true) {
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		try {
			// getDeclaredMethod searches only the concrete activity class, so a setActivityControl
			// inherited from a superclass is not found.
			final Method setMethod = this.activity.getClass().getDeclaredMethod("setActivityControl",
					ActivityControlInterface.class);
			setMethod.invoke(this.activity, new RegisterActivityControl(this, proxy));
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final NoSuchMethodException e) {
			e.printStackTrace();
		} catch (final IllegalArgumentException e) {
			e.getMessage();
			Logger.error();
		} catch (final IllegalAccessException e) {
			e.getMessage();
			Logger.error();
		} catch (final InvocationTargetException e) {
			e.getMessage();
			Logger.error();
		}

	}

}
