/*
 * Fetches a URL's body as a UTF-8 string with a single GET and copies the response stream into
 * memory. Any exception, including the IOException that getInputStream raises for an HTTP error
 * status, is logged and turned into null, so callers must check for null before parsing.
 */
package com.belvanor.yalabena;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url with GET and returns its body, or null when the request fails.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 only at end of stream and may fill less than the 8192-byte buffer,
            // so only the first n bytes of each read are written.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HttpHandler", "Request failed: " + e);
            return null;
        }
    }
}
