package core.app.helper;

import app.core.util.HttpClient;

import com.talteno.movieonlinefree.movugras;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * HTTP client of the player's link resolvers.
 */
public class ConfigClient {

    /**
     * Returns the body of a 2xx answer, or null on any failure. The cookies that the answer sets
     * are added to movugras.cookies, which the player sends with its next data source.
     */
    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // The default cookie store (AppSetup) keeps what the answer set.
            CookieHandler handler = CookieHandler.getDefault();
            if (handler instanceof CookieManager) {
                for (HttpCookie cookie : ((CookieManager) handler).getCookieStore().get(new URI(url))) {
                    if (!movugras.cookies.contains(cookie)) {
                        movugras.cookies.add(cookie);
                    }
                }
            }
            if (code < 200 || code > 299) {
                return null;
            }
            return HttpClient.read(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
