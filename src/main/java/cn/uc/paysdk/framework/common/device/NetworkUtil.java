/*
 * Checks for an active connection and sends a blocking JSON POST, returning the response body as
 * text.
 */
package cn.uc.paysdk.framework.common.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        // True only for a connected active network, which says nothing about whether any server
        // can be reached.
        return ni != null && ni.isConnected();
    }

    /**
     * POST JSON，返回响应体；出错返回 null
     */
    public static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            // Any failure (a bad URL, a timeout, an error status or a null body) is caught and
            // gives null, so null does not say which step failed. On the main thread Android
            // throws NetworkOnMainThreadException, which also ends as null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // Worst case before giving up: 10 s to connect, then up to 15 s for each blocking
            // read.
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for 4xx and 5xx statuses, so an error response body is never
            // returned.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
