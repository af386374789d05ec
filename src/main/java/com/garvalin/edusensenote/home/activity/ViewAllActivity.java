/*
 * Full-screen list of either reminders or pending task-and-assignment items, chosen by the "type"
 * string extra. onCreate sets up the toolbar, then initReminder or initPendingAssignment loads
 * items from Database for the current user id, user type and school. When there is more than one
 * item, the item adapter is wrapped in a SectionHeaderAdapter that adds a header each time the
 * expiry month changes. Item clicks come back through the two listener interfaces and open
 * ReminderDetails with the item's id and randomNo, after mapping the clicked row back to a list
 * index. The status flag, set again in onResume, lets one tap open details per resume.
 */
package com.garvalin.edusensenote.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.assignment.AssignmentHomeAdapter;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.reminders.activity.ReminderDetails;
import com.garvalin.edusensenote.reminders.adapter.ReminderHomeAdapter;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.widgets.SectionHeaderAdapter;

import java.util.ArrayList;
import java.util.Date;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

/**
 * Implements both item-click listener interfaces so this activity receives clicks from whichever
 * adapter is shown.
 */
public class ViewAllActivity extends SuperActivity implements AssignmentHomeAdapter.AssignmentViewHolder.AssignmentListener, ReminderHomeAdapter.RemindersViewHolder.ReminderListener {

    private static final String TAG = ViewAllActivity.class.getSimpleName();
    /**
     * Application context, used for the adapters, layout manager, divider drawable and toasts.
     */
    Context context;
    Toolbar toolbar;
    ActionBar actionBar;
    RecyclerView recyclerView;
    AssignmentHomeAdapter assignmentHomeAdapter;
    /**
     * Items for the assignment view; remindersArrayList is the counterpart for the reminder view,
     * and only the list matching the type is filled.
     */
    ArrayList<Reminders> assignmentArrayList;
    String type;
    LinearLayoutManager layoutManager;
    /**
     * Built only when the loaded list has more than one item; the click handlers rely on this to
     * choose between direct and mapped indexing.
     */
    SectionHeaderAdapter mSectionedAdapter;
    ArrayList<Reminders> remindersArrayList;
    ReminderHomeAdapter reminderHomeAdapter;
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recylerview_list_layout);
        context = getApplicationContext();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initToolbar();
        type = getIntent().getStringExtra("type");
        // The caller must put "type" in the intent: a missing extra is null, and a switch on a
        // null String throws NullPointerException. Any other value leaves the list without an
        // adapter and the title unset.
        switch (type) {
            case "reminder":
                initReminder();
                break;
            case "assignment":
                initPendingAssignment();
                break;
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        return true;
    }

    private void initReminder() {
        actionBar.setTitle(getResources().getString(R.string.reminders));
        try {
            remindersArrayList = Database.getCustomReminder(Edusense.id, Edusense.defaultUser, Edusense.schoolId);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.scrollToPosition(0);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
            reminderHomeAdapter = new ReminderHomeAdapter(remindersArrayList, context, this);
            // With zero or one item there can be no month change, so the plain adapter is used and
            // mSectionedAdapter stays null.
            if (remindersArrayList.size() > 1) {
                // a month header is inserted wherever the expiry month changes
                ArrayList<SectionHeaderAdapter.Section> sections =
                        new ArrayList<SectionHeaderAdapter.Section>();
                // Expiry dates are stored as decimal seconds, and the long multiply gives
                // milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric value
                // throws NumberFormatException, which the catch below reports with a message, so
                // no adapter is set.
                String month = DateFormater.getMMMM(new Date(Long.parseLong(remindersArrayList.get(0).getExpiryDate()) * 1000L));
                sections.add(new SectionHeaderAdapter.Section(0, month));
                // Starting at 0 re-tests the first item, which matches month, so no duplicate
                // header is added. For expiry months March, March, April, April, May the sections
                // are (0, March), (2, April) and (4, May), each index being the item where its
                // month starts.
                for (int i = 0; i < remindersArrayList.size(); i++) {
                    com.garvalin.edusensenote.reminders.model.Reminders reminders = remindersArrayList.get(i);
                    if (!month.equals(DateFormater.getMMMM(new Date(Long.parseLong(reminders.getExpiryDate()) * 1000L)))) {
                        month = DateFormater.getMMMM(new Date(Long.parseLong(reminders.getExpiryDate()) * 1000L));
                        sections.add(new SectionHeaderAdapter.Section(i, month));
                    }
                }
                // Sized to the list so toArray fills this array and returns it.
                SectionHeaderAdapter.Section[] section = new SectionHeaderAdapter.Section[sections.size()];
                mSectionedAdapter = new SectionHeaderAdapter
                        (this, R.layout.row_month_between, R.id.month, reminderHomeAdapter);
                mSectionedAdapter.setSections(sections.toArray(section));
                recyclerView.setAdapter(mSectionedAdapter);
            } else {
                recyclerView.setAdapter(reminderHomeAdapter);
            }
        } catch (Exception e) {
            // Any failure in loading, parsing or adapter setup ends here; if it happens before
            // setAdapter, the screen keeps its toolbar and title but shows no list.
            e.printStackTrace();
            Toast.makeText(context, "Failed to load data", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPendingAssignment() {
        actionBar.setTitle(getResources().getString(R.string.task_assignment));
        try {
            assignmentArrayList = new ArrayList<Reminders>();
            assignmentArrayList.clear();
            // Copies the Database result into this activity's own list, filtered by the type
            // string "Task And Assignment" as well as user id, user type and school.
            assignmentArrayList.addAll(Database.getTypeReminder(Edusense.id, Edusense.defaultUser, "Task And Assignment", Edusense.schoolId));
            layoutManager = new LinearLayoutManager(context);
            layoutManager.scrollToPosition(0);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
            assignmentHomeAdapter = new AssignmentHomeAdapter(assignmentArrayList, context, Edusense.defaultUser, this);
            if (assignmentArrayList.size() > 1) {
                // a month header is inserted wherever the expiry month changes
                ArrayList<SectionHeaderAdapter.Section> sections =
                        new ArrayList<SectionHeaderAdapter.Section>();
                // Uses the same seconds-to-milliseconds conversion as initReminder, so a
                // non-numeric expiry date here also ends in the catch with a toast and no adapter.
                String month = DateFormater.getMMMM(new Date(Long.parseLong(assignmentArrayList.get(0).getExpiryDate()) * 1000L));
                sections.add(new SectionHeaderAdapter.Section(0, month));
                for (int i = 0; i < assignmentArrayList.size(); i++) {
                    com.garvalin.edusensenote.reminders.model.Reminders reminders = assignmentArrayList.get(i);

                    if (!month.equals(DateFormater.getMMMM(new Date(Long.parseLong(reminders.getExpiryDate()) * 1000L)))) {
                        month = DateFormater.getMMMM(new Date(Long.parseLong(reminders.getExpiryDate()) * 1000L));
                        sections.add(new SectionHeaderAdapter.Section(i, month));
                    }
                }
                SectionHeaderAdapter.Section[] section = new SectionHeaderAdapter.Section[sections.size()];
                mSectionedAdapter = new SectionHeaderAdapter
                        (this, R.layout.row_month_between, R.id.month, assignmentHomeAdapter);
                mSectionedAdapter.setSections(sections.toArray(section));
                recyclerView.setAdapter(mSectionedAdapter);
            } else {
                recyclerView.setAdapter(assignmentHomeAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to load data", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onAssignmentClicked(int position) {
        if (status) {
            // status is cleared before the launch so further taps are ignored until onResume sets
            // it again.
            status = false;
            try {
                Intent intent = new Intent(context, ReminderDetails.class);
                // With a single item no sectioned adapter exists, so index 0 is used directly.
                // Otherwise the clicked position, which counts header rows, is mapped back to a
                // list index by sectionedPositionToPosition.
                if (assignmentArrayList.size() == 1) {
                    intent.putExtra("id", assignmentArrayList.get(0).getId());
                    intent.putExtra("randomNo", assignmentArrayList.get(0).getRandomno());
                } else {
                    intent.putExtra("id", assignmentArrayList.get(mSectionedAdapter.sectionedPositionToPosition(position)).getId());
                    intent.putExtra("randomNo", assignmentArrayList.get(mSectionedAdapter.sectionedPositionToPosition(position)).getRandomno());
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Restored on failure so the user can tap again without leaving the screen.
                status=true;
                Toast.makeText(context, "Failed to load data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onReminderClicked(int position) {
        if (status) {
            status = false;
            try {
                Intent intent = new Intent(context, ReminderDetails.class);
                // Same index choice as onAssignmentClicked, applied to the reminder list.
                if (remindersArrayList.size() == 1) {
                    intent.putExtra("id", remindersArrayList.get(0).getId());
                    intent.putExtra("randomNo", remindersArrayList.get(0).getRandomno());
                } else {
                    intent.putExtra("id", remindersArrayList.get(mSectionedAdapter.sectionedPositionToPosition(position)).getId());
                    intent.putExtra("randomNo", remindersArrayList.get(mSectionedAdapter.sectionedPositionToPosition(position)).getRandomno());
                }
                startActivity(intent);
            } catch (Exception e) {
                status=true;
                e.printStackTrace();
                Toast.makeText(context, "Failed to load data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the click handlers each time the screen returns to the foreground, including
        // after ReminderDetails closes.
        status = true;
    }
}
