package com.garvotor.outsdk;

import java.util.Map;

/** Gets a result map (or null). */
public interface ResultCallback {
    void onResult(Map result);
}
