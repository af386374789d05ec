/*
 * Reads the page name once in onCreate, sets the toolbar title from it and loads the matching
 * asset file into a WebView, hiding the progress bar when loading ends. Any page other than
 * Config.FAQS gets the terms title, although the file loaded still follows the given name. The up
 * arrow closes the screen with a slide animation.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Config;

/**
 * Shows one of the app's own pages, bundled as assets/&lt;page&gt;.html: the terms and conditions
 * (Config.TERMS, the default, as opened from Getting started) or the frequently asked questions
 * (Config.FAQS, from Help), chosen by the extra "page".
 */
public class WebViewActivity extends SuperActivity {

    public static final String EXTRA_PAGE = "page";

    /**
     * Shown while the page loads and hidden by the WebView client once a load finishes.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String page = getIntent().getStringExtra(EXTRA_PAGE);
        // A missing extra falls back to the terms page, so page is never null below.
        if (page == null) {
            page = Config.TERMS;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // equals is called on page, which is non-null at this point.
            actionBar.setTitle(page.equals(Config.FAQS) ? "Frequently asked questions" : "Terms and conditions");
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished load and only hides the bar; nothing shows it
                // again.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl("file:///android_asset/" + page + ".html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
