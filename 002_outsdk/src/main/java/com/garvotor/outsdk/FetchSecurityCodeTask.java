/*
 * The CaptchaTask is built on the UI thread from the register view's activity and that activity's
 * intent. doInBackground only runs its request, and onPostExecute passes the resulting map to
 * SecurityCodeCallback back on the UI thread.
 */
package com.garvotor.outsdk;

import android.app.Activity;
import android.os.AsyncTask;

import com.garvotor.outsdk.register.view.RegisterName;

import java.util.Map;

// Loads a new captcha for the register form in the background
public final class FetchSecurityCodeTask extends AsyncTask<Void, Void, Map> {
    final RegisterName view;
    private CaptchaTask captchaTask;

    public FetchSecurityCodeTask(RegisterName view) {
        this.view = view;
        Activity activity = RegisterName.getActivity(view);
        this.captchaTask = new CaptchaTask(activity, activity.getIntent());
    }

    @Override
    protected final Map doInBackground(Void... params) {
        return this.captchaTask.doRequest();
    }

    @Override
    protected final void onPostExecute(Map result) {
        new SecurityCodeCallback(this.view, (byte) 0).onResult(result);
    }
}
