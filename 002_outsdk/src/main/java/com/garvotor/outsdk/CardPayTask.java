/*
 * Sends a card payment request. The constructor builds every field twice. paramBuffer is built in
 * a fixed order and signed by AppUtils.sign with the Intent's private_key. It is then passed
 * through AppUtils.encode, and sign is appended last. params holds the same fields plus sign as
 * name/value pairs, and doRequest sends this list, not paramBuffer. doRequest parses the JSON
 * under "date" and copies the error code, the error text, the order id and the card details back
 * into the response map for the callback.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardPayTask extends BaseRequestTask
{
    /**
     * Name/value pairs that doRequest sends to the payment endpoint.
     */
    private ArrayList params = null;
    /**
     * The text that gets signed. After signing it is replaced by its encoded form with sign
     * appended.
     */
    private StringBuffer paramBuffer = new StringBuffer();

    public CardPayTask(Context context, final Intent intent, final String cardNo, final String cardPwd, final String amount)
    {
        super(context, intent);

        // intent is used directly here, so unlike the base class a null Intent throws at this
        // point. The sign covers these appends in exactly this order, so adding, dropping or
        // reordering one changes the signed text.
        AppUtils.appendParam(this.paramBuffer, "access_token", intent.getStringExtra("access_token"));
        AppUtils.appendParam(this.paramBuffer, "amount", intent.getStringExtra("amount"));
        AppUtils.appendParam(this.paramBuffer, "app_key", intent.getStringExtra("app_key"));
        AppUtils.appendParam(this.paramBuffer, "app_uid", intent.getStringExtra("app_user_id"));
        AppUtils.appendParam(this.paramBuffer, "app_ext1", intent.getStringExtra("app_ext_1"));
        AppUtils.appendParam(this.paramBuffer, "app_ext2", intent.getStringExtra("app_ext_2"));
        AppUtils.appendParam(this.paramBuffer, "app_order_id", intent.getStringExtra("app_order_id"));

        AppUtils.appendParam(this.paramBuffer, "app_uname", intent.getStringExtra("app_user_name"));
        AppUtils.appendParam(this.paramBuffer, "bank_code", intent.getStringExtra("bank_code"));
        AppUtils.appendParam(this.paramBuffer, "card_amount", amount);
        AppUtils.appendParam(this.paramBuffer, "card_number", cardNo);
        AppUtils.appendParam(this.paramBuffer, "card_pwd", cardPwd);
        AppUtils.appendParam(this.paramBuffer, "notify_uri", intent.getStringExtra("notify_uri"));
        AppUtils.appendParam(this.paramBuffer, "pay_mode", "21");
        AppUtils.appendParam(this.paramBuffer, "platform_id", "2");
        AppUtils.appendParam(this.paramBuffer, "product_id", intent.getStringExtra("product_id"));
        AppUtils.appendParam(this.paramBuffer, "product_name", intent.getStringExtra("product_name"));
        AppUtils.appendParam(this.paramBuffer, "sign_type", "md5");
        // versionSource has the form "Paysdk-" + version + ";" + source. For example, version
        // "1.0" and source "abc" give "Paysdk-1.0;abc". A missing version extra gives
        // "Paysdk-null;abc".
        final String version = intent.getStringExtra("insdk_version");
        final String appSource = AppUtils.getSourceInfo(context);
        final String versionSource = "Paysdk-" + version + ";" + appSource;
        AppUtils.appendParam(paramBuffer, "src", versionSource);
        AppUtils.appendParam(this.paramBuffer, "user_id", intent.getStringExtra("qihoo_user_id"));
        AppUtils.appendParam(this.paramBuffer, "crypt_type", "rsa");
        // The sign is computed before encoding, over the plain buffer. The buffer does not yet
        // hold "sign", so the signature does not cover itself.
        final String privateKey = intent.getStringExtra("private_key");
        final String sign = AppUtils.sign(this.paramBuffer.toString(), privateKey);

        // The encoded copy replaces the buffer, and sign is appended after it.
        this.paramBuffer = AppUtils.encode(this.paramBuffer.toString());
        AppUtils.appendParam(this.paramBuffer, "sign", sign);

        // This list must carry the same values as paramBuffer. A field added to only one of them
        // makes the signed text differ from what is sent.
        this.params = new ArrayList();
        this.params.add(new BasicNameValuePair("access_token", intent.getStringExtra("access_token")));
        this.params.add(new BasicNameValuePair("amount", intent.getStringExtra("amount")));
        this.params.add(new BasicNameValuePair("app_key", intent.getStringExtra("app_key")));
        this.params.add(new BasicNameValuePair("app_uid", intent.getStringExtra("app_user_id")));
        this.params.add(new BasicNameValuePair("app_ext1", intent.getStringExtra("app_ext_1")));
        this.params.add(new BasicNameValuePair("app_ext2", intent.getStringExtra("app_ext_2")));
        this.params.add(new BasicNameValuePair("app_order_id", intent.getStringExtra("app_order_id")));
        this.params.add(new BasicNameValuePair("app_uname", intent.getStringExtra("app_user_name")));
        this.params.add(new BasicNameValuePair("bank_code", intent.getStringExtra("bank_code")));
        this.params.add(new BasicNameValuePair("card_amount", amount));
        this.params.add(new BasicNameValuePair("card_number", cardNo));
        this.params.add(new BasicNameValuePair("card_pwd", cardPwd));
        this.params.add(new BasicNameValuePair("notify_uri", intent.getStringExtra("notify_uri")));
        this.params.add(new BasicNameValuePair("pay_mode", "21"));
        this.params.add(new BasicNameValuePair("platform_id", "2"));
        this.params.add(new BasicNameValuePair("product_id", intent.getStringExtra("product_id")));
        this.params.add(new BasicNameValuePair("product_name", intent.getStringExtra("product_name")));
        this.params.add(new BasicNameValuePair("sign_type", "md5"));
        this.params.add(new BasicNameValuePair("src", versionSource));
        this.params.add(new BasicNameValuePair("user_id", intent.getStringExtra("qihoo_user_id")));

        this.params.add(new BasicNameValuePair("crypt_type", "rsa"));
        this.params.add(new BasicNameValuePair("sign", sign));
    }

    /**
     * Posts params to the payment endpoint. Each response field is copied inside its own try
     * block, so one missing field does not stop the others.
     */
    @Override
    protected final Map doRequest()
    {
        final String url = "https://service.paygate.example/internal/mobile_pay.json?";
        Map response = this.client.request(this.params, url);
        if (response != null)
        {
            try
            {
                // If the body under "date" is not a JSON object, the outer catch logs it and the
                // response goes back without the extra keys.
                final JSONObject jsonObj = new JSONObject((String) response.get("date"));
                final String dateLog = "date=" + (String) response.get("date");
                Logger.debug();
                // errorCode starts at 0. If "error_code" is missing, the map gets no error_code
                // and "error" is not copied either.
                int errorCode = 0;
                String logBody;
                try
                {
                    errorCode = jsonObj.getInt("error_code");
                    logBody = "error_code=" + errorCode;
                    Logger.debug();

                    // Stored as a string: an error code of 1001 becomes "1001".
                    response.put("error_code", "" + errorCode);
                }
                catch (JSONException e)
                {
                    e.getMessage();
                    Logger.error();
                }
                // The "error" text is copied only for a non-zero code, so a successful reply never
                // has that key.
                if (errorCode != 0)
                {
                    try
                    {
                        response.put("error", jsonObj.getString("error"));
                    }
                    catch (JSONException e)
                    {
                        e.getMessage();
                        Logger.error();
                    }
                }
                // order_id, card_type_name and card_number are copied whatever the error code is.
                try
                {
                    response.put("order_id", jsonObj.getString("order_id"));
                    logBody = "order_id=" + jsonObj.getString("order_id");
                    Logger.debug();

                }
                catch (JSONException e)
                {
                    e.getMessage();
                    Logger.error();
                }

                try
                {
                    response.put("card_type_name", jsonObj.getString("card_type_name"));
                    logBody = "card_type_name=" + jsonObj.getString("card_type_name");
                    Logger.debug();
                }
                catch (JSONException e)
                {
                    e.getMessage();
                    Logger.error();
                }

                try
                {
                    response.put("card_number", jsonObj.getString("card_number"));
                    logBody = "card_number=" + jsonObj.getString("card_number");
                    Logger.debug();
                }
                catch (JSONException e)
                {
                    e.getMessage();
                    Logger.error();
                }
            }
            catch (JSONException e)
            {
                e.getMessage();
                Logger.error();
            }
            catch (Exception e)
            {
                // Other failures, such as a value under "date" that is not a String, are logged
                // the same way, and the map is still returned.
                e.getMessage();
                Logger.error();
            }
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return doRequest();
    }

}
