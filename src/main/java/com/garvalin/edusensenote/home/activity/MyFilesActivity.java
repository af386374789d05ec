/*
 * Shows a tab strip over a ViewPager whose FolderPageAdapter makes one FilesFragment page for each
 * FOLDERS entry. setupWithViewPager builds the tabs from the adapter, and each tab's title is the
 * folder name. Position indexes FOLDERS in every adapter method, so the array order is the tab
 * order.
 */
package com.garvalin.edusensenote.home.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.home.fragments.FilesFragment;

/**
 * My files: one FilesFragment page per folder of Config.SDCARD_PATH, for received and sent
 * attachments and the saved documents (fee receipts).
 */
public class MyFilesActivity extends SuperActivity {

    /**
     * The order sets the tab order, and the length sets the page count and the offscreen limit.
     */
    static final String[] FOLDERS = {Config.DIR_RECEIVED, Config.DIR_SENT, Config.DIR_DOCUMENTS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_files);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("My files");
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild a folder's file list.
        viewPager.setOffscreenPageLimit(FOLDERS.length);
        viewPager.setAdapter(new FolderPageAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page and labels it with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * An inner class so that getItem can pass the activity to each fragment.
     */
    class FolderPageAdapter extends FragmentPagerAdapter {

        FolderPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // for example three calls at most for three folders.
            return FilesFragment.newInstance(MyFilesActivity.this, FOLDERS[position]);
        }

        @Override
        public int getCount() {
            return FOLDERS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab shows the folder name itself.
            return FOLDERS[position];
        }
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
