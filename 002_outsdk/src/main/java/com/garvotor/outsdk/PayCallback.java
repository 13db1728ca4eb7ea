package com.garvotor.outsdk;

/**
 * What a payment reports back to its screen: start, progress, result or error, and the end.
 * OrderInfoTask also shows and hides its progress through it; a callback that hides its progress
 * in onResult/onError needs nothing more there.
 */
public interface PayCallback {
    void onStart();

    void onError(int code, String msg);

    void onProgress(String msg);

    void onResult(boolean success, String orderId, String msg);

    void onFinish();

    default void showProgress(String msg) {
        onProgress(msg);
    }

    default void hideProgress() {
    }
}
