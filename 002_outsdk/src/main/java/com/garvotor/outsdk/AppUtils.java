package com.garvotor.outsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers shared by the out-SDK's screens and requests: sizes, query strings and their signature,
 * network state, toasts.
 */
public final class AppUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * True on medium (or lower) density screens, which take the "Mdpi/" images.
     */
    public static boolean isMdpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
    }

    /**
     * Appends name=value raw (null as ""), with "&" before it unless the buffer is empty. The raw
     * string is what sign takes; encode makes the query from it.
     */
    public static void appendParam(StringBuffer sb, String name, String value) {
        if (sb.length() > 0) {
            sb.append("&");
        }
        sb.append(name).append("=").append(value == null ? "" : value);
    }

    /**
     * Lowercase md5 of the non-empty trimmed values of the joined "k=v&k=v" string in key order,
     * "#"-joined, followed by "#" and the key.
     */
    public static String sign(String joined, String key) {
        List<String[]> pairs = split(joined);
        Collections.sort(pairs, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[0].compareTo(b[0]);
            }
        });
        StringBuffer sb = new StringBuffer();
        for (String[] pair : pairs) {
            appendValue(sb, pair[1]);
        }
        appendValue(sb, key);
        return Md5Util.md5(sb.toString());
    }

    /**
     * The joined "k=v&k=v" string with each value URL-encoded, in the same order, without "?".
     */
    public static StringBuffer encode(String joined) {
        StringBuffer sb = new StringBuffer();
        for (String[] pair : split(joined)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(pair[0]).append("=").append(UrlEncoder.encode(pair[1]));
        }
        return sb;
    }

    private static List<String[]> split(String joined) {
        List<String[]> pairs = new ArrayList<String[]>();
        if (joined != null) {
            for (String item : joined.split("&")) {
                if (item.length() == 0) {
                    continue;
                }
                int eq = item.indexOf('=');
                pairs.add(eq < 0 ? new String[] {item, ""}
                        : new String[] {item.substring(0, eq), item.substring(eq + 1)});
            }
        }
        return pairs;
    }

    private static void appendValue(StringBuffer sb, String value) {
        if (value != null && value.trim().length() > 0) {
            if (sb.length() != 0) {
                sb.append("#");
            }
            sb.append(value.trim());
        }
    }

    /**
     * Device and app of the request, e.g. "Android 14;Pixel 8;com.example.game" (no "&" or "=").
     */
    public static String getSourceInfo(Context context) {
        String info = "Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + context.getPackageName();
        return info.replace("&", "").replace("=", "");
    }

    /**
     * True when a network is connected; otherwise shows msg in the skin's toast and gives false.
     */
    public static boolean checkNetwork(Context context, String msg, String skin) {
        if (getNetworkType(context) != 0) {
            return true;
        }
        new ToastMessage(context, skin).showMessage(msg, Gravity.BOTTOM);
        return false;
    }

    /**
     * 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other mobile networks.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return 2;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return 3;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return 4;
        default:
            return 5;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether url is of the same origin (scheme, host and port) as page. A WebView that gives its
     * pages the "Android" bridge loads only these; others open outside (openOutside).
     */
    public static boolean isSameOrigin(String page, String url) {
        Uri pageUri = Uri.parse(page == null ? "" : page);
        Uri uri = Uri.parse(url);
        return pageUri.getHost() != null && pageUri.getHost().equals(uri.getHost())
                && TextUtils.equals(pageUri.getScheme(), uri.getScheme()) && pageUri.getPort() == uri.getPort();
    }

    /** Hands url to the app that views it (the browser); nothing happens when there is none. */
    public static void openOutside(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.error();
        }
    }

    /**
     * The digits of str in order ("" for null or none).
     */
    public static String extractDigits(String str) {
        return str == null ? "" : str.replaceAll("[^0-9]", "");
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isIntentAvailable(Context context, String action) {
        return !context.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Time of the newest pay record seen before; newer records are highlighted.
     */
    public static long getLastItemTime(Context context) {
        return PrefsHelper.getLastItemTime(context);
    }
}
