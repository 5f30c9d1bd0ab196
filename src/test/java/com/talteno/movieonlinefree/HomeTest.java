package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeStartsWithSplashExtras() {
        Intent intent = new Intent().putExtra("statusads", true).putExtra("statusbanner", true)
                .putExtra("intrhome", false).putExtra("admo", true).putExtra("fbad", true);
        movudrop home = Robolectric.buildActivity(movudrop.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNotNull(ShadowDialog.getLatestDialog());
        movudrop.adPriority = "0";
        LinearLayout a = new LinearLayout(home), f = new LinearLayout(home);
        movudrop.loadBannerAds(home, a, f);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (f.getVisibility() != View.VISIBLE) break;
            try { Thread.sleep(50); } catch (InterruptedException e) {}
        }
        System.out.println("FB container " + f.getVisibility() + " admob " + a.getVisibility());
        end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (a.getVisibility() != View.VISIBLE) break;
            try { Thread.sleep(50); } catch (InterruptedException e) {}
        }
        System.out.println("FB container " + f.getVisibility() + " admob " + a.getVisibility());
    }
}
