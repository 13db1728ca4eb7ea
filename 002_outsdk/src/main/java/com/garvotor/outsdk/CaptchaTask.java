/*
 * Builds a signed captcha query once, in the constructor, and sends it on each doRequest. The four
 * fixed parameters are sorted with SortCollatorComparator. They are then joined with no separator
 * to make the signing source, and joined with "&" to make the query. doRequest also passes the
 * DeviceInfo.getInfo string to the client.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CaptchaTask extends BaseRequestTask
{
    private StringBuilder sigQuery = new StringBuilder();

    public CaptchaTask(Context context, Intent intent)
    {
        super(context, intent);

        List urlList = new ArrayList();
        urlList.add("method=UserIntf.getCaptcha");
        urlList.add("from=open_ms");
        urlList.add("v=0.6");
        urlList.add("format=json");
        // The sort fixes the parameter order before signing, so the sig depends on this order.
        Collections.sort(urlList, new SortCollatorComparator(this));

        StringBuilder sigQueryBase = new StringBuilder();
        StringBuilder urlBuilder = new StringBuilder();
        Iterator iterator = urlList.iterator();
        while (iterator.hasNext())
        {
            String params = (String) iterator.next();
            sigQueryBase.append("&" + params);
            urlBuilder.append(params);
        }

        // After sorting, the source is "format=jsonfrom=open_msmethod=UserIntf.getCaptchav=0.6".
        String source = urlBuilder.toString();
        String sig_key = "LOGIN_SIGN_KEY_PLACEHOLDER";
        String sign = DeviceInfo.sign(source, sig_key);
        // Drops the "&" that the first loop pass put in front, so the query begins with
        // "format=json".
        sigQueryBase.delete(0, 1);
        sigQueryBase.append("&sig=" + sign);
        sigQuery = sigQueryBase;
    }

    @Override
    public final Map doRequest()
    {
        String deviceInfo = DeviceInfo.getInfo();
        String requestUrl = "https://account.paygate.example/intf.php?" + this.sigQuery.toString();
        return this.client.request(requestUrl, deviceInfo);
    }

    @Override
    public final Object doInBackground(Object[] params)
    {
        return doRequest();
    }
}
