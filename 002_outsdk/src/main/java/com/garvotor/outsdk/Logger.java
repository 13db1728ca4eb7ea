package com.garvotor.outsdk;

import android.util.Log;

/**
 * Log of both parts. The no-argument forms only mark a place (their callers pass no text) and do
 * nothing; the (tag, msg) forms write to android.util.Log. Null-safe.
 */
public final class Logger {

    public static void debug() {
    }

    public static void error() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void trace() {
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "garvotor" : tag, msg == null ? "null" : msg);
    }
}
