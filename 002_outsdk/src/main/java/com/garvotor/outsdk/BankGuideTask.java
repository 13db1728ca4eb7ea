/*
 * Fetches the payment guide for one bank code. It lifts two fields out of the JSON body, which is
 * read from the response map under "date". The parsed "guide" and "error_code" are written back
 * into that same map, which is returned to BaseRequestTask's result handling.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankGuideTask extends BaseRequestTask
{
    private String bankCode = "";

    public BankGuideTask(Context context, Intent intent, String bankCode)
    {
        super(context, intent);
        this.bankCode = bankCode;
    }

    @Override
    protected final Map doRequest()
    {
        // A null bankCode passed to the constructor shows up as the text "null" in the query.
        String url = "https://service.paygate.example/page/mobile_pay_guide.json?bank_code=" + this.bankCode;
        Map response = this.client.request(url);
        try
        {
            if (response != null)
            {
                // Each put runs only if its read succeeds, so "guide" can be set while
                // "error_code" is missing. Any failure is logged and the map is still returned.
                // error_code is stored as a string, e.g. 0 becomes "0".
                JSONObject dataJSON = new JSONObject((String) response.get("date"));
                response.put("guide", dataJSON.getString("guide"));
                response.put("error_code", "" + dataJSON.getInt("error_code"));
            }
        }
        catch (JSONException e)
        {
            e.getMessage();
            Logger.error();
        }
        catch (Exception e)
        {
            e.getMessage();
            Logger.error();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return doRequest();
    }

}
