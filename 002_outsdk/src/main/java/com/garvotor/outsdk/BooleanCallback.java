package com.garvotor.outsdk;

/** A yes/no answer, e.g. of a confirm dialog. */
public interface BooleanCallback {
    void onResult(Boolean result);
}
