/*
 * URL-encodes trimmed text as UTF-8. Any exception, including a null argument, is logged and
 * yields an empty string.
 */
package com.garvotor.outsdk;

import java.net.URLEncoder;

public final class UrlEncoder {
	public static String encode(final String str) {
		String encodeStr = "";
		try {
			encodeStr = URLEncoder.encode(str.trim(), "UTF-8");
		} catch (Exception e) {
			Logger.error();
		}
		return encodeStr;
	}
}
