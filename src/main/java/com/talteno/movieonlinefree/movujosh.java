/*
 * Enables MultiDex when the base context attaches, then runs AppSetup's init with the application
 * context once the application is created.
 */
package com.talteno.movieonlinefree;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class movujosh extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.core.util.AppSetup.init(getApplicationContext());
    }
}
