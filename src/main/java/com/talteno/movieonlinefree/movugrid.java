/*
 * Shows legal text in a WebView that uses a dark style and a bundled font. onCreate first uses the
 * LegalInfo that movugreat cached, taking the terms and privacy text from its first entry. If
 * nothing is cached and the device is online, ContentLoadTask shows a spinner, fetches from a URL
 * built like movugreat's, and takes the privacy HTML from the response. In that path termContent
 * stays null, so loadContent uses the plain branch without link interception. Back and the up
 * arrow return to movudrop.
 */
package com.talteno.movieonlinefree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.model.LegalInfo;
import app.core.util.HttpClient;
import app.core.util.QueryEncoder;

import com.github.ybq.android.spinkit.SpinKitView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class movugrid extends AppCompatActivity {

    WebView webView;
    private SpinKitView loader;
    String indexContent;
    String termContent;
    private int version = 6;
    /**
     * Points at movugreat's own static list rather than a copy. It is set only when that list is
     * non-empty, so null means nothing is cached.
     */
    public ArrayList<LegalInfo> cachedInfo;

    @Override
    public void onBackPressed() {
        Intent toMenu = new Intent(this, movudrop.class);
        toMenu.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toMenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvufor);
        getString(R.string.getPackageName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.sibuabua));
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
        }

        webView = findViewById(R.id.webView);
        loader = findViewById(R.id.spin_kit);

        if (movugreat.legalInfo != null && !movugreat.legalInfo.isEmpty()) {
            cachedInfo = movugreat.legalInfo;
        }
        // When there is no cache and the device is offline, neither branch loads anything and the
        // WebView stays empty.
        if (cachedInfo != null) {
            // Only the first entry is used. movugreat adds at most one entry per parse.
            LegalInfo currentPolicy = cachedInfo.get(0);
            termContent = currentPolicy.getTerms();
            indexContent = currentPolicy.getPrivacy();
            loadContent();
        } else {
            if (HttpClient.isOnline(this)) {
                // Each piece is decoded with the same key and joined in a fixed order, with the
                // integer version at the end.
                new ContentLoadTask().execute(QueryEncoder.decode(getString(R.string.about), "oleholeh")
                        + QueryEncoder.decode(getString(R.string.javac), "oleholeh")
                        + ApiConfig.value()
                        + QueryEncoder.decode(getString(R.string.emu), "oleholeh") + ApiSettings.value() + QueryEncoder.decode(getString(R.string.paknam), "oleholeh") +
                        QueryEncoder.decode(getString(R.string.getPackageName), "oleholeh")
                        + QueryEncoder.decode(getString(R.string.cd), "oleholeh") +
                        version);
            }
        }
    }

    private void loadContent() {
        // The wrapper applies the asset font, white justified text on a dark background and bold
        // link colour. The click handler below reuses it, so swapped pages look the same.
        String baseStyle = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #181818} a{color:#cc0366; text-decoration:none; font-weight:bold;}</style></head><body>";
        String docEnd = "</body></html>";
        String fullContent = baseStyle + indexContent + docEnd;

        // Link interception is installed only when terms text exists. In the other branch no
        // WebViewClient is set here.
        if (termContent != null && !termContent.isEmpty()) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                @SuppressLint("NewApi")
                public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
                    // Links ending in these page names swap the in-memory HTML instead of
                    // navigating. youtube.com links also fall back to the privacy page. Any other
                    // link opens in an external app. Returning true stops the WebView from
                    // loading the link itself.
                    if (targetUrl.contains("/term.html")) {
                        String termPage = baseStyle + termContent + docEnd;
                        view.loadDataWithBaseURL(null, termPage, null, null, null);
                    } else if (targetUrl.contains("/index.html")) {
                        String indexPage = baseStyle + indexContent + docEnd;
                        view.loadDataWithBaseURL(null, indexPage, null, null, null);
                    } else if (targetUrl.contains("youtube.com")) {
                        view.loadDataWithBaseURL(null, baseStyle + indexContent + docEnd, null, null, null);
                    } else {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                        return true;
                    }
                    return true;
                }
            });
            // With a null MIME type the WebView treats the data as text/html.
            webView.loadDataWithBaseURL(null, fullContent, null, null, null);
        } else {
            webView.loadDataWithBaseURL(null, fullContent, "text/html;charset=UTF-8", "utf-8", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            onBackPressed();
            return true;
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @SuppressLint("StaticFieldLeak")
    private class ContentLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException is logged and null is returned, which onPostExecute reports with
                // a toast.
                return HttpClient.get(params[0]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner replaces the WebView until the request finishes.
            loader.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loader.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // On failure the WebView is made visible again but stays empty, and only a toast is
            // shown.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.kipehden));
                return;
            }

            try {
                JSONObject rootObj = new JSONObject(result);
                // If the array has several entries, the last one's "mayaprive" wins. A parse
                // error is reported like a failed request.
                JSONArray items = rootObj.getJSONArray("kalbe");
                for (int index = 0; index < items.length(); index++) {
                    JSONObject item = items.getJSONObject(index);
                    indexContent = item.getString("mayaprive");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                showToast(getString(R.string.kipehden));
                return;
            }

            // termContent was never set on this path, so loadContent shows the privacy HTML
            // through its plain branch.
            loadContent();
        }
    }
}
