package com.garvotor.outsdk;

import android.content.Context;

/** Makes the HTTP client of a request task. Every client shares one cookie store. */
public final class HttpClientFactory {
    public static HttpClient create(Context context, String version) {
        return new HttpClient();
    }
}
