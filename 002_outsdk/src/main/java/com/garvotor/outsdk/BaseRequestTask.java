/*
 * Base for the network tasks. The constructor builds an HttpClient from the Intent's SDK version
 * extra. Subclasses override doRequest, and executeWith starts the AsyncTask. The map produced on
 * the worker thread comes back through onPostExecute to onResult. onResult passes it to the
 * HistoryCallback only when both the map and the callback are non-null.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Map;

public class BaseRequestTask extends AsyncTask
{

    protected Context context;
    protected HttpClient client;
    protected HistoryCallback callback;

    protected Intent intent;

    public BaseRequestTask(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;

        String version = (this.intent == null ? "default" : this.intent.getStringExtra("insdk_version"));
        client = HttpClientFactory.create(this.context, version);
    }

    /**
     * A null callback keeps any callback set earlier. An AsyncTask instance can be executed only
     * once, so each request needs a new task.
     */
    public final void executeWith(HistoryCallback callback, String... payInfos)
    {
        if (callback != null)
        {
            this.callback = callback;
        }
        super.execute(payInfos);
    }

    /**
     * Subclasses replace this. The null it returns makes onResult skip the callback.
     */
    protected Map doRequest()
    {
        return null;
    }

    protected void onResult(Map result)
    {
        super.onPostExecute(result);
        if (result != null && this.callback != null)
        {
            this.callback.onResult(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return doRequest();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onResult((Map) result);
    }
}
