/*
 * Polls the pay-type status endpoint and keeps the pay-type records stored locally up to date. The
 * constructor signs app_key, a millisecond timestamp and the stored last_modified value, when
 * there is one. doRequest parses the reply. If its last_modified differs from the stored value and
 * records is non-empty, it saves both and sets changed. onResult only passes the result on to the
 * callback when changed is true, so an unchanged poll calls back nothing.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

public final class PayStatusTask extends BaseRequestTask
{
    StringBuffer paramBuffer = new StringBuffer();
    private boolean changed = false;

    public PayStatusTask(Context context, final Intent intent)
    {
        super(context, intent);

        paramBuffer.append("app_key=" + intent.getStringExtra("app_key"));
        paramBuffer.append("&t=" + System.currentTimeMillis());

        // A stored value of 0 counts as "none yet", so the first poll leaves last_modified out.
        if (PrefsHelper.getLastModified(this.context) != 0)
        {
            paramBuffer.append("&last_modified=" + PrefsHelper.getLastModified(this.context));
        }

        final String privateKey = intent.getStringExtra("private_key");
        final String sign = AppUtils.sign(paramBuffer.toString(), privateKey);
        // Same order as the other tasks: sign the plain text, encode it, then append sign.
        paramBuffer = AppUtils.encode(paramBuffer.toString());
        paramBuffer.append("&sign=" + sign);

        String paramLog = "param = " + paramBuffer.toString();
        Logger.debug();
    }

    @Override
    public final Map doRequest()
    {
        Logger.debug();

        final String requestUrl = "https://service.paygate.example/internal/mobile_pay_status.json?" + paramBuffer.toString();
        Map response = this.client.request(requestUrl);
        if (response != null)
        {
            // The parsed map needs "last_modified" as a Long and "records" as an ArrayList.
            final Map result = JsonParser.parse((String) response.get("date"));
            if (result != null)
            {
                final ArrayList list = (ArrayList) result.get("records");
                final long lastModified = ((Long) result.get("last_modified")).longValue();
                // For example, with a stored value of 1000: a reply of 1000 saves nothing. A reply
                // of 2000 with three records stores 2000 and saves them. A reply of 2000 with no
                // records changes nothing, so the next poll still sends 1000.
                if (lastModified != PrefsHelper.getLastModified(this.context))
                {
                    if (list != null && list.size() > 0)
                    {
                        PrefsHelper.setLastModified(this.context, lastModified);
                        PayTypeStore.savePayTypes(this.context, list);
                        changed = true;
                    }
                }
            }
            // The caller gets the parsed map, not the raw response. This is null if parsing
            // failed.
            response = result;
        }

        return response;
    }

    @Override
    protected final void onResult(Map result)
    {
        if (changed)
        {
            super.onResult(result);
        }
    }

    @Override
    public final Object doInBackground(Object[] params)
    {
        return doRequest();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        onResult((Map) result);
    }

}
