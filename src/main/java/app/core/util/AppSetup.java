package app.core.util;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;

public class AppSetup {

    private static boolean done = false;

    /**
     * Runs once per process: installs the default cookie store that HTTP connections share.
     */
    public static synchronized void init(Context context) {
        if (done) {
            return;
        }
        CookieHandler.setDefault(new CookieManager());
        done = true;
    }
}
