package core.app.helper;

import app.core.util.HttpClient;

import com.talteno.movieonlinefree.movugras;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * HTTP client of the player's link resolvers.
 */
public class ConfigClient {

    /**
     * Returns the body of a 2xx answer, or null on any failure. The cookies that the answer sets
     * are added to movugras.cookies, which the player sends with its next data source.
     */
    public String fetch(String url) {
        try {
            return HttpClient.get(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            keepCookies(url);
        }
    }

    /** The default cookie store (AppSetup) keeps what the answer set. */
    private static void keepCookies(String url) {
        CookieHandler handler = CookieHandler.getDefault();
        if (!(handler instanceof CookieManager)) {
            return;
        }
        try {
            for (HttpCookie cookie : ((CookieManager) handler).getCookieStore().get(new URI(url))) {
                if (!movugras.cookies.contains(cookie)) {
                    movugras.cookies.add(cookie);
                }
            }
        } catch (URISyntaxException e) {
            // Not a URL: nothing was fetched, so there are no cookies.
        }
    }
}
