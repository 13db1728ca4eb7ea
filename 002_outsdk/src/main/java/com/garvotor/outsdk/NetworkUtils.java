/*
 * Reads and switches Wi-Fi and mobile data, and reads airplane mode. Wi-Fi goes through
 * WifiManager. Mobile data goes through reflection on the connectivity service's private mService
 * object. When switching mobile data fails, the user is sent to a device-specific settings screen.
 */
package com.garvotor.outsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NetworkUtils {
	public static boolean isWifiEnabled(final Context context) {
		return ((WifiManager) context.getSystemService("wifi"))
				.isWifiEnabled();
	}

	/**
	 * Returns the state before the call, and only calls setWifiEnabled when the current state
	 * differs from the requested one.
	 */
	public static boolean setWifiEnabled(final Context context,
			final boolean enabled) {
		boolean isWifiEnabled = isWifiEnabled(context);
		if (isWifiEnabled == !enabled)
			((WifiManager) context.getSystemService("wifi"))
					.setWifiEnabled(enabled);
		return isWifiEnabled;
	}

	/**
	 * Reads ConnectivityManager's private mService field and invokes its getMobileDataEnabled
	 * method. Each reflection failure is logged and reported as false.
	 */
	public static boolean isMobileDataEnabled(final Context context) {
		ConnectivityManager mCM = (ConnectivityManager) context
				.getSystemService("connectivity");
		boolean mobileDataEnabled = false;
		try {
			Class<?> managerClass = Class.forName(mCM.getClass().getName());
			Field field = managerClass.getDeclaredField("mService");
			field.setAccessible(true);
			Object invokeObject = field.get(mCM);

			Class<?> serviceClass = Class.forName(invokeObject.getClass().getName());
			Method method = serviceClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);

			Object result = method.invoke(invokeObject);
			mobileDataEnabled = ((Boolean) result).booleanValue();
			return mobileDataEnabled;
		} catch (ClassNotFoundException e) {
			Logger.error();
			return mobileDataEnabled;
		} catch (NoSuchFieldException e) {
			Logger.error();
			return mobileDataEnabled;
		} catch (SecurityException e) {
			Logger.error();
			return mobileDataEnabled;
		} catch (NoSuchMethodException e) {
			Logger.error();
			return mobileDataEnabled;
		} catch (IllegalArgumentException e) {
			Logger.error();
			return mobileDataEnabled;
		} catch (IllegalAccessException e) {
			Logger.error();
			return mobileDataEnabled;
		} catch (InvocationTargetException e) {
			Logger.error();
		}
		return mobileDataEnabled;
	}

	/**
	 * Returns true only when the reflective setter ran without throwing. If data is already in the
	 * requested state, nothing is done and false is returned.
	 */
	public static boolean setMobileDataEnabled(final Context context,
			final boolean enabled) {
		boolean failed = true;
		if (isMobileDataEnabled(context) == !enabled) {
			ConnectivityManager mCM = (ConnectivityManager) context
					.getSystemService("connectivity");
			try {
				Class<?> managerClass = Class.forName(mCM.getClass().getName());
				Field field = managerClass.getDeclaredField("mService");
				field.setAccessible(true);
				Object invokeObject = field.get(mCM);

				Class<?> serviceClass = Class.forName(invokeObject.getClass().getName());
				Method method = serviceClass.getDeclaredMethod("setMobileDataEnabled",
						new Class[] { Boolean.TYPE });
				method.setAccessible(true);
				method.invoke(invokeObject, new Object[] { Boolean
						.valueOf(enabled) });

				// failed is cleared only after invoke returns, so the finally block opens settings
				// for every caught exception, including on the early returns from catch.
				failed = false;
				return !failed;
			} catch (ClassNotFoundException e) {
				Logger.error();
				return !failed;
			} catch (NoSuchFieldException e) {
				Logger.error();
				return !failed;
			} catch (SecurityException e) {
				Logger.error();
				return !failed;
			} catch (NoSuchMethodException e) {
				Logger.error();
				return !failed;
			} catch (IllegalArgumentException e) {
				Logger.error();
				return !failed;
			} catch (IllegalAccessException e) {
				Logger.error();
				return !failed;
			} catch (InvocationTargetException e) {
				Logger.error();
			} finally {
				// when switching failed, let the user change it in the settings screen
				if (failed) {
					Logger.warn();
					openNetworkSettings(context);
				}
			}
		}
		return !failed;
	}

	/**
	 * Airplane mode is read as the system setting string; only "1" counts as on, and null or any
	 * other value gives false.
	 */
	public static boolean isAirplaneModeOn(final Context context) {
		String str = Settings.System.getString(context
				.getContentResolver(), "airplane_mode_on");
		return "1".equals(str);
	}

	/**
	 * Chooses a settings activity by device model, then by manufacturer, falling back to the phone
	 * settings screen. A missing activity is logged, not thrown.
	 */
	private static void openNetworkSettings(final Context context) {
		String[] settingsTarget = new String[2];
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		if ((model.equalsIgnoreCase("ME525"))
				|| (model.equalsIgnoreCase("MB525"))) {
			settingsTarget[0] = "com.motorola.blur.datamanager.app";
			settingsTarget[1] = "com.motorola.blur.datamanager.app.DataManagerAppPreferenceActivity";
		} else if (manufacturer.equalsIgnoreCase("HTC")) {
			settingsTarget[0] = "com.android.settings";
			settingsTarget[1] = "com.android.settings.WirelessSettings";
		} else {
			settingsTarget[0] = "com.android.phone";
			settingsTarget[1] = "com.android.phone.Settings";
		}
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setClassName(settingsTarget[0], settingsTarget[1]);
			if (context != null)
				context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error();
		}
	}
}
