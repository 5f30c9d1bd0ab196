/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.n0;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** Makes HTTP data sources that send the user agent and the default request headers. */
public class p implements r.c_2 {

    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final Map<String, String> requestProperties = new LinkedHashMap<>();

    public p(String userAgent, w<? super g> listener) {
        this(userAgent, listener, 8000, 8000, false);
    }

    public p(String userAgent, w<? super g> listener, int connectTimeoutMillis, int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /** Sets a header sent with every request. */
    public void a(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public r createDataSource() {
        return new r() {
            private HttpURLConnection connection;

            @Override
            public void open(Uri uri) throws IOException {
                // Only connects and checks the status; unlike ExoPlayer, this source reads no
                // bytes.
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(connectTimeoutMillis);
                connection.setReadTimeout(readTimeoutMillis);
                connection.setInstanceFollowRedirects(allowCrossProtocolRedirects);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    // A plain IOException here, where ExoPlayer throws
                    // InvalidResponseCodeException.
                    close();
                    throw new IOException("Response code: " + code);
                }
            }

            @Override
            public void close() {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        };
    }
}
