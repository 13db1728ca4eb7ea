/*
 * Receives the result of a captcha fetch. On success it stores the returned token on the login
 * view and shows the returned image. Error code 3 shows an SSL error toast, while other codes and
 * a null map leave the current image as it is. Any exception is caught and logged, including the
 * NullPointerException thrown when the map has no error code to unbox.
 */
package com.garvotor.outsdk;

import android.graphics.Bitmap;

import com.garvotor.outsdk.login.view.LoginView;

import java.util.Map;

public final class CaptchaCallback implements HistoryCallback {
    final LoginView view;

    private CaptchaCallback(LoginView view) {
        this.view = view;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    public CaptchaCallback(LoginView view, byte b) {
        this(view);
    }

    @Override
    public final void onResult(Map map) {
        try {
            Bitmap captcha;
            if (map != null) {
                int errCode = ((Integer) map.get("http_error_code")).intValue();
                if (errCode == 0) {
                    LoginView.setCaptchaToken(this.view, (String) map.get("sc"));
                    captcha = (Bitmap) map.get("bitmap");
                } else if (errCode == 1) {
                    captcha = null;
                } else if (errCode == 2) {
                    captcha = null;
                } else if (errCode == 3) {
                    AppUtils.showToast(LoginView.getActivity(this.view), StringResolver.getString(StringIds.ssl_error_msg));
                    captcha = null;
                } else {
                    captcha = null;
                }
            } else {
                captcha = null;
            }
            // Only code 0 assigns a bitmap, so the image and its stat change only after a
            // successful fetch that returned a non-null bitmap.
            if (captcha != null) {
                LoginView.getCaptchaImage(this.view).setImageBitmap(captcha);
                LoginView.getStats(this.view).recordChannelStat("118-");
            }
        } catch (Exception e) {
            Logger.error();
        }
    }
}
