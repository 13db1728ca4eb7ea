package com.garvotor.outsdk;

import android.os.Build;

public final class DeviceInfo {

    /**
     * Signature of the sorted request items: md5 of the joined items followed by the key.
     */
    public static String sign(String source, String key) {
        return Md5Util.md5(source + key);
    }

    /**
     * Short description of the device that sends the request: model and Android version.
     */
    public static String getInfo() {
        return Build.MANUFACTURER + ";" + Build.MODEL + ";Android " + Build.VERSION.RELEASE;
    }
}
