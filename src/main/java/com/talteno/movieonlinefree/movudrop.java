/*
 * Home screen activity that loads ad settings and then shows either a single notice dialog or the
 * tabbed movie browser, and it also hosts static ad helpers. onCreate copies ad switches from the
 * launching intent and ad unit IDs from PrefsHelper into static fields, starts OneSignal and each
 * enabled ad SDK, and reads the first LegalInfo entry from movugreat. A non-empty redirect title
 * shows only a non-cancelable notice; otherwise it builds the toolbar, the drawer and a ten-tab
 * ViewPager, gated by a one-time consent dialog. loadBannerAds and loadInterstitialAd are static
 * and read those same static fields, so they depend on onCreate having filled them.
 * loadInterstitialAd paces interstitials with showCounter against showLimit and falls back between
 * AdMob and Audience Network according to adPriority.
 */
package com.talteno.movieonlinefree;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;

import app.core.data.PrefsHelper;
import app.home.HomeFragment;
import app.home.HomeFragment2;
import app.home.MovieListFragment;
import app.home.MovieListFragment2;
import app.home.MovieListFragment3;
import app.home.MovieListFragment4;
import app.home.MovieListFragment5;
import app.home.MovieListFragment6;
import app.home.MovieListFragment7;
import app.home.MovieListFragment8;
import app.core.model.LegalInfo;
import app.core.model.TabName;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * State is split: static fields carry ad configuration shared with the static ad methods, and
 * instance fields hold the UI and page content of this screen.
 */
public class movudrop extends AppCompatActivity {

    // Static ad-related fields
    public static String interstitialAdId, interstitialFbId, adPriority, showLimitText, bannerAdId, bannerFbId,
            admobAppId;
    /**
     * AdMob banner view, replaced by a new instance on every loadBannerAds call that has AdMob
     * enabled.
     */
    public static AdView admobBanner;
    /**
     * AdMob interstitial, created in onCreate when admobEnabled is true and recreated by
     * loadInterstitialAd whenever it is not loaded.
     */
    public static InterstitialAd admobInterstitial;
    @SuppressLint("StaticFieldLeak")
    public static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Audience Network banner; onDestroy destroys it and sets the field back to null.
     */
    public static com.facebook.ads.AdView fbBanner;
    /**
     * The banner request is built once per loadBannerAds call and reused if AdMob is loaded as the
     * fallback network.
     */
    public static AdRequest admobBannerRequest, admobInterstitialRequest;
    /**
     * Counted calls to loadInterstitialAd between interstitials, parsed from the IDS preference.
     * It keeps its previous value (0 at first) when that preference is null or empty, and with 0
     * every counted call tries to show an ad.
     */
    public static int showLimit = 0;
    /**
     * Counted calls to loadInterstitialAd since the last interstitial that was actually shown; it
     * is reset to 0 only at a show() call.
     */
    public static int showCounter = 0;
    /**
     * Master switches set from the extras statusads and statusbanner: loadInterstitialAd does
     * nothing unless adsEnabled is true, and loadBannerAds does nothing unless bannerEnabled is
     * true.
     */
    static Boolean adsEnabled = false, bannerEnabled = false;
    /**
     * Per-network switches, true by default, overwritten in onCreate from the extras admo and
     * fbad; each ad path checks them before creating or loading that network's ads.
     */
    public static Boolean admobEnabled = true;
    public static Boolean fbEnabled = true;

    /**
     * HTML bodies for the consent dialog's WebView, taken from LegalInfo or, without it, from
     * string resources.
     */
    private String gdprHtml, termsHtml, privacyHtml;
    /**
     * rateUrl is opened by the drawer's rate item and by RateLinkListener. dialogTitle and
     * dialogMessage feed the notice dialog, and a non-empty dialogTitle replaces the whole home UI
     * with that dialog.
     */
    String rateUrl, dialogMessage, dialogTitle;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String packageName;
    /**
     * Consent flag read once from prefs in onCreate; saveAgreed writes only the preference, so the
     * new value is seen on the next onCreate.
     */
    boolean agreed;
    PrefsHelper database;
    /**
     * When true, onCreate sets showCounter to showLimit, so the very first counted
     * loadInterstitialAd call is already past the limit.
     */
    boolean showInterstitialOnHome = false; // Control showing the interstitial ad

    /**
     * Names from movugreat.nameList; entries 0 to 9 become the ten pager titles.
     */
    public ArrayList<TabName> tabItems;
    public ArrayList<LegalInfo> configItems;
    /**
     * Titles handed in order to the ten pager pages; they stay null when nameList is null or
     * empty.
     */
    public String tabTitle1, tabTitle2, tabTitle3, tabTitle4, tabTitle5, tabTitle6, tabTitle7, tabTitle8, tabTitle9,
            tabTitle10;
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public movudrop() {
    }

    /**
     * Positive-button handler shared by the notice dialog and the exit dialog. A rateUrl of
     * exactly "*" only dismisses the dialog; any other value is parsed as a URI and opened with
     * ACTION_VIEW, with no chooser fallback as in openRateLink.
     */
    class RateLinkListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (rateUrl != null && rateUrl.equals("*")) {
                dialog.dismiss();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(rateUrl));
            startActivity(intent);
        }
    }

    /**
     * Opens rateUrl with ACTION_VIEW. If no activity handles it, the same intent is offered
     * through the system chooser.
     */
    private void openRateLink() {
        Uri uri = Uri.parse(rateUrl);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                startActivity(Intent.createChooser(intent, null));
            }
        }
    }

    /**
     * Sends plain text made of the R.string.inyodentapuak prefix followed by the package name. It
     * is reachable only from the drawer, which onCreate builds after setting packageName.
     */
    private void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.inyodentapuak) + packageName);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Builds the notice from dialogTitle and dialogMessage. Its single OK button runs
     * RateLinkListener, so the user leaves the notice only through rateUrl or, when rateUrl is
     * "*", through a plain dismiss.
     */
    private void showInfoDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);
        builder.setCancelable(false); // Prevent closing the dialog by clicking outside or back button
        builder.setPositiveButton("OK", new RateLinkListener());

        // Show the dialog after a one-second delay
        android.os.Handler handler = new android.os.Handler();
        // The no-argument Handler binds to the looper of the calling thread, which for onCreate is
        // the main thread, so builder.show runs on the UI thread.
        handler.postDelayed(() -> builder.show(), 1000);
    }

    /**
     * Must run after setContentView and after the tab titles are set, because the adapter copies
     * tabTitle1 to tabTitle10 when it is built. Without stored consent, it runs 500 ms after
     * onCreate, behind the consent dialog.
     */
    private void setupViewPagerAndTabs() {
        viewPager = findViewById(R.id.view_pager);
        setupPagerAdapter(viewPager);

        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle; the listener
        // set next moves the pager when a tab is tapped.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(createTabListener(viewPager));
    }

    /**
     * Needs toolbar to be assigned first, because the toggle attaches to it; onCreate calls this
     * after setSupportActionBar.
     */
    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        // The open and close overrides only call super; syncState below aligns the indicator icon
        // with the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.bukodraw, R.string.drawttup) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menus,
                getTheme()));
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Every tap closes the drawer first; known IDs open their screen or action, and unknown
        // IDs also return true, so every item counts as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.urangjot:
                        startActivity(new Intent(movudrop.this, movufavfav.class));
                        return true;
                    // Unlike RateLinkListener, this path retries through the system chooser when
                    // no activity matches the link.
                    case R.id.menu_go_rate:
                        openRateLink();
                        return true;
                    case R.id.kitapenga:
                        shareApp();
                        return true;
                    case R.id.kamusocanti:
                        Intent intents = new Intent(movudrop.this, movugrid.class);
                        startActivity(intents);
                        return true;
                }
                return true;
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if((getApplicationContext().getPackageName().length() * 0x5e) != 0xaa6) {
            finishAffinity();
        }
        setContentView(R.layout.home_lay);
        // OneSignal starts with this activity, and notifications received while the app is in
        // front are shown in the system tray.
        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);
        oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalBuilder.init();

        // Initialize variables and UI components
        Intent intent = getIntent();
        // Ad switches come from the launching intent; a missing extra turns off general ads,
        // banners and the home interstitial, but leaves both networks enabled.
        adsEnabled = intent.getBooleanExtra("statusads", false);
        bannerEnabled = intent.getBooleanExtra("statusbanner", false);
        showInterstitialOnHome = intent.getBooleanExtra("intrhome", false);
        admobEnabled = intent.getBooleanExtra("admo", true);
        fbEnabled = intent.getBooleanExtra("fbad", true);

        // Ad unit IDs, the app ID and the priority flag are read by key into static fields so the
        // static ad methods can use them; the helper is closed in onDestroy.
        database = new PrefsHelper(getBaseContext());
        showLimitText = database.getValue("IDS");
        bannerAdId = database.getValue("BANNER");
        bannerFbId = database.getValue("BANNERFB");
        admobAppId = database.getValue("ID");
        interstitialAdId = database.getValue("INTERSTITIAL");
        interstitialFbId = database.getValue("INTERSTITIALFB");
        adPriority = database.getValue("STATUS");

        // A null or empty IDS leaves showLimit unchanged; a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (showLimitText != null && !showLimitText.equals("")) {
            showLimit = Integer.parseInt(showLimitText);
        }

        // Each enabled network's interstitial is requested here, so an ad may already be loaded
        // when loadInterstitialAd first reaches the limit.
        if (admobEnabled) {
            MobileAds.initialize(this, admobAppId);
            admobInterstitial = new InterstitialAd(this);
            admobInterstitial.setAdUnitId(interstitialAdId);
            admobInterstitialRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(admobInterstitialRequest);
        }
        if (fbEnabled) {
            AudienceNetworkAds.initialize(this);
            fbInterstitial = new com.facebook.ads.InterstitialAd(this, interstitialFbId);
            fbInterstitial.loadAd();
        }

        // Example: showLimit 3 gives showCounter 3; the next counted call raises it to 4, which is
        // at least 3, so the first opportunity already tries to show an ad.
        if(showInterstitialOnHome) {
            showCounter = showLimit;
        }

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        agreed = prefs.getBoolean("agreed", false);

        // Ambil data legalInfo dari movugreat
        ArrayList<LegalInfo> legalInfoItems = movugreat.legalInfo;

        // Only the first LegalInfo entry is used. When movugreat has none, the rate link becomes
        // R.string.rate plus the package name, terms and privacy both use R.string.term, and
        // dialogTitle stays null, so the home UI is built.
        if (legalInfoItems != null && !legalInfoItems.isEmpty()) {
            configItems = movugreat.legalInfo;
            LegalInfo config = configItems.get(0);
            dialogTitle = config.getRedirectTitle();
            rateUrl = config.getRedirect();
            dialogMessage = config.getRedirects();
            gdprHtml = config.getGdpr();
            termsHtml = config.getTerms();
            privacyHtml = config.getPrivacy();
        } else {
            rateUrl = getResources().getString(R.string.rate) + getPackageName();
            termsHtml = getResources().getString(R.string.term);
            privacyHtml = getResources().getString(R.string.term);
            gdprHtml = getResources().getString(R.string.gdpr_privacy_policy);
        }

        Log.w("act", "onCreate: " + dialogTitle);
        // Check if there is a dialog message to show
        if (dialogTitle != null && !dialogTitle.isEmpty()) {
            // This branch sets up no toolbar, drawer or tabs, so only the bare layout lies behind
            // the notice.
            showInfoDialog();
        } else {
            // Get data from movugreat
            ArrayList<TabName> nameListItems = movugreat.nameList;

            // Requires at least ten entries; get(9) throws IndexOutOfBoundsException on a shorter
            // list.
            if (nameListItems != null && !nameListItems.isEmpty()) {
                // Ambil judul tab dari nameList
                tabItems = movugreat.nameList;
                TabName tabNames1 = tabItems.get(0);
                TabName tabNames2 = tabItems.get(1);
                TabName tabNames3 = tabItems.get(2);
                TabName tabNames4 = tabItems.get(3);
                TabName tabNames5 = tabItems.get(4);
                TabName tabNames6 = tabItems.get(5);
                TabName tabNames7 = tabItems.get(6);
                TabName tabNames8 = tabItems.get(7);
                TabName tabNames9 = tabItems.get(8);
                TabName tabNames10 = tabItems.get(9);
                tabTitle1 = tabNames1.getName();
                tabTitle2 = tabNames2.getName();
                tabTitle3 = tabNames3.getName();
                tabTitle4 = tabNames4.getName();
                tabTitle5 = tabNames5.getName();
                tabTitle6 = tabNames6.getName();
                tabTitle7 = tabNames7.getName();
                tabTitle8 = tabNames8.getName();
                tabTitle9 = tabNames9.getName();
                tabTitle10 = tabNames10.getName();
            }

            // A LOGOUT extra calls finish, but finish does not return early, so the rest of the
            // setup below still runs.
            if (getIntent().getBooleanExtra("LOGOUT", false)) {
                finish();
            }

            packageName = getPackageName();

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menus);
            }

            setupDrawer();

            // Without stored consent, the dialog appears after 100 ms and the tabs are built after
            // 500 ms, whatever the user answers; declining finishes the activity.
            if (agreed) {
                setupViewPagerAndTabs();
            } else {
                // Show the GDPR dialog shortly after the screen is loaded
                new android.os.Handler().postDelayed(() -> {
                    showGdprDialog(R.style.dialogstyle);
                }, 100);

                new android.os.Handler().postDelayed(() -> {
                    setupViewPagerAndTabs();
                }, 500);
            }
        }
    }

    /**
     * Pages are added in a fixed mapping that does not follow the class numbers: tab 3 shows
     * MovieListFragment5, tab 6 HomeFragment2 and tab 10 HomeFragment. When changing the order,
     * the fragment and title at each position must move together.
     */
    private void setupPagerAdapter(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MovieListFragment(), tabTitle1);
        adapter.addFragment(new MovieListFragment2(), tabTitle2);
        adapter.addFragment(new MovieListFragment5(), tabTitle3);
        adapter.addFragment(new MovieListFragment4(), tabTitle4);
        adapter.addFragment(new MovieListFragment7(), tabTitle5);
        adapter.addFragment(new HomeFragment2(), tabTitle6);
        adapter.addFragment(new MovieListFragment3(), tabTitle7);
        adapter.addFragment(new MovieListFragment8(), tabTitle8);
        adapter.addFragment(new MovieListFragment6(), tabTitle9);
        adapter.addFragment(new HomeFragment(), tabTitle10);

        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step with swipes; the tab listener from setupViewPagerAndTabs
        // handles the opposite direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        createTabListener(viewPager);
    }

    /**
     * Adapter over two parallel lists. addFragment appends to both, so index i in fragments and in
     * titles always describes the same page. FragmentPagerAdapter calls getItem only for positions
     * it has not instantiated yet, so each fragment instance added here is used once.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Returns at once when the agreed field is true. The dialog is non-cancelable and full width,
     * uses animationStyleId as its window animation, and closes only through Accept or Decline.
     */
    private void showGdprDialog(int animationStyleId) {
        if (agreed) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gdpr);
        dialog.setCancelable(false);

        // Set dialog to full-screen width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes, so only width, height and animations
        // change when they are written back below.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Log.w("act", "showCustomDialog: " + gdprHtml);
        WebView webView = dialog.findViewById(R.id.zwebView);
        // Wraps gdprHtml in a dark page that uses the DesIcMat.ttf font from assets; gdprHtml is
        // joined in as raw HTML, so its markup and links render as they are.
        String style = "<html><head><style type=\"text/css\">@font-face {" +
                "font-family: MyFont;" + "src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")" + "}" + "body {" +
                "font-family: MyFont;" + "color: #ffffff;" + "text-align:left;background: #101010}" +
                " a{color:#cc0366; text-decoration:none; font-weight:bold;}" +
                "</style></head><body>" + gdprHtml + "</body></html>";

        // Routes link taps inside the consent page. URLs containing /term.html show termsHtml,
        // /index.html shows privacyHtml, and youtube.com shows gdprHtml again, each in the same
        // dark style. Any other URL goes to an external ACTION_VIEW activity.
        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("/term.html")) {
                    // Load the terms HTML content
                    String newData = "<html><head><style type=\"text/css\">@font-face {" +
                            "font-family: MyFont;" + "src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")" + "}" +
                            "body{" +
                            "font-family: MyFont;" + "color: #ffffff;" + "text-align:justify;background: #101010}" +
                            " a{color:#cc0366; text-decoration:none; font-weight:bold;" +
                            "</style></head><body>" + termsHtml + "</body></html>";
                    // A null MIME type makes WebView treat the data as text/html, and the null
                    // base URL means no origin is given for relative links.
                    view.loadDataWithBaseURL(null, newData, null, null, null);
                } else if (url.contains("/index.html")) {
                    // Load the privacy policy HTML content
                    String newData = "<html><head><style type=\"text/css\">@font-face {" +
                            "font-family: MyFont;" + "src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")" + "}" +
                            "body{" +
                            "font-family: MyFont;" + "color: #ffffff;" + "text-align:justify;background: #101010}" +
                            " a{color:#cc0366; text-decoration:none; font-weight:bold;" +
                            "</style></head><body>" + privacyHtml + "</body></html>";
                    view.loadDataWithBaseURL(null, newData, null, null, null);
                } else if (url.contains("youtube.com")) {
                    // Load the GDPR privacy policy HTML content
                    String newData = "<html><head><style type=\"text/css\">@font-face {"
                            + "font-family: MyFont;" + "src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")" + "}"
                            + "body{" + "font-family: MyFont;"
                            + "color: #ffffff;" + "text-align:justify;background: #101010}"
                            + " a{color:#cc0366; text-decoration:none; font-weight:bold;"
                            + "</style></head><body>" + gdprHtml + "</body></html>";
                    view.loadDataWithBaseURL(null, newData, null, null, null);
                } else {
                    // Open the URL in an external browser
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
                // True in every case: the WebView does not load the link itself.
                return true;
            }
        });

        webView.loadDataWithBaseURL(null,
                style,
                "text/html;charset\u003dUTF-8", "utf-8", null);

        // Accept stores consent in prefs and closes the dialog; the tabs come from the separate
        // delayed call in onCreate, not from this handler.
        dialog.findViewById(R.id.bt_accept).setOnClickListener(v -> {
            saveAgreed();
            dialog.dismiss();
        });

        // Decline closes the dialog and finishes the activity without saving anything, so the
        // dialog returns on the next launch.
        dialog.findViewById(R.id.bt_decline).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        // The attributes are applied before show, so the width and the animation take effect on
        // the first display.
        layoutParams.windowAnimations = animationStyleId;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Only selection matters: tapping a tab moves the pager to the same index, while unselect and
     * reselect do nothing.
     */
    private TabLayout.OnTabSelectedListener createTabListener(final ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * apply writes the preference in the background; the agreed field of this activity keeps its
     * old value.
     */
    private void saveAgreed() {
        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        editor.putBoolean("agreed", true);
        editor.apply();
    }

    /**
     * The action view of the search item must be a SearchView, as the cast requires. When the
     * field loses focus it collapses and its text is cleared without submitting.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);
        final MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted query opens the search list, which requests it as its which.
                Intent intent = new Intent(movudrop.this, movuarea.class);
                // The same query is also passed as the title of movuarea.
                intent.putExtra("which", query);
                intent.putExtra("title", query);
                startActivity(intent);
                // Clearing focus fires the focus listener above, which collapses the item and
                // empties the query.
                searchView.clearFocus();

                // Returning false lets SearchView also apply its own default handling of the
                // submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroys the Audience Network ads and nulls their static references, so the preload step of
     * a later loadInterstitialAd finds null and builds a new ad. The AdMob objects are left in
     * place.
     */
    @Override
    public void onDestroy() {
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        // The values read from the helper already live in static fields, so closing it here does
        // not affect the ad methods.
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and opens the exit dialog, so onBackPressed is not reached
        // through this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes runs RateLinkListener, which opens rateUrl unless it is "*" and leaves the activity
     * open; No finishes the activity.
     */
    private void showExitDialog() {
        final AlertDialog.Builder onTapDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        onTapDialog.setTitle(getString(R.string.exit));
        onTapDialog.setMessage(R.string.shaqshq);
        onTapDialog.setPositiveButton("Yes", new RateLinkListener());
        onTapDialog.setNegativeButton("No", (dialog, which) -> {
                finish();
                dialog.dismiss();
            });
        onTapDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Loads one banner from the preferred network and falls back to the other on failure.
     * adPriority "0" tries Audience Network first; any other value tries AdMob first. A network
     * that is not enabled is skipped. A container is hidden when its ad fails and shown when its
     * ad loads. Nothing happens unless bannerEnabled is true.
     */
    public static void loadBannerAds(final Context context, final LinearLayout admobContainer,
            final LinearLayout fbContainer) {
        // Each enabled network gets a view in its container up front, even when it only serves as
        // the fallback; a container's visibility changes only in the load callbacks.
        if (bannerEnabled) {
            if (fbEnabled) {
                fbBanner = new com.facebook.ads.AdView(context, bannerFbId, AdSize.BANNER_HEIGHT_50);
                fbContainer.addView(fbBanner);
            }

            if (admobEnabled) {
                admobBanner = new AdView(context);
                admobBanner.setAdUnitId(bannerAdId);
                admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                admobBannerRequest = new AdRequest.Builder().build();
                admobContainer.addView(admobBanner);
            }

            // adPriority must be non-null here, since equals is called on it. Audience Network
            // goes first when adPriority is "0" or AdMob is disabled. Example: adPriority "1" with
            // both networks enabled takes the else branch, loads AdMob, and loads Audience Network
            // only if AdMob fails.
            if ((adPriority.equals("0") || !admobEnabled) && fbEnabled) {
                fbBanner.loadAd();
                fbBanner.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A failure hides the Audience Network container and tries AdMob once; if
                        // AdMob also fails, its container is hidden too and there is no further
                        // retry.
                        fbContainer.setVisibility(View.GONE);
                        if (admobEnabled) {
                            admobBanner.loadAd(admobBannerRequest);
                            admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    admobContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    admobContainer.setVisibility(View.VISIBLE);
                                }

                            });
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        fbContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else if (admobEnabled) {
                admobBanner.loadAd(admobBannerRequest);
                admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Mirror of the branch above: a failed AdMob load hides its container and
                        // gives Audience Network one attempt in its own container.
                        admobContainer.setVisibility(View.GONE);
                        if (fbEnabled) {
                            fbBanner.loadAd();
                            fbBanner.setAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    fbContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    fbContainer.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        admobContainer.setVisibility(View.VISIBLE);
                    }

                });
            }
        }
    }

    /**
     * Call this at each ad opportunity; with toShow false nothing is counted. Each counted call
     * increments showCounter. At showLimit - 1 it preloads any enabled interstitial that is
     * missing or not loaded, and at showLimit or above it tries the preferred network. Example
     * with showLimit 3: calls 1 and 2 only count and call 2 preloads; call 3 shows a loaded ad and
     * resets the counter to 0, or requests a new ad so that call 4 tries again.
     */
    public static void loadInterstitialAd(final Context context, final Boolean toShow) {
        Log.w("act", "adsforload: id interstitial " + interstitialAdId);
        Log.w("act", "adsforload: jumlah show " + showLimit);
        Log.w("act", "adsforload: jumlah count" + showCounter);

        if (adsEnabled && toShow) {
            showCounter++;

            // With showLimit 0 or 1 this step would need a counter of -1 or 0, which an
            // incremented counter never has, so no preload happens at those limits.
            if (showCounter == showLimit - 1) {
                if (admobEnabled && (admobInterstitial == null || !admobInterstitial.isLoaded())) {
                    admobInterstitial = new InterstitialAd(context);
                    admobInterstitial.setAdUnitId(interstitialAdId);
                    admobInterstitialRequest = new AdRequest.Builder().build();
                    admobInterstitial.loadAd(admobInterstitialRequest);
                    Log.w("act", "adsforload: req ulang interstitial admob");
                }
                if (fbEnabled && (fbInterstitial == null || !fbInterstitial.isAdLoaded())) {
                    fbInterstitial = new com.facebook.ads.InterstitialAd(context, interstitialFbId);
                    fbInterstitial.loadAd();
                    Log.w("act", "adsforload: req ulang interstitial fb");
                }
            }

            // The counter keeps rising until an ad is shown, so after a miss every later counted
            // call tries again.
            if (showCounter >= showLimit) {
                Log.w("act", "adsforload: eksekusi");
                // Objects.equals accepts a null adPriority, which then takes the AdMob branch.
                if (Objects.equals(adPriority, "0")) {
                    Log.w("act", "adsforload: priority FB");
                    if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                        showCounter = 0;
                    } else if (fbEnabled){
                        fbInterstitial = new com.facebook.ads.InterstitialAd(context, interstitialFbId);
                        fbInterstitial.loadAd();
                    }
                    // The listener is attached on every pass; an onError for the requested ad
                    // starts the AdMob fallback.
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Log.e("act", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Log.e("act", "Interstitial ad dismissed.");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("act", "Interstitial FB ad failed to load: " + adError.getErrorMessage());
                            // The failed Audience Network ad is destroyed, but the field may
                            // still point to it. The isAdLoaded check on the next request decides
                            // whether to replace it.
                            ad.destroy();
                            // Fallback: a loaded AdMob ad is shown now and the counter reset;
                            // otherwise a new AdMob ad is requested for a later call. The listener
                            // attached afterwards ignores all events.
                            if (admobEnabled) {
                                Log.w("act","gagal admob, req FB");
                                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                    admobInterstitial.show();
                                    showCounter = 0;
                                } else {
                                    admobInterstitial = new InterstitialAd(context);
                                    admobInterstitial.setAdUnitId(interstitialAdId);
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    admobInterstitial.loadAd(adRequest);
                                    Log.w("act", "adsforload: req ulang lagi interstitial admob");
                                }
                                Objects.requireNonNull(admobInterstitial).setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdClicked() {
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                    }

                                    @Override
                                    public void onAdClosed() {
                                    }

                                    @Override
                                    public void onAdLeftApplication() {
                                    }

                                    @Override
                                    public void onAdOpened() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("act", "Interstitial ad is loaded and ready to be displayedx`");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Log.d("act", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Log.d("act", "Interstitial ad impression logged!");
                        }
                    });
                } else {
                    Log.w("act", "adsforload: priority ADMOB");
                    // AdMob branch, taken for any adPriority other than "0", including null.
                    if (admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                        showCounter = 0;
                    } else if (admobEnabled){
                        admobInterstitial = new InterstitialAd(context);
                        admobInterstitial.setAdUnitId(interstitialAdId);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        admobInterstitial.loadAd(adRequest);
                        Log.w("act", "adsforload: req ulang interstitial admob");
                    }
                    // On a load failure this listener falls back to Audience Network. It shows a
                    // loaded ad and resets the counter, or requests a new ad, whose errors only
                    // destroy it.
                    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            if (fbEnabled) {
                                Log.w("act", "gagal admob, req FB");
                                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                    fbInterstitial.show();
                                    showCounter = 0;
                                } else {
                                    fbInterstitial = new com.facebook.ads.InterstitialAd(context, interstitialFbId);
                                    fbInterstitial.loadAd();
                                    Log.w("act", "adsforload: req ulang lagi interstitial FB");
                                }
                                fbInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        Log.w("act", "Interstitial fb failed to load: " + adError.getErrorMessage());
                                        ad.destroy();
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }
                    });
                }
            }
        }
    }

}
