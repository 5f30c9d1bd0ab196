/*
 * Tests the ad logic held in static fields of movudrop. Banners go into two containers, and a
 * priority value decides which network is tried first while the other waits as a fallback.
 * Interstitials are shown only once a shared show counter reaches its limit. Every test changes
 * those statics, so settings() resets them before each test; otherwise counters and cached ads
 * would carry over from one test to the next. ReadyAdmob and ReadyFb always report loaded and
 * count their show calls, so a test can tell which network's ad was shown. Ad callbacks that
 * arrive later are awaited with Wait.until.
 */
package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * JUnit builds a new instance for every test method, so each test starts with two empty
     * containers.
     */
    Context context = RuntimeEnvironment.getApplication();
    LinearLayout admobContainer = new LinearLayout(context);
    LinearLayout fbContainer = new LinearLayout(context);

    /** A ready AdMob interstitial that counts its shows. */
    static class ReadyAdmob extends InterstitialAd {
        /**
         * Incremented by each show call; the tests expect exactly 1 after a single ad is shown.
         */
        int shown;

        ReadyAdmob(Context context) {
            super(context);
        }

        @Override
        public boolean isLoaded() {
            // Always reporting loaded sends the gate down its show branch instead of requesting a
            // new ad.
            return true;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    /** A ready Audience Network interstitial that counts its shows. */
    static class ReadyFb extends com.facebook.ads.InterstitialAd {
        int shown;

        ReadyFb(Context context) {
            super(context, "fb-unit");
        }

        @Override
        public boolean isAdLoaded() {
            return true;
        }

        @Override
        public boolean show() {
            shown++;
            // Returning true reports the ad as shown, as a real ready ad would.
            return true;
        }
    }

    /**
     * adPriority and the banner fields are not reset here, so every test that depends on them sets
     * them itself.
     */
    @Before
    public void settings() {
        movudrop.adsEnabled = true;
        movudrop.bannerEnabled = true;
        movudrop.admobEnabled = true;
        movudrop.fbEnabled = true;
        movudrop.showLimit = 3;
        movudrop.showCounter = 0;
        movudrop.admobInterstitial = null;
        movudrop.fbInterstitial = null;
    }

    @Test
    public void homeStartsEachNetworkAndPush() {
        movugreat.legalInfo = new ArrayList<>();
        movugreat.nameList = new ArrayList<>();
        // Only creating the activity is enough to run its start-up. The checks cover the push
        // in-focus display option, Audience Network initialisation and both interstitials being
        // requested.
        Robolectric.buildActivity(movudrop.class, new Intent()).create();
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.getInFocusDisplaying());
        assertTrue(AudienceNetworkAds.isInitialized());
        assertTrue(movudrop.admobInterstitial != null && movudrop.fbInterstitial != null);
    }

    @Test
    public void bannersOffLoadNothing() {
        movudrop.bannerEnabled = false;
        // With banners off, neither container gets a child, whatever the priority and network
        // flags are.
        movudrop.loadBannerAds(context, admobContainer, fbContainer);
        assertEquals(0, admobContainer.getChildCount() + fbContainer.getChildCount());
    }

    @Test
    public void audienceNetworkFirstFallsBackToAdmob() {
        // Priority "0" prefers Audience Network. Both banners are added, but only the Audience
        // Network banner gets a listener, so the AdMob banner stays idle.
        movudrop.adPriority = "0";
        movudrop.loadBannerAds(context, admobContainer, fbContainer);
        assertSame(movudrop.fbBanner, fbContainer.getChildAt(0));
        assertSame(movudrop.admobBanner, admobContainer.getChildAt(0));
        assertEquals(null, movudrop.admobBanner.getAdListener());
        // When the request fails, both containers end up GONE. A later load callback on the
        // Audience Network banner makes its container VISIBLE again.
        Wait.until(() -> fbContainer.getVisibility() == View.GONE && admobContainer.getVisibility() == View.GONE);

        movudrop.fbBanner.getAdListener().onAdLoaded(movudrop.fbBanner);
        assertEquals(View.VISIBLE, fbContainer.getVisibility());
    }

    @Test
    public void admobFirstFallsBackToAudienceNetwork() {
        // Priority "1" is the mirror case: AdMob is first, and the Audience Network banner is left
        // without a listener.
        movudrop.adPriority = "1";
        movudrop.loadBannerAds(context, admobContainer, fbContainer);
        assertEquals(null, movudrop.fbBanner.getAdListener());
        Wait.until(() -> admobContainer.getVisibility() == View.GONE && fbContainer.getVisibility() == View.GONE);

        movudrop.admobBanner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, admobContainer.getVisibility());
    }

    @Test
    public void aPreferredNetworkThatIsOffLeavesTheOther() {
        // When the preferred network is off and its banner is cleared, its container stays empty
        // and only the other container is handled.
        movudrop.adPriority = "0";
        movudrop.fbEnabled = false;
        movudrop.fbBanner = null;
        movudrop.loadBannerAds(context, admobContainer, fbContainer);
        assertEquals(0, fbContainer.getChildCount());
        Wait.until(() -> admobContainer.getVisibility() == View.GONE);

        movudrop.adPriority = "1";
        movudrop.fbEnabled = true;
        movudrop.admobEnabled = false;
        movudrop.admobBanner = null;
        // The second half turns the roles round: AdMob is off and Audience Network is the only
        // network in play.
        movudrop.loadBannerAds(context, new LinearLayout(context), fbContainer);
        Wait.until(() -> fbContainer.getVisibility() == View.GONE);
    }

    @Test
    public void interstitialGateCountsReloadsAndShows() {
        movudrop.adPriority = "1";
        // Passing false loads without counting, so the counter moves only on calls made with true.
        // Here it goes 0, then 1, 2 and 3 against a limit of 3.
        movudrop.loadInterstitialAd(context, false);
        assertEquals(0, movudrop.showCounter);
        movudrop.loadInterstitialAd(context, true);
        assertEquals(1, movudrop.showCounter);
        // One call before the limit: the missing ads are requested.
        movudrop.loadInterstitialAd(context, true);
        assertTrue(movudrop.admobInterstitial != null && movudrop.fbInterstitial != null);
        InterstitialAd unready = movudrop.admobInterstitial;
        // At the limit with no ready ad: a new one is requested, and on its failure the other
        // network is asked.
        movudrop.loadInterstitialAd(context, true);
        assertEquals(3, movudrop.showCounter);
        assertNotSame(unready, movudrop.admobInterstitial);
        com.facebook.ads.InterstitialAd fbBefore = movudrop.fbInterstitial;
        Wait.until(() -> movudrop.fbInterstitial != fbBefore);

        // The counter is already at the limit of 3, so this counting call shows the ready ad once
        // and resets the counter to 0.
        ReadyAdmob ready = new ReadyAdmob(context);
        movudrop.admobInterstitial = ready;
        movudrop.loadInterstitialAd(context, true);
        assertEquals(1, ready.shown);
        assertEquals(0, movudrop.showCounter);

        // With ads off, the call leaves the counter untouched at 0.
        movudrop.adsEnabled = false;
        movudrop.loadInterstitialAd(context, true);
        assertEquals(0, movudrop.showCounter);
    }

    @Test
    public void audienceNetworkInterstitialFirst() {
        movudrop.adPriority = "0";
        // A counter of 2 against a limit of 3 means one counting call reaches the limit.
        movudrop.showCounter = 2;
        ReadyFb ready = new ReadyFb(context);
        movudrop.fbInterstitial = ready;
        movudrop.loadInterstitialAd(context, true);
        assertEquals(1, ready.shown);
        assertEquals(0, movudrop.showCounter);

        // Not ready: a new one is requested; on its failure a ready AdMob ad is shown.
        movudrop.showCounter = 2;
        movudrop.fbInterstitial = null;
        ReadyAdmob admob = new ReadyAdmob(context);
        movudrop.admobInterstitial = admob;
        movudrop.loadInterstitialAd(context, true);
        // The Audience Network ad is missing, so the call counts to 3 and requests one. The
        // counter drops back to 0 only when the AdMob fallback is shown after that request fails.
        assertEquals(3, movudrop.showCounter);
        Wait.until(() -> admob.shown == 1);
        assertEquals(0, movudrop.showCounter);
    }
}
