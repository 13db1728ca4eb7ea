/*
 * Static, mutable holders for preference key names and prefixes, plus login fields and counters
 * kept only in memory for the life of the process.
 */
package com.garvotor.outsdk;

public final class PrefKeys {
	public static String accountCookieKey = "accountCookie";
	public static String gameVersionKeyPrefix = "game2verison_";
	public static String isFirstTimeKey = "is_first_time";
	public static String loginName = "";
	public static String loginPassword = "";
	public static String loginToken = "";
	public static String md5KeyPrefix = "md5_";
	public static String resLastModifyTimeKeyPrefix = "resLastModifyTime_";
	public static String versionKeyPrefix = "version_";

	public static int lastSavedVersion = 0;

	public static int gameCount = 0;
}
