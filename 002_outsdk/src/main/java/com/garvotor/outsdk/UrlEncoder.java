package com.garvotor.outsdk;

import java.net.URLEncoder;

public final class UrlEncoder {
	public static String encode(final String str) {
		String encodeStr = "";
		try {
			String pram = str.trim();
			encodeStr = URLEncoder.encode(pram, "UTF-8");
		} catch (Exception e) {
			Logger.error();
		}
		return encodeStr;
	}
}
