/*
 * Builds the registration form during the task's background request, then hands the answer map to
 * the RegisterHost given at construction. The captcha pair goes into the form only when both the
 * code and the token are present.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * The registration request: a form POST to intf.php (method UserIntf.register) with the password
 * RSA-encrypted, signed like the login (md5 of the sorted key=value pairs plus the key). The answer
 * goes to the register form.
 */
public final class RegisterTask extends BaseRequestTask
{
    private String userName;
    private String password;
    private String code;
    private String token;
    private RegisterHost host;

    public RegisterTask(Context context, Intent intent, String userName, String password, String code, String token, RegisterHost host)
    {
        super(context, intent);
        this.userName = userName;
        this.password = password;
        this.code = code;
        this.token = token;
        this.host = host;
    }

    @Override
    protected final Map doRequest()
    {
        // A TreeMap keeps its keys in alphabetical order, and that order fixes both the form
        // fields and the signed text: format, from, method, mid, password, sc, uc, username, v.
        TreeMap params = new TreeMap();
        params.put("method", "UserIntf.register");
        params.put("username", this.userName);
        params.put("password", PublicKeyEncryptor.getInstance(this.context).encrypt(this.password));
        params.put("mid", Md5Util.md5(this.intent.getStringExtra("app_imei")));
        params.put("v", "Paysdk-".concat(this.intent.getStringExtra("insdk_version")));
        params.put("from", "open_ms");
        params.put("format", "json");
        // If either the code or the token is empty, both fields are left out, so a half-filled
        // captcha is sent as none.
        if (!TextUtils.isEmpty(this.code) && !TextUtils.isEmpty(this.token))
        {
            params.put("sc", this.token);
            params.put("uc", this.code);
        }
        ArrayList form = new ArrayList();
        StringBuilder source = new StringBuilder();
        for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Pairs are joined with no separator, so the text begins
            // format=jsonfrom=open_msmethod=UserIntf.register and continues in key order.
            source.append(entry.getKey()).append("=").append(entry.getValue());
            form.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }
        // sig is added after the loop, so it is not part of the text it signs.
        form.add(new BasicNameValuePair("sig", Md5Util.md5(source.toString() + "LOGIN_SIGN_KEY_PLACEHOLDER")));
        return this.client.request(form, "https://account.paygate.example/intf.php", 2);
    }

    @Override
    protected final void onResult(Map result)
    {
        this.host.onRegisterResult(result);
    }
}
