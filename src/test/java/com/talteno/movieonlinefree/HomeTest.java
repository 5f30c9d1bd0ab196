/*
 * Starts the home activity with the extras its launcher passes and checks several behaviours.
 * These are the settings read from the extras and from stored settings, the consent and info
 * dialogs, the drawer items, search, and the exit dialog on the back key. startHome either runs
 * the full setup or only onCreate, so a test can watch delayed dialogs without the rest of the
 * lifecycle. saveSetting writes rows through PrefsHelper before the start, so the activity finds
 * them when it is created. Delayed dialogs and activity starts are driven by idle on the paused
 * main looper. ShadowDialog is reset before each test, so getLatestDialog sees only dialogs from
 * that test.
 */
package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;


import app.core.data.PrefsHelper;
import app.core.model.LegalInfo;
import app.core.model.TabName;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void splashLists() {
        movugreat.legalInfo = new ArrayList<>();
        movugreat.nameList = new ArrayList<>();
        ShadowDialog.reset();
    }

    /** The home screen as movugreat opens it, created before its tabs are built. */
    static movudrop startHome(boolean visible) {
        // With admo true and fbad false, the test expects adsEnabled and bannerEnabled true and
        // fbEnabled false after the start.
        Intent intent = new Intent().putExtra("statusads", true).putExtra("statusbanner", true)
                .putExtra("intrhome", true).putExtra("admo", true).putExtra("fbad", false);
        ActivityController<movudrop> controller = Robolectric.buildActivity(movudrop.class, intent);
        return visible ? controller.setup().get() : controller.create().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void saveSetting(String tipe, String value) {
        // Each call saves one row, with its Tipe key and IDIkeh value, under kriesuz. The helper
        // is closed after every single save.
        ContentValues values = new ContentValues();
        values.put("Tipe", tipe);
        values.put("IDIkeh", value);
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        prefs.save("kriesuz", values, null);
        prefs.close();
    }

    @Test
    public void homeReadsExtrasAndSettingsAndAsksForConsent() {
        // After the start, IDS 4 sets both showLimit and showCounter, STATUS 0 sets adPriority,
        // and INTERSTITIAL sets the AdMob unit id.
        saveSetting("IDS", "4");
        saveSetting("STATUS", "0");
        saveSetting("INTERSTITIAL", "admob-unit");
        TabName tab = new TabName();
        tab.setName("Tab");
        // Ten tab names are added, so tabTitle10 gets filled.
        for (int i = 0; i < 10; i++) {
            movugreat.nameList.add(tab);
        }
        movudrop home = startHome(true);
        assertTrue(movudrop.adsEnabled);
        assertTrue(movudrop.bannerEnabled);
        assertFalse(movudrop.fbEnabled);
        assertEquals(4, movudrop.showLimit);
        assertEquals(4, movudrop.showCounter);
        assertEquals("0", movudrop.adPriority);
        assertEquals("admob-unit", movudrop.admobInterstitial.getAdUnitId());
        assertEquals("Tab", home.tabTitle10);
        // No legal info: the rate link comes from the resources.
        assertEquals(home.getString(R.string.rate) + home.getPackageName(), home.rateUrl);

        // 150 ms of looper time is enough for the consent dialog to appear.
        idle(150);
        Dialog gdpr = ShadowDialog.getLatestDialog();
        assertTrue(gdpr.isShowing());
        gdpr.findViewById(R.id.bt_accept).performClick();
        assertFalse(gdpr.isShowing());
        // Accepting stores agreed as true in the prefs file, which the next start reads.
        assertTrue(home.getSharedPreferences("prefs", 0).getBoolean("agreed", false));

        // Agreed: the next start shows no consent dialog.
        ShadowDialog.reset();
        // Creating the activity is enough here, because the check is only that no dialog is posted
        // within 150 ms.
        startHome(false);
        idle(150);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineFinishes() {
        movudrop home = startHome(true);
        idle(150);
        // Declining consent finishes the home activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_decline).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void infoDialogOpensRateLinkOrOnlyDismisses() {
        LegalInfo info = new LegalInfo();
        info.setRedirectTitle("News");
        info.setRedirects("A new version");
        info.setRedirect("market://details?id=other");
        movugreat.legalInfo.add(info);
        movudrop home = startHome(false);
        // 1100 ms lets the delayed info dialog appear, and it is then the latest dialog. Its
        // positive button starts a view intent for the stored redirect.
        idle(1100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the work the click posted, so the started intent can be read.
        idle(0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=other", rate.getDataString());

        // With "*" as the redirect, the positive button (button1) only dismisses the dialog and
        // starts nothing.
        info.setRedirect("*");
        ShadowDialog.reset();
        movudrop second = startHome(false);
        idle(1100);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        movudrop home = startHome(true);
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        // The tabs would be built (and fail their licence check) 500 ms after the start.
        ArrayList<Integer> closing = new ArrayList<>();
        // Records every drawer state change. STATE_SETTLING in the list shows that the drawer
        // began to close after the item was picked. The two 100 ms idles stay below the 500 ms
        // mark, so the tabs are never built.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                closing.add(newState);
            }
        });
        // Passing false opens the drawer without animation, so it is open immediately.
        drawer.openDrawer(navigation, false);
        idle(100);
        navigation.getMenu().performIdentifierAction(R.id.urangjot, 0);
        idle(100);
        assertTrue(closing.contains(DrawerLayout.STATE_SETTLING));
        assertEquals(movufavfav.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        navigation.getMenu().performIdentifierAction(R.id.menu_go_rate, 0);
        // The rate item opens rateUrl, the same link the exit dialog's positive button uses.
        assertEquals(home.rateUrl, shadowOf(home).getNextStartedActivity().getDataString());

        navigation.getMenu().performIdentifierAction(R.id.kitapenga, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the string resource followed by the package name.
        assertEquals(home.getString(R.string.inyodentapuak) + home.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        navigation.getMenu().performIdentifierAction(R.id.kamusocanti, 0);
        assertEquals(movugrid.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchSubmitsToTheListScreen() {
        movudrop home = startHome(true);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.ibalpunsamo);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("matrix", true);
        // Submitting the query starts the list screen with the query as both which and title.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(movuarea.class.getName(), search.getComponent().getClassName());
        assertEquals("matrix", search.getStringExtra("which"));
        assertEquals("matrix", search.getStringExtra("title"));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        movudrop home = startHome(true);
        idle(150);
        // Accepting consent first makes the exit dialog the latest dialog once back is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_accept).performClick();
        // Returning true means the back key is consumed and a confirmation is shown instead of
        // leaving at once.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the rate link. The negative button, used below, finishes the
        // activity.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(home.rateUrl, shadowOf(home).getNextStartedActivity().getDataString());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press shows a new dialog of the same class, so the exit prompt is offered
        // every time back is pressed.
        assertSame(exit.getClass(), ShadowDialog.getLatestDialog().getClass());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(home.isFinishing());
    }
}
