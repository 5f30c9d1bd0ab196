package com.talteno.movieonlinefree;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric's stand-in for movujosh (found by its name): Robolectric creates a manifest's
 * content providers only when a resolver asks for them, so Picasso's is created here, as a
 * device does at start.
 */
public class Testmovujosh extends movujosh {

    @Override
    public void onCreate() {
        super.onCreate();
        // The authority must match the one the manifest declares for PicassoProvider.
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
    }
}
