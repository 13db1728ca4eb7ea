/*
 * Sends the account login request. buildLoginUrl collects credentials and fixed fields in a
 * HashMap and joins them in key-sorted order to build the MD5 signing string. It then writes the
 * query in HashMap order with each value URL-encoded, puts sc near the end and sig last. doRequest
 * passes that URL to the client with a null parameter list and 1.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LoginTask extends BaseRequestTask
{

    private LoginInfo account;

    public LoginTask(Context context, Intent intent, LoginInfo account)
    {
        super(context, intent);
        this.account = account;
    }

    @Override
    protected final Map doRequest()
    {
        return this.client.request(null, buildLoginUrl(), 1);
    }

    private String buildLoginUrl()
    {
        final HashMap params = new HashMap();
        params.put("method", "UserIntf.login");
        params.put("username", account.getUsername());
        params.put("password", account.getPassword());
        params.put("des", "0");
        params.put("debug", "1");
        // Without keep-alive the key is left out entirely rather than sent as "0".
        if (account.isKeepAlive())
        {
            params.put("is_keep_alive", "1");
        }
        // sc and uc are added only as a pair. If either one is empty, both are left out.
        if (!TextUtils.isEmpty(account.getSc()) && !TextUtils.isEmpty(account.getUc()))
        {
            params.put("sc", account.getSc());
            params.put("uc", account.getUc());
        }
        String version = (this.intent == null ? "default" : this.intent.getStringExtra("insdk_version"));
        // A null Intent gives "Paysdk-default".
        params.put("v", "Paysdk-".concat(version));
        params.put("from", "open_ms");
        params.put("format", "json");

        // The sig is built from this sorted copy. The query below follows HashMap order, which can
        // differ.
        List urlList = new ArrayList(params.entrySet());
        Collections.sort(urlList, new LoginParamComparator(this));

        StringBuilder urlBuilder = new StringBuilder();
        // Pairs are joined with no separator. For example, des=0 and debug=1 sort as
        // "debug=1des=0", because "deb" comes before "des".
        for (int i = 0; i < urlList.size(); i++)
        {
            urlBuilder.append((String) ((Map.Entry) urlList.get(i)).getKey()).append("=")
                    .append((String) ((Map.Entry) urlList.get(i)).getValue());
        }
        // The sig covers the raw, unencoded values.
        String sig = Md5Util.md5(urlBuilder.toString() + "LOGIN_SIGN_KEY_PLACEHOLDER");
        urlBuilder = new StringBuilder();
        // Of the keys put above, only "sc" starts with "sc". It is skipped here so it can be
        // appended once, after the rest.
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();)
        {
            String key = (String) iterator.next();
            if (!key.startsWith("sc"))
            {
                urlBuilder.append("&" + key + "=" + UrlEncoder.encode((String) params.get(key)));
            }
        }

        // sc is encoded with URLEncoder as UTF-8. If that throws, the raw value is appended
        // instead.
        String sc = (String) params.get("sc");
        if (sc != null)
        {
            try
            {
                sc = URLEncoder.encode(sc, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.error();
            }
            urlBuilder.append("&sc=" + sc);
        }
        // Removes the leading "&". The map always holds fixed keys, so the buffer is never empty
        // here.
        urlBuilder.delete(0, 1);
        urlBuilder.append("&sig=" + sig);
        return "https://account.paygate.example/intf.php?" + urlBuilder.toString();
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return doRequest();
    }
}
