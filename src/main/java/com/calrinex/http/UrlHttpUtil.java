/*
 * Sends one form POST per call. post hands the work to a shared thread pool; getData writes the
 * UTF-8 form built by formBody and keeps the status and stream; readText drains the stream on the
 * same background thread. The outcome is then posted to the main thread for the callback.
 * RealResponse carries the status, the streams and any exception from one step to the next.
 */
package com.calrinex.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form-encoded POST over HttpURLConnection. The request runs on a background thread and the
 * callback runs on the main looper, so callers may touch views and dialogs in it.
 */
public class UrlHttpUtil {

    /**
     * Used for both connecting and reading, in milliseconds: up to 15 seconds each.
     */
    private static final int TIMEOUT = 15000;
    /**
     * A cached pool starts a thread for each concurrent request and reuses threads that are idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Context context, final String url, final HashMap<String, String> params, final CallBackString callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final RealResponse response = getData(url, params);
                // The body is read here, off the main thread, because reading the stream is
                // network I/O. After an exception there is no body to read.
                final String body = response.exception == null ? readText(response.code == HttpURLConnection.HTTP_OK
                        ? response.inputStream : response.errorStream) : null;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the request run; only its result is dropped.
                        if (callBack == null) {
                            return;
                        }
                        if (response.exception != null) {
                            // -1 marks a request that threw, for example on a timeout or an
                            // unknown host, rather than an HTTP status.
                            callBack.onFailure(-1, response.exception.toString());
                        } else if (response.code == HttpURLConnection.HTTP_OK) {
                            callBack.onResponse(body);
                        } else {
                            // A non-200 answer passes its error body, which is null when the
                            // server sent none or reading it failed.
                            callBack.onFailure(response.code, body);
                        }
                    }
                });
            }
        });
    }

    private static RealResponse getData(String url, HashMap<String, String> params) {
        RealResponse result = new RealResponse();
        try {
            // A null params map throws here and reaches the callback as a failure with code -1.
            byte[] form = formBody(params).getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();
            // getResponseCode sends the request and waits for the status line, so the read timeout
            // applies here.
            result.code = conn.getResponseCode();
            result.contentLength = conn.getContentLength();
            if (result.code == HttpURLConnection.HTTP_OK) {
                result.inputStream = conn.getInputStream();
            } else {
                result.errorStream = conn.getErrorStream();
            }
        } catch (Exception e) {
            result.exception = e;
        }
        return result;
    }

    /** A null value is sent as "", the same text Utils.getmap signs for it. */
    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A separator goes before every pair except the first. For example, {a=1, b=x y} gives
            // a=1&b=x+y, in whatever order the map iterates.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String readText(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read error returns null, so the callback receives a null body and no exception.
            return null;
        }
    }
}
