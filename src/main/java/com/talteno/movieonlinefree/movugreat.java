/*
 * Startup screen that downloads a JSON config once, spreads it over static lists and a local
 * store, then opens movudrop. onCreate resets the lists, builds the request URL from decoded
 * string resources, ApiConfig, ApiSettings and appVersion, and starts ConfigLoadTask. The task's
 * background step runs fetchConfig, which saves the body in jsonResponse and parses it on the
 * worker thread. onPostExecute then either shows a blocking error dialog or passes the ad flags to
 * movudrop and finishes. movugrid reads legalInfo and movufavfav reads contentHome, so those
 * values exist only after this screen has loaded.
 */
package com.talteno.movieonlinefree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.core.data.PrefsHelper;
import app.core.model.Category;
import app.core.model.LegalInfo;
import app.core.model.Movie;
import app.core.model.TabName;
import app.core.model.UnitItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class movugreat extends AppCompatActivity {


    /**
     * These static lists are shared across the process. onCreate replaces them with empty ones,
     * and parseConfig fills them from the background thread.
     */
    public static ArrayList<UnitItem> unitList;
    public static ArrayList<Category> categories;
    public static ArrayList<LegalInfo> legalInfo;
    public static ArrayList<TabName> nameList;
    PrefsHelper db;
    String status;
    /**
     * Appended as the last part of the request URL.
     */
    int appVersion = 6;
    /**
     * Holds the raw response body. It stays null if the request fails or does not return 200, and
     * onPostExecute treats that as an error.
     */
    String jsonResponse = null;
    String requestUrl;
    public static ArrayList<Movie> itemList;
    /**
     * The ad flags keep these defaults for any key that parseConfig does not reach. Keys are read
     * in order, so a missing key leaves it and every later flag unchanged.
     */
    private Boolean statusAds = false;
    private Boolean interstitialHome = false;
    private Boolean statusBanner = false;
    private Boolean admob = true;
    private Boolean fbAd = true;
    /**
     * Stays null until the config block is parsed.
     */
    public static Boolean contentHome;


    private void openDropActivity() {
        Intent splash = new Intent(movugreat.this, movudrop.class);
        // The five flags travel as extras under these keys. finish() then removes this screen, so
        // back from movudrop cannot return to it.
        splash.putExtra("statusads", statusAds);
        splash.putExtra("intrhome", interstitialHome);
        splash.putExtra("statusbanner", statusBanner);
        splash.putExtra("admo", admob);
        splash.putExtra("fbad", fbAd);
        startActivity(splash);
        finish();
    }

    /**
     * Each section parses jsonResponse again inside its own try. A bad or missing section
     * therefore skips only itself and the rest still load. Because every block catches
     * JSONException, the declared exception never leaves this method.
     */
    private void parseConfig() throws JSONException {
        try {
            JSONObject mainJson = new JSONObject(jsonResponse);
            JSONArray configArray = mainJson.getJSONObject("kalbe").getJSONArray("yhemi");
            // Only the first element of the config array is read.
            JSONObject configObj = configArray.getJSONObject(0);

            statusAds = Boolean.parseBoolean(configObj.getString("STATUSIKLAN"));
            interstitialHome = Boolean.parseBoolean(configObj.getString("HOME"));
            contentHome = Boolean.parseBoolean(configObj.getString("KONTENTHOME"));
            statusBanner = Boolean.parseBoolean(configObj.getString("STATUSBANNER"));
            admob = Boolean.parseBoolean(configObj.getString("ADMOB"));
            fbAd = Boolean.parseBoolean(configObj.getString("FB"));
            // The value is discarded, but getString throws when the key is absent, which aborts
            // this block before any of the saves below.
            configObj.getString("ID");

            // Each setting becomes a row whose "Tipe" names the key and whose "IDIkeh" holds the
            // string. If a later key is missing, the rows saved before it stay saved.
            ContentValues values = new ContentValues();
            values.put("Tipe", "IDS");
            values.put("IDIkeh", configObj.getString("IDS"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "STATUS");
            values.put("IDIkeh", configObj.getString("STATUS"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "PLAYDOWNLOAD");
            values.put("IDIkeh", configObj.getString("PLAYDOWNLOAD"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "INTERSTITIALFB");
            values.put("IDIkeh", configObj.getString("INTERSTITIALFB"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "BANNERFB");
            values.put("IDIkeh", configObj.getString("BANNERFB"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "NATIVEFB");
            values.put("IDIkeh", configObj.getString("NATIVEFB"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "ID");
            values.put("IDIkeh", configObj.getString("ID"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "BANNER");
            values.put("IDIkeh", configObj.getString("BANNER"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "INTERSTITIAL");
            values.put("IDIkeh", configObj.getString("INTERSTITIAL"));
            db.save("kriesuz", values, null);

            values = new ContentValues();
            values.put("Tipe", "REWARDADS");
            values.put("IDIkeh", configObj.getString("REWARDADS"));
            db.save("kriesuz", values, null);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject mainJson = new JSONObject(jsonResponse);
            JSONArray policyArray = mainJson.getJSONObject("kalbe").getJSONArray("beatpop");
            JSONObject policyObj = policyArray.getJSONObject(0);

            LegalInfo dropPolicy = new LegalInfo();
            dropPolicy.setRedirectTitle(policyObj.getString("titledrect"));
            dropPolicy.setRedirect(policyObj.getString("drect"));
            dropPolicy.setBeat(policyObj.getString("beat"));
            dropPolicy.setRedirects(policyObj.getString("drects"));
            dropPolicy.setTerms(policyObj.getString("termc"));
            dropPolicy.setPrivacy(policyObj.getString("priv"));
            dropPolicy.setGdpr(policyObj.getString("gdpr"));

            // An entry is added only when all seven keys were present. Otherwise the list stays as
            // it was.
            legalInfo.add(dropPolicy);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject mainJson = new JSONObject(jsonResponse);
            JSONArray categoriesArray = mainJson.getJSONObject("kalbe").getJSONArray("mygorie");
            // A failing entry ends the loop, and entries added before it remain. For example, if
            // entry 2 of 5 lacks "cattumb", categories keeps only entries 0 and 1.
            for (int index = 0; index < categoriesArray.length(); index++) {
                JSONObject categoryObj = categoriesArray.getJSONObject(index);

                Category dropCategory = new Category();
                dropCategory.setId(categoryObj.getString("gori"));
                dropCategory.setName(categoryObj.getString("gorinm"));
                dropCategory.setThumbnail(categoryObj.getString("cattumb"));

                categories.add(dropCategory);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject mainJson = new JSONObject(jsonResponse);
            JSONArray unitsArray = mainJson.getJSONObject("kalbe").getJSONArray("seksek");
            for (int index = 0; index < unitsArray.length(); index++) {
                JSONObject unitObj = unitsArray.getJSONObject(index);

                // Units and movies use the same JSON keys. Only the target class and the setter
                // for "yago" differ.
                UnitItem dataUnit = new UnitItem();
                dataUnit.setId(unitObj.getString("unid"));
                dataUnit.setName(unitObj.getString("unmee"));
                dataUnit.setRating(unitObj.getString("ratun"));
                dataUnit.setContent(unitObj.getString("contun"));
                dataUnit.setThumbnail(unitObj.getString("unthum"));
                dataUnit.setDetail(unitObj.getString("detum"));
                dataUnit.setDescription(unitObj.getString("descun"));
                dataUnit.setYago(unitObj.getString("yago"));

                unitList.add(dataUnit);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject mainJson = new JSONObject(jsonResponse);
            JSONArray videoArray = mainJson.getJSONObject("kalbe").getJSONArray("jong1");
            for (int index = 0; index < videoArray.length(); index++) {
                JSONObject videoObj = videoArray.getJSONObject(index);

                Movie videoItem = new Movie();
                videoItem.setId(videoObj.getString("unid"));
                videoItem.setName(videoObj.getString("unmee"));
                videoItem.setRating(videoObj.getString("ratun"));
                videoItem.setContent(videoObj.getString("contun"));
                videoItem.setThumbnail(videoObj.getString("unthum"));
                videoItem.setDetail(videoObj.getString("detum"));
                videoItem.setDescription(videoObj.getString("descun"));
                videoItem.setYear(videoObj.getString("yago"));

                itemList.add(videoItem);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject mainJson = new JSONObject(jsonResponse);
            JSONArray sourceArray = mainJson.getJSONObject("kalbe").getJSONArray("nmtithme");
            for (int index = 0; index < sourceArray.length(); index++) {
                JSONObject sourceObj = sourceArray.getJSONObject(index);

                // Only the display name is read for each tab entry.
                TabName dropSource = new TabName();
                dropSource.setName(sourceObj.getString("nmes"));

                nameList.add(dropSource);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void showErrorDialog() {
        AlertDialog.Builder errDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        errDialog.setTitle(R.string.prob);
        errDialog.setMessage(R.string.probdet);
        // Because the dialog cannot be cancelled, OK is the only way out, and it closes this
        // screen.
        errDialog.setCancelable(false);

        errDialog.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        errDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close the app when the package name hash does not match the expected one
        if (app.core.util.HttpClient.hash(getApplicationContext().getPackageName(),"MD5").equals("2573D941A4BFCE1F6DFC78DA363007A2") == false) {
            finishAffinity();
        }

        setContentView(R.layout.activity_splash_screen);
        db = new PrefsHelper(getBaseContext());
        getString(R.string.getPackageName);

        // The lists are recreated on every onCreate, so a new run drops data from an earlier load
        // before the new request fills them.
        unitList = new ArrayList<>();
        itemList = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        categories = new ArrayList<>();
        new ArrayList<>();
        legalInfo = new ArrayList<>();
        nameList = new ArrayList<>();

        // Every resource piece is decoded with the same key. The pieces are joined in a fixed
        // order, and the integer appVersion goes last.
        String baseUrl = app.core.util.QueryEncoder.decode(getString(R.string.loadawl), "oleholeh");
        requestUrl = baseUrl + app.core.util.QueryEncoder.decode(getString(R.string.javac), "oleholeh") +
                ApiConfig.value() +
                app.core.util.QueryEncoder.decode(getString(R.string.emu), "oleholeh") +
                ApiSettings.value() + app.core.util.QueryEncoder.decode(getString(R.string.paknam), "oleholeh") + app.core.util.QueryEncoder.decode(getString(R.string.getPackageName), "oleholeh")
                + app.core.util.QueryEncoder.decode(getString(R.string.cd), "oleholeh") +
                appVersion;
        // The request runs on AsyncTask's background thread, not the main thread.
        new ConfigLoadTask().execute(requestUrl);


    }


    /**
     * The task only moves fetchConfig off the main thread. Its result is jsonResponse, and parsing
     * is already done when onPostExecute runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... uri) {
            return fetchConfig(uri[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);

            // A null or empty result covers a failed connection, a non-200 status or an error
            // while reading. A 200 body with bad JSON still counts as success, because parse
            // errors are swallowed in parseConfig.
            if (jsonResult == null || jsonResult.length() == 0) {
                showErrorDialog();
                return;
            }

            Log.w("load data", "onPostExecute: " + status);
            openDropActivity();
        }
    }

    /**
     * Runs on the worker thread. The return value is the jsonResponse field, not a local, so it is
     * whatever was stored there when the method exits.
     */
    private String fetchConfig(final String url) {
        HttpURLConnection client = null;

        try {
            URL configUrl = new URL(url);
            client = (HttpURLConnection) configUrl.openConnection();

            // Any status other than 200 leaves jsonResponse unchanged, which is null for a fresh
            // activity.
            if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputReader = client.getInputStream();
                ByteArrayOutputStream resultValue = new ByteArrayOutputStream();
                int current;
                // Copies the stream byte by byte into the buffer until read() returns -1 at end of
                // stream.
                while ((current = inputReader.read()) != -1) {
                    resultValue.write(current);
                }
                byte[] rawData = resultValue.toByteArray();
                // Decodes with the platform default charset, which is UTF-8 on Android.
                jsonResponse = new String(rawData);

                // Parsing happens here on the worker thread, so the static lists are filled before
                // onPostExecute opens movudrop.
                parseConfig();
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the method still returns the current jsonResponse.
            ex.printStackTrace();
        } finally {
            // Disconnects on both the success path and the failure path.
            if (client != null) {
                client.disconnect();
            }
        }

        return jsonResponse;
    }
}
