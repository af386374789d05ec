/*
 * Shows three tabbed pages in a ViewPager. The first two pages come from the fee fragments'
 * newInstance methods, which are given this activity. The third page is the nested FeeUpdatesPage.
 * The adapter and that page both use childId(), which reads the shared Edusense session. The third
 * tab's title and the page's list are both read from Database. The fee structure menu item is
 * guarded by status, which is set again on every resume, so several taps before this screen pauses
 * start only one FeeStructureActivity.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.adapter.FeesUpdatesAdaptor;
import com.garvalin.edusensenote.fees.fragments.FragmentPaymentHistory;
import com.garvalin.edusensenote.fees.fragments.FragmentPendingFee;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;

import java.util.ArrayList;

/**
 * Fees of the current child, from the home More menu: pages for the pending fees (to select and
 * pay), the payment history and the fee updates the school sent; the menu opens the fee
 * structure.
 */
public class FeesActivity extends SuperActivity {

    /**
     * Id of the menu item added in code; onOptionsItemSelected checks it next to
     * android.R.id.home.
     */
    private static final int MENU_FEE_STRUCTURE = 1;

    ViewPager viewPager;
    /**
     * True after each onResume and cleared by the first fee structure tap.
     */
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.fees));
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages and a limit of 2, every other page is within reach of the current one,
        // so all three stay created while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FeesPageAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The child whose fees are shown, or null when the profile has none (not a student).
     */
    static String childId() {
        return Edusense.childData == null ? null : Edusense.childData.getId();
    }

    class FeesPageAdapter extends FragmentPagerAdapter {

        FeesPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 gets the updates page; getCount is 3, so only
            // position 2 reaches it.
            switch (position) {
                case 0:
                    return FragmentPendingFee.newInstance(FeesActivity.this);
                case 1:
                    return FragmentPaymentHistory.newInstance(FeesActivity.this);
                default:
                    return new FeeUpdatesPage();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Pending";
                case 1:
                    return "History";
                default:
                    // The number of updates not yet opened, if any.
                    String title = getResources().getString(R.string.update_fees);
                    try {
                        // The database is asked only when there is a child. A count of "3" gives
                        // the title followed by " (3)"; null, "" or "0" leave the title bare, and
                        // so does any exception during the lookup.
                        String unseen = childId() == null ? null : Database.getFeesUpdateUnseenCount(childId());
                        if (unseen != null && !unseen.equals("") && !unseen.equals("0")) {
                            title = title + " (" + unseen + ")";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return title;
            }
        }
    }

    /**
     * The fee updates of the current child, newest first; a tap opens FeeUpdateDetails.
     */
    public static class FeeUpdatesPage extends Fragment {

        RecyclerView recyclerView;
        TextView noData;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Not attached here; the fragment manager adds the returned view itself.
            View view = inflater.inflate(R.layout.fragment_fee_updates, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerUpdates);
            noData = (TextView) view.findViewById(R.id.no_updates);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The list starts empty, so a missing child, an "Anonymous" user or a failed query all
            // lead to the empty-state branch below.
            ArrayList<UserUpdates> updates = new ArrayList<>();
            try {
                if (childId() != null && !Edusense.defaultUser.equals("Anonymous")) {
                    updates = Database.getFeesUpdateList(childId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result and an empty list both hide the list and show the no-updates text.
            if (updates == null || updates.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                // A new adapter is built on every resume, so the list shows current data after
                // coming back from a details screen.
                recyclerView.setAdapter(new FeesUpdatesAdaptor(getActivity(), updates));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shown in the bar with its text when there is room; otherwise it goes to the overflow
        // menu.
        menu.add(Menu.NONE, MENU_FEE_STRUCTURE, Menu.NONE, getResources().getString(R.string.fees_structure))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Called right after finish, so this animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                return true;
            case MENU_FEE_STRUCTURE:
                if (status) {
                    status = false;
                    // Cleared before the start, so further taps are ignored until onResume sets
                    // the flag again.
                    startActivity(new Intent(this, FeeStructureActivity.class));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, including on the return from FeeStructureActivity.
        status = true;
    }
}
