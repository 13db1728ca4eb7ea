/*
 * Reads and writes login, state and payment values in the default shared preferences through one
 * cached SharedPreferences instance. Each setter commits right away. Unset values read back as
 * true for the remember flag, null for strings such as the username, password and state, empty
 * strings for the payment values and 0 for timestamps.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsHelper {
	/**
	 * Set from the first Context passed in; later contexts reuse it.
	 */
	private static SharedPreferences prefs = null;

	public static void setLastModified(final Context context, final long value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong("last_modified", value);
		// commit writes synchronously, so a following getter sees the new value.
		editor.commit();
	}

	public static void setMemoryPassword(final Context context, final String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("memory_password_key", value);
		editor.commit();
	}

	public static void setMemoryPasswordEnabled(final Context context, final boolean value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("is_memory_password_key", value);
		editor.commit();
	}

	public static boolean isMemoryPasswordEnabled(final Context context) {
		// Defaults to true when never saved.
		return getPrefs(context).getBoolean("is_memory_password_key", true);
	}

	public static String getMemoryPassword(final Context context) {
		return getPrefs(context).getString("memory_password_key", null);
	}

	public static void setMemoryUsername(final Context context, final String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("memory_username_key", value);
		editor.commit();
	}

	public static String getMemoryUsername(final Context context) {
		return getPrefs(context).getString("memory_username_key", null);
	}

	/**
	 * Only this setter is synchronized, on the class.
	 */
	public static synchronized void setStateParam(final Context context, final String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("state_param_save_out", value);
		editor.commit();
	}

	public static String getStateParam(final Context context) {
		return getPrefs(context).getString("state_param_save_out", null);
	}

	public static void setPaySuccessStatus(final Context context, final String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("pay_success_status_key", value);
		editor.commit();
	}

	public static long getLastModified(final Context context) {
		return getPrefs(context).getLong("last_modified", 0L);
	}

	public static void setPayMoney(final Context context, final String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("pay_money_key", value);
		editor.commit();
	}

	public static String getPaySuccessStatus(final Context context) {
		// Empty string rather than null when unset, unlike the username and password getters.
		return getPrefs(context).getString("pay_success_status_key", "");
	}

	public static String getPayMoney(final Context context) {
		return getPrefs(context).getString("pay_money_key", "");
	}

	public static void setLastItemTime(final Context context, final long value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong("last_item_time", value);
		editor.commit();
	}

	public static long getLastItemTime(final Context context) {
		return getPrefs(context).getLong("last_item_time", 0L);
	}

	/**
	 * The first call creates the cached instance, and every later call returns it.
	 */
	private static SharedPreferences getPrefs(final Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return prefs;
	}
}
