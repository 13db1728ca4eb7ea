/*
 * Every request goes through send, which applies the server override, adds the stored cookies for
 * the target, posts a form body when one is given, then stores the reply's cookies and reads the
 * body. The public request forms differ only in how they build the URL or the body; the captcha
 * form also decodes its JSON answer. Bodies and queries come from NameValuePair lists whose values
 * are URL-encoded as UTF-8.
 */
package com.garvotor.outsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends the out-SDK's requests. Every result map holds "http_error_code" (Integer: 0 ok, 1 no
 * answer, 2 an HTTP error status, 3 an SSL failure) and "date" (the body text, "" when there is
 * none). All clients share one cookie store, so the authorize call carries the login's session.
 */
public final class HttpClient {
    /**
     * Static, so every HttpClient instance reads and writes the same cookies; ACCEPT_ALL stores
     * cookies from any host.
     */
    private static final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    /** GET. */
    public Map request(String url) {
        return send(url, null, null);
    }

    /**
     * GET of the captcha, deviceInfo sent URL-encoded in the header "Device-Info". The JSON answer
     * {"errno":0,"sc":token,"image":base64 PNG} gives "sc" and "bitmap".
     */
    public Map request(String url, String deviceInfo) {
        Map result = send(url, null, deviceInfo);
        // Only a success is parsed; any other code keeps the map as send built it, without "sc" or
        // "bitmap".
        if (((Integer) result.get("http_error_code")).intValue() == 0) {
            try {
                JSONObject json = new JSONObject((String) result.get("date"));
                byte[] image = android.util.Base64.decode(json.getString("image"), android.util.Base64.DEFAULT);
                // An image that does not decode gives a null "bitmap" with no error, since
                // decodeByteArray returns null rather than throwing.
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                result.put("sc", json.getString("sc"));
                result.put("bitmap", bitmap);
            } catch (Exception e) {
                Logger.error();
                // Bad JSON, a missing key or bad base64 are reported as code 2, the same as an
                // HTTP error status; "date" still holds the raw text.
                result.put("http_error_code", Integer.valueOf(2));
            }
        }
        return result;
    }

    /** POST of a form. */
    public Map request(ArrayList params, String url) {
        return send(url, encode(params), null);
    }

    /** mode 1: GET, the params (if any) added to the query; mode 2: POST of a form. */
    public Map request(List params, String url, int mode) {
        // Any mode other than 2, not only 1, is sent as GET.
        if (mode == 2) {
            return send(url, encode(params), null);
        }
        String query = encode(params);
        if (query.length() > 0) {
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return send(url, null, null);
    }

    private static String encode(List params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Iterator it = params.iterator(); it.hasNext();) {
                NameValuePair pair = (NameValuePair) it.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Names are appended as they are; only values are encoded, a null value as "":
                // pairs (a,"x y") and (b,null) give "a=x+y&b=".
                sb.append(pair.getName()).append('=').append(encode(pair.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch exists only to satisfy the checked
            // exception.
            return "";
        }
    }

    /**
     * When the system property garvotor.server is set (e.g. "http://127.0.0.1:8765"), it replaces
     * the scheme, host and port of the url; path and query stay.
     */
    public static String rewrite(String url) {
        String server = System.getProperty("garvotor.server");
        int scheme = url.indexOf("://");
        if (server == null || server.length() == 0 || scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        // The trailing slash is dropped so that the kept path does not begin with a doubled slash.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }

    /** body null: GET, else POST of the form body. */
    private static Map send(String url, String body, String deviceInfo) {
        Map result = new HashMap();
        // Starts as 1 (no answer) and changes only when a status code arrives or an SSL failure is
        // caught.
        int code = 1;
        String text = "";
        HttpURLConnection conn = null;
        try {
            URL target = new URL(rewrite(url));
            // The cookie URI keeps scheme, host, port and path but drops the query, so cookie
            // matching ignores query strings.
            URI uri = new URI(target.getProtocol(), null, target.getHost(), target.getPort(), target.getPath(), null, null);
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setInstanceFollowRedirects(true);
            // The manager returns whole header names such as "Cookie", each with a list of values;
            // all values are added rather than set.
            Map sent = cookies.get(uri, new HashMap());
            for (Iterator it = sent.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                for (Iterator values = ((List) entry.getValue()).iterator(); values.hasNext();) {
                    conn.addRequestProperty((String) entry.getKey(), (String) values.next());
                }
            }
            if (deviceInfo != null) {
                // The value is URL-encoded, so device names with spaces or non-ASCII letters stay
                // valid header text.
                conn.setRequestProperty("Device-Info", encode(deviceInfo));
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Cookies are stored for every status, error replies included, before the body is
            // read.
            cookies.put(uri, conn.getHeaderFields());
            // Statuses of 400 and above read the error stream, which may be null; read turns null
            // into "".
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            text = read(in);
            code = status < 400 ? 0 : 2;
        } catch (SSLException e) {
            Logger.error();
            code = 3;
        } catch (Exception e) {
            Logger.error();
            code = 1;
        } finally {
            if (conn != null) {
                // Runs on every path, including after a failure, so each connection is released.
                conn.disconnect();
            }
        }
        result.put("http_error_code", Integer.valueOf(code));
        result.put("date", text);
        return result;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4 KB at a time until the stream reports its end.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole body is decoded as UTF-8, whatever charset the reply declares.
        return out.toString("UTF-8");
    }
}
