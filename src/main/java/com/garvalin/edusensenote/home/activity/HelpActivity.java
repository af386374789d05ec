/*
 * Routes four help rows through a single click handler. A status flag, set in onResume and cleared
 * by the first accepted click, lets only one screen start until this activity is resumed again.
 * The switch picks the target activity by view id, and the two web pages differ only in the Config
 * page passed to WebViewActivity.
 */
package com.garvalin.edusensenote.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.welcome.activity.WebViewActivity;

/**
 * Help, from the home and profile menus: the frequently asked questions and the terms (both in
 * WebViewActivity), contact us and report an issue.
 */
public class HelpActivity extends SuperActivity implements View.OnClickListener {

    /**
     * False until the first onResume and again after a click has started a screen.
     */
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Help");
        }

        findViewById(R.id.help_faq).setOnClickListener(this);
        findViewById(R.id.help_terms).setOnClickListener(this);
        findViewById(R.id.help_contact).setOnClickListener(this);
        findViewById(R.id.help_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One screen per resume, so a double tap opens it once.
        if (!status) {
            return;
        }
        // Cleared before startActivity so a second tap arriving before this activity pauses is
        // ignored.
        status = false;
        Intent intent;
        switch (view.getId()) {
            case R.id.help_faq:
                intent = new Intent(this, WebViewActivity.class);
                // WebViewActivity chooses the page to show from this extra.
                intent.putExtra(WebViewActivity.EXTRA_PAGE, Config.FAQS);
                break;
            case R.id.help_terms:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_PAGE, Config.TERMS);
                break;
            case R.id.help_contact:
                intent = new Intent(this, ContactUsActivity.class);
                break;
            // Only the report row is left among the four rows registered in onCreate, so the
            // default opens the issue report.
            default:
                intent = new Intent(this, ReportIssueActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the gate when the user returns from the screen that was opened.
        status = true;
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
