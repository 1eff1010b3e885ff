/*
 * Sends a form-encoded POST with HttpURLConnection, retrying on failure, and returns the reply
 * text. Failures are written to LogWriter rather than thrown.
 */
package app.logging;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form bodies to the data server. The server's base URL is the system property
 * "app.logging.url" (runs and tests point it at a local server).
 */
public class HttpUploader {
    /**
     * Read once when the class loads; the field is public and can be reassigned afterwards.
     */
    public static String baseUrl = System.getProperty("app.logging.url", "https://data-api.example");

    /**
     * Posts len bytes of body as application/x-www-form-urlencoded, trying up to tries times.
     * Returns the reply body of an HTTP 200, or null when every try fails.
     */
    public static String httpsPost(String url, byte[] body, int len, int timeoutMs, int tries) {
        // A tries value of zero or less still makes one attempt.
        for (int i = 0; i < Math.max(1, tries); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    // len is clamped to the array length, so a larger len sends the whole array.
                    out.write(body, 0, Math.min(len, body.length));
                }
                // Any status other than 200, including other 2xx codes, counts as a failed try and
                // moves to the next one.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogWriter.error("http status " + conn.getResponseCode());
                    continue;
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    // A read of 0 or -1 ends the copy, and the reply is decoded as UTF-8.
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    return buf.toString("UTF-8");
                }
            } catch (Exception e) {
                LogWriter.error("http post: " + e.getMessage());
            } finally {
                // Also runs on continue and return, so every try's connection is closed.
                if (conn != null) conn.disconnect();
            }
        }
        return null;
    }
}
