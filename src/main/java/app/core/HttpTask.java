/*
 * execute makes up to three attempts, and each attempt calls once, which opens a fresh connection.
 * The request is a POST when a body is given, and a non-2xx answer ends with null and no retry.
 * The body is streamed into memory, or into path plus ".part", which is renamed to path when
 * complete. The listener gets a percentage only when it changes. statusCode is overwritten by each
 * attempt that gets a response; tag and interval are not read here.
 */
package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP exchange: GET (or POST when a body is given), the body kept in memory or written to
 * path; statusCode holds the HTTP status, or 0 when no answer came.
 */
public class HttpTask {
    public final String url;
    public final String path;
    public Map<String, String> headers;
    public int retryInterval;
    public String tag;
    public boolean allowRetry = true;
    public long interval;
    public int statusCode;

    public HttpTask(String url) {
        this(url, null);
    }

    public HttpTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** Runs the exchange; returns the body (an empty array once written to path), or null on failure. */
    public byte[] execute(byte[] body, TaskListener listener, Context context) {
        // Only an IOException leads to another attempt. The pause between attempts is
        // retryInterval milliseconds and happens only when that value is positive; an interrupt
        // during the pause returns null at once.
        int attempts = allowRetry ? 3 : 1;
        for (int i = 0; i < attempts; i++) {
            try {
                return once(body, listener, context);
            } catch (IOException e) {
                if (i + 1 < attempts && retryInterval > 0) {
                    try {
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException ie) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private byte[] once(byte[] body, TaskListener listener, Context context) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s per read. A timeout surfaces as an IOException and counts as a
        // failed attempt.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        try {
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            }
            // Stored before the 2xx check, so a 404 leaves 404 in statusCode and null as the
            // result. An attempt that fails before any response leaves the field as it was.
            statusCode = conn.getResponseCode();
            if (statusCode / 100 != 2) {
                return null;
            }
            // getContentLength is -1 when the length is unknown; the percentage then stays 0, so
            // the listener hears 0 once.
            long total = conn.getContentLength();
            File tmp = path == null ? null : new File(path + ".part");
            OutputStream out = tmp == null ? new ByteArrayOutputStream() : new FileOutputStream(tmp);
            InputStream in = conn.getInputStream();
            boolean complete = false;
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                long lastPercent = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: with total 200000, the first 8192-byte chunk gives 8192*100/200000
                    // = 4.
                    long percent = total > 0 ? done * 100 / total : 0;
                    if (listener != null && percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(context, this, percent);
                    }
                }
                complete = true;
            } finally {
                in.close();
                out.close();
                // If reading throws, the partial ".part" file is deleted before the exception
                // propagates to the retry loop.
                if (!complete && tmp != null) {
                    tmp.delete();
                }
            }
            if (tmp == null) {
                return ((ByteArrayOutputStream) out).toByteArray();
            }
            File dst = new File(path);
            // When the rename fails, the temp file is deleted and an IOException is thrown, which
            // counts as a failed attempt and may retry.
            if (!tmp.renameTo(dst)) {
                tmp.delete();
                throw new IOException("rename failed: " + dst);
            }
            return new byte[0];
        } finally {
            // Each attempt disconnects its own connection, whether it succeeds or fails.
            conn.disconnect();
        }
    }
}
