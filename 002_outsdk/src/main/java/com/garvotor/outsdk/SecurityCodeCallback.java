/*
 * Handles a captcha fetch by its http_error_code. Code 0 stores the sc token in the form and shows
 * the image if one came, code 3 shows the SSL error toast, and any other code does nothing.
 */
package com.garvotor.outsdk;

import android.graphics.Bitmap;

import com.garvotor.outsdk.register.view.RegisterName;

import java.util.Map;

// Puts a fetched captcha into the register form: its token is kept, its image shown
public final class SecurityCodeCallback implements HistoryCallback {
    final RegisterName view;

    public SecurityCodeCallback(RegisterName view, byte b) {
        this.view = view;
    }

    @Override
    public final void onResult(Map map) {
        // The map must hold http_error_code; without it, the unboxing throws.
        int errCode = ((Integer) map.get("http_error_code")).intValue();
        if (errCode == 0) {
            RegisterName.setSecurityCode(this.view, (String) map.get("sc"));
            Bitmap captcha = (Bitmap) map.get("bitmap");
            if (captcha != null) {
                RegisterName.getSecurityImage(this.view).setImageBitmap(captcha);
            }
        } else if (errCode == 3) {
            AppUtils.showToast(RegisterName.getActivity(this.view), StringResolver.getString(StringIds.ssl_error_msg));
        }
    }
}
