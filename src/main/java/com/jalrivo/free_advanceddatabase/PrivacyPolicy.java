/*
 * Activity that shows a fixed web page in a WebView under a toolbar, with JavaScript on and a
 * single-column layout, and reports one screen view to the app tracker when created. Its
 * WebViewClient shows a non-cancelable progress dialog whenever a page starts loading and
 * dismisses it when loading finishes. Load errors appear as a short toast with the WebView's own
 * description text.
 */
package com.jalrivo.free_advanceddatabase;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * This class loads the WebSite Url to show privacy policy in the WebView
 * */
public class PrivacyPolicy extends AppCompatActivity {

    WebView terms;
    ProgressDialog pDialog;
    Tracker mTracker;

    String url = "http://www.site.example/pages/privacy-policy/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTracker = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Privacy Policy");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setContentView(R.layout.activity_terms_and_condetions);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        terms = (WebView) findViewById(R.id.webview);

        // Not cancelable, so it stays up until onPageFinished or onDestroy dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setProgress(4);

        // loading website in web view.
        terms.getSettings().setJavaScriptEnabled(true);
        terms.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The client is attached just after loadUrl. Both calls run within onCreate on the main
        // thread before the page load reports any progress, so the dialog and toast callbacks also
        // cover this first load.
        terms.loadUrl(url);
        terms.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The description is the WebView's own error text, shown unchanged.
                Toast.makeText(PrivacyPolicy.this, description,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Because a WebViewClient is set, links followed inside the page load in this same
                // WebView, so the dialog reappears on each navigation.
                pDialog.show();

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                pDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves its dialog up; it goes with the activity.
        pDialog.dismiss();
        super.onDestroy();
    }

}
