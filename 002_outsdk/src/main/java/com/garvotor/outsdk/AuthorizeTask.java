/*
 * Sends one authorization request. The constructor builds the full query URL from the launching
 * Intent's extras and a two-entry name/value list. doRequest passes both to the shared client,
 * with 2 as the third argument. doInBackground only calls doRequest, so the call runs on the
 * AsyncTask worker thread, and the map it returns reaches BaseRequestTask.onResult.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public final class AuthorizeTask extends BaseRequestTask
{
    private ArrayList params;
    private String authUrl;

    public AuthorizeTask(Context context, final Intent intent)
    {
        super(context, intent);

        // Only a null Intent gets "default"; on a real Intent, an absent extra comes back as null.
        String appKey = (intent == null ? "default" : intent.getStringExtra("app_key"));
        String version = (intent == null ? "default" : intent.getStringExtra("insdk_version"));
        String channel = (intent == null ? "default" : intent.getStringExtra("app_channel"));
        String imei = (intent == null ? "default" : intent.getStringExtra("app_imei"));

        // The device identifier goes into the query as its Md5Util hash, never in plain form, and
        // the version gets the "Paysdk-" prefix.
        authUrl = new StringBuilder("https://service.paygate.example/oauth2/authorize.json?client_id=" + appKey).append("&response_type=code")
                .append("&redirect_uri=oob").append("&state=test_state111").append("&scope=basic")
                .append("&version=" + "Paysdk-".concat(version)).append("&mid=" + Md5Util.md5(imei))
                .append("&DChannel=" + channel).append("&display=mobile.cli_v1").toString();

        // The login type is read from LoginInfo once, here, so changing it after construction does
        // not affect this task.
        this.params = new ArrayList();
        this.params.add(new BasicNameValuePair("authorize", "sdk_by_cookie"));
        this.params.add(new BasicNameValuePair("oauth2_login_type", LoginInfo.getLoginType()));

    }

    @Override
    protected final Map doRequest()
    {
        return this.client.request(this.params, this.authUrl, 2);
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return doRequest();
    }
}
