package com.garvotor.outsdk;

import java.util.Map;

/** GET of a JSON page; the same result map as HttpClient.request(url). */
public final class JsonHttpClient {
    public static Map request(String url) {
        return new HttpClient().request(url);
    }
}
