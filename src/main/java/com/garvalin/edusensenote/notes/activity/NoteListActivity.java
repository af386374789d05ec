/*
 * Lists the signed-in user's notes, lets the user narrow them with filters chosen in
 * FilterActivity, and opens a compose panel for starting new notes. Setup runs in two stages:
 * onCreate binds the views, toolbar, list and compose grid, and onCreateOptionsMenu, once the
 * badge views in the menu exist, wires the listeners and loads data. The field chkItems holds the
 * active filter keys and feeds filterData, which turns them into an SQL condition through
 * getFilterQuery and rebuilds the adapter. The hidden flag tracks the reveal panel and is updated
 * by every call to DefaultViews.revealCall.
 */
package com.garvalin.edusensenote.notes.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.notes.adapter.NotesAdapterMUM;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.RevealAdapter;
import com.garvalin.edusensenote.widgets.searchview.MaterialSearchView;

import java.util.ArrayList;

import garvalin.com.materialedusense.autolable.AutoLabelUI;
import garvalin.com.materialedusense.autolable.Label;
import garvalin.com.materialedusense.reveal.RevealFrameLayout;

/**
 * The static layout fields below hold views of this activity; onDestroy sets them to null so they
 * do not outlive it.
 */
@SuppressLint("StaticFieldLeak")
public class NoteListActivity extends SuperActivity implements ClickListener {

    private static final String TAG = NoteListActivity.class.getSimpleName();
    ActionBar actionBar;
    Toolbar toolbar;
    Context context;
    RevealFrameLayout reveal_frame;
    LinearLayout mRevealView;
    /**
     * True while the reveal panel is closed; each revealCall returns the new state, which must be
     * stored back here or later toggles would open when they should close.
     */
    boolean hidden = true;
    MaterialSearchView searchView;
    RecyclerView recycler_note;
    AutoLabelUI mAutoLabel;
    GridView gridView = null;
    /**
     * Active filter keys in their fixed English form, such as "Meeting" or "Sent Notes", or a
     * batch name; labelOf maps them to chip text and getFilterQuery maps them to SQL.
     */
    ArrayList<String> chkItems = new ArrayList<>();
    NotesAdapterMUM adapter;
    public static LinearLayout notes_layout;
    public static LinearLayout lyt_not_found_result, lyt_not_found;
    FrameLayout badgeLayout;
    TextView itemMessagesBadgeTextView;
    IconButton iconButtonMessages;
    LayoutInflater inflater;
    /**
     * Set true in onResume and false when the filter button is tapped, so FilterActivity can be
     * launched only once until this activity resumes again.
     */
    boolean status;
    /**
     * Optional period id passed in under "fromActivity"; it is forwarded to TeacherComposeActivity
     * so a composed note keeps that link.
     */
    String periodId;
    /**
     * The full, unfiltered note list from the last initData call; filterData builds its own local
     * list and leaves this one unchanged.
     */
    ArrayList<NoteModel> mNotification = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_note_list);
        if (getIntent().hasExtra("fromActivity")) {
            periodId = getIntent().getStringExtra("fromActivity");
        }
        // initView must run first because initToolbar, initRecycler and initReveal all use the
        // views it finds.
        initView();
        initToolbar();
        initRecycler();
        initReveal();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notes, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        // The filter action uses a custom action view; its badge text and button are taken from it
        // here, which is why listener wiring and the first data load wait for this callback
        // instead of onCreate.
        badgeLayout = (FrameLayout) menu.findItem(R.id.action_filter).getActionView();
        itemMessagesBadgeTextView = (TextView) badgeLayout.findViewById(R.id.badge_text);
        itemMessagesBadgeTextView.setVisibility(View.GONE);
        iconButtonMessages = (IconButton) badgeLayout.findViewById(R.id.badge_button);
        // A transparent icon means no filter is active; filterData and the label listener switch
        // it to white while filters are applied.
        iconButtonMessages.setTextColor(getResources().getColor(R.color.transparent));
        initListener();
        // Runs each time the options menu is created, so a rebuilt menu also reloads the list and
        // reapplies the current filters.
        initData();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toggles the reveal panel before leaving so its state is settled before the activity
            // finishes.
            hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        } else if (item.getItemId() == R.id.action_compose) {
            hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
        }
        return true;
    }

    @Override
    public void onItemClicked(int position) {
        // Tapping a note only toggles the reveal panel here; the adapter receives this activity as
        // its ClickListener.
        hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        reveal_frame = findViewById(R.id.reveal_frame);
        mRevealView = findViewById(R.id.reveal_items);
        // The compose panel starts hidden, matching the initial hidden value of true.
        reveal_frame.setVisibility(View.INVISIBLE);
        gridView = findViewById(R.id.gridView);
        // Four columns of compose options fit the reveal grid.
        gridView.setNumColumns(4);
        notes_layout = findViewById(R.id.notes_layout);
        mAutoLabel = findViewById(R.id.label_view);
        mAutoLabel.setBackgroundResource(R.drawable.shape_cancel_request);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_not_found_result = findViewById(R.id.lyt_not_found_result);
        searchView = findViewById(R.id.search_view);
        recycler_note = findViewById(R.id.recycler_note);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The layout manager starts at the top of the list before any adapter is attached.
        layoutManager.scrollToPosition(0);
        recycler_note.setLayoutManager(layoutManager);
        recycler_note.setHasFixedSize(true);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The assertion documents that setSupportActionBar above always leaves an action bar
        // available for the title and up button.
        assert actionBar != null;
        actionBar.setTitle(getResources().getString(R.string.notes));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initListener() {
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Filtering goes through the adapter's own filter; if no adapter was ever set,
                    // for example because the list was empty, the exception is caught and the
                    // search simply does nothing.
                    adapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Opening the search closes the compose panel if it is showing, so the two never
                // overlap.
                if (!hidden) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                }
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        iconButtonMessages.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (status) {
                    status = false;
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    Intent intent_filter = new Intent(context, FilterActivity.class);
                    // The current keys go to FilterActivity so it can show them pre-checked; its
                    // answer returns in onActivityResult.
                    intent_filter.putStringArrayListExtra("items", chkItems);
                    intent_filter.putExtra("isActivity", true);
                    // The request code must match the check in onActivityResult, or the chosen
                    // filters are ignored.
                    startActivityForResult(intent_filter, Config.ACTIVITY_FILTER_NOTES);
                }

            }
        });
        //  Listener when remove label in AutoLabelUI
        mAutoLabel.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRemoveLabel(Label removedLabel, int position) {
                try {
                    if (!hidden) {
                        hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    }
                    // Label text is compared with each stored filter key's label. filterData runs
                    // after the removal, so the list and badge follow the remaining filters.
                    for (int i = 0; i < chkItems.size(); i++) {
                        // Chips show translated text, so each stored key is passed through labelOf
                        // before comparing; only the first matching key is removed.
                        if (labelOf(chkItems.get(i)).equals(removedLabel.getText())) {
                            chkItems.remove(i);
                            filterData(chkItems);
                            break;
                        }
                    }
                    // With no filters left the full list is reloaded, since filterData alone only
                    // clears the chips and badge in that case.
                    if (chkItems.size() <= 0) {
                        itemMessagesBadgeTextView.setVisibility(View.GONE);
                        iconButtonMessages.setTextColor(context.getResources().getColor(R.color.transparent));
                        initData();
                    } else {
                        // The badge shows how many filters remain, for example "2" after removing
                        // one of three.
                        itemMessagesBadgeTextView.setText("" + chkItems.size());
                        itemMessagesBadgeTextView.setVisibility(View.VISIBLE);
                        iconButtonMessages.setTextColor(context.getResources().getColor(R.color.white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initReveal() {
        TypedArray imagesArray;
        String[] type;
        // The compose options depend on the user type; any value other than "Student" or
        // "Employee" leaves the grid without an adapter or click handler.
        switch (Edusense.defaultUser) {
            case "Student":
                imagesArray = context.getResources().obtainTypedArray(R.array.compose_parent_image);
                type = context.getResources().getStringArray(R.array.compose_parent_type);
                final ArrayList<Reveal> attach = new ArrayList<>();
                // The names array is indexed in step with the image array, so it must have at
                // least as many entries; getResourceId yields -1 for an entry that is not a
                // resource.
                for (int i = 0; i < imagesArray.length(); i++) {
                    com.garvalin.edusensenote.mumbaimodel.Reveal att = new com.garvalin.edusensenote.mumbaimodel.Reveal(type[i], imagesArray.getResourceId(i, -1));
                    attach.add(att);
                }
                // The typed array is recycled once its resource ids have been copied into Reveal
                // objects.
                imagesArray.recycle();
                gridView.setAdapter(new RevealAdapter(context, attach));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view2, final int position, long id) {
                        hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                        Intent intent = new Intent(context, ParentComposeActivity.class);
                        Log.e(TAG, "Subject  " + attach.get(position).getName());
                        // The tapped option's translated name is matched against string resources,
                        // and a fixed English subject key is sent, the same keys getFilterQuery
                        // uses for subject filters.
                        if (attach.get(position).getName().equals(getResources().getString(R.string.meeting))) {
                            intent.putExtra("subject", "Meeting");
                        } else if (attach.get(position).getName().equals(getResources().getString(R.string.leave))) {
                            intent.putExtra("subject", "Leave");
                        } else if (attach.get(position).getName().equals(getResources().getString(R.string.request))) {
                            intent.putExtra("subject", "Request");
                        } else {
                            // Any option not matched above is sent as "Others".
                            intent.putExtra("subject", "Others");
                        }
                        startActivity(intent);
                    }
                });
                break;
            case "Employee":
                imagesArray = context.getResources().obtainTypedArray(R.array.compose_teacher_image);
                type = context.getResources().getStringArray(R.array.compose_teacher_type);
                final ArrayList<Reveal> attach2 = new ArrayList<>();
                for (int i = 0; i < imagesArray.length(); i++) {
                    com.garvalin.edusensenote.mumbaimodel.Reveal att = new com.garvalin.edusensenote.mumbaimodel.Reveal(type[i], imagesArray.getResourceId(i, -1));
                    attach2.add(att);
                }
                imagesArray.recycle();
                gridView.setAdapter(new RevealAdapter(context, attach2));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view2, final int position, long id) {
                        hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                        Intent intent = new Intent(context, TeacherComposeActivity.class);
                        Log.e(TAG, "Subject  " + attach2.get(position).getName());
                        if (attach2.get(position).getName().equals(getResources().getString(R.string.meeting))) {
                            intent.putExtra("subject", "Meeting");
                        } else if (attach2.get(position).getName().equals(getResources().getString(R.string.exam_assesment))) {
                            intent.putExtra("subject", "Exam And Assessment");
                        } else if (attach2.get(position).getName().equals(getResources().getString(R.string.task_assignment))) {
                            intent.putExtra("subject", "Task And Assignment");
                        } else if (attach2.get(position).getName().equals(getResources().getString(R.string.extra_lecture))) {
                            intent.putExtra("subject", "Extra Lecture");
                        } else if (attach2.get(position).getName().equals(getResources().getString(R.string.complaints))) {
                            intent.putExtra("subject", "Complaints");
                        } else if (attach2.get(position).getName().equals(getResources().getString(R.string.event_activity))) {
                            intent.putExtra("subject", "Event And Activity");
                        } else {
                            intent.putExtra("subject", "Others");
                        }
                        // The period id is forwarded only when this activity was opened with one.
                        if (periodId != null) {
                            intent.putExtra("fromActivity", periodId);
                        }
                        // The activity is started through the application context rather than this
                        // activity, which requires the new-task flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    private void initData() {
        try {
            // The list is cleared and refilled in place for the current user, user id and school.
            mNotification.clear();
            mNotification.addAll(Database.getNoteList(Edusense.defaultUser, Edusense.id, Edusense.schoolId));
            // An empty result shows the "not found" layout and leaves any earlier adapter in
            // place.
            if (mNotification.size() == 0) {
                notes_layout.setVisibility(View.GONE);
                lyt_not_found_result.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                notes_layout.setVisibility(View.VISIBLE);
                lyt_not_found.setVisibility(View.GONE);
                lyt_not_found_result.setVisibility(View.GONE);
                adapter = new NotesAdapterMUM(mNotification, context, this);
                recycler_note.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Active filters are reapplied after every reload; with none, filterData clears the chips
        // and badge instead.
        filterData(chkItems);
    }

    private void filterData(ArrayList<String> filters) {
        // A non-empty filter list updates the badge count and replaces the adapter with the
        // filtered notes; an empty one only resets the chips and badge and leaves the list as it
        // is.
        if (filters.size() != 0) {
            String badgeCount = "" + filters.size();
            itemMessagesBadgeTextView.setText(badgeCount);
            itemMessagesBadgeTextView.setVisibility(View.VISIBLE);
            iconButtonMessages.setTextColor(context.getResources().getColor(R.color.white));
            // The filtered notes are a local list; the field of the same name keeps the full list.
            ArrayList<NoteModel> mNotification = Database.getFilteredNotes(Edusense.defaultUser, Edusense.id, getFilterQuery(filters));
            if (mNotification.size() > 0) {
                notes_layout.setVisibility(View.VISIBLE);
                lyt_not_found.setVisibility(View.GONE);
                lyt_not_found_result.setVisibility(View.GONE);
                adapter = new NotesAdapterMUM(mNotification, context, this);
                recycler_note.setAdapter(adapter);
            } else {
                notes_layout.setVisibility(View.GONE);
                lyt_not_found_result.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        } else {
            mAutoLabel.clear();
            itemMessagesBadgeTextView.setVisibility(View.GONE);
            iconButtonMessages.setTextColor(context.getResources().getColor(R.color.transparent));
        }
    }

    // Builds the SQL condition appended to the note query from the selected filters
    private String getFilterQuery(ArrayList<String> items) {
        // Each category opens its own parenthesised group joined by AND, and terms inside a group
        // are joined by OR; for example, keys Received Notes, Meeting and Leave give " AND (inbox
        // = 'true') AND (subject = 'Meeting' OR subject = 'Leave')".
        String query;
        query = "";
        boolean fromReceived = false;
        boolean fromSent = false;
        boolean fromSubject = false;
        boolean fromBatch = false;
        boolean fromMark = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals("Received Notes")) {
                // Received, sent and marked keys share one group, so a new group opens only for
                // the first of them whatever order they come in.
                if (!fromReceived && !fromSent && !fromMark) {
                    query += openGroup(query) + "inbox = 'true'";
                } else {
                    query += " OR " + "inbox = 'true'";
                }
                fromReceived = true;
            }
            if (items.get(i).equals("Sent Notes")) {
                if (!fromReceived && !fromSent && !fromMark) {
                    query += openGroup(query) + "sent = 'true'";
                } else {
                    query += " OR " + "sent = 'true'";
                }
                fromSent = true;
            }
            if (items.get(i).equals("Marked Notes")) {
                if (!fromReceived && !fromSent && !fromMark) {
                    query += openGroup(query) + "starred = 'true'";
                } else {
                    query += " OR " + "starred = 'true'";
                }
                fromMark = true;
            }
            if (items.get(i).equals("Meeting")) {
                // All subject keys share a second group, opened by the first subject key and
                // extended with OR by the rest.
                if (fromSubject) {
                    query += " OR " + "subject = 'Meeting'";
                } else {
                    query += openGroup(query) + "subject = 'Meeting'";
                }
                fromSubject = true;
            }
            if (items.get(i).equals("Request")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Request'";
                } else {
                    query += openGroup(query) + "subject = 'Request'";
                }
                fromSubject = true;

            }
            if (items.get(i).equals("Leave")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Leave'";
                } else {
                    query += openGroup(query) + "subject = 'Leave'";
                }
                fromSubject = true;
            }
            if (items.get(i).equals("Complaints")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Complaints'";
                } else {
                    query += openGroup(query) + "subject = 'Complaints'";
                }
                fromSubject = true;
            }
            if (items.get(i).equals("Event And Activity")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Event And Activity'";
                } else {
                    query += openGroup(query) + "subject = 'Event And Activity'";
                }
                fromSubject = true;
            }
            if (items.get(i).equals("Exam And Assessment")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Exam And Assessment'";
                } else {
                    query += openGroup(query) + "subject = 'Exam And Assessment'";
                }
                fromSubject = true;
            }
            if (items.get(i).equals("Task And Assignment")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Task And Assignment'";
                } else {
                    query += openGroup(query) + "subject = 'Task And Assignment'";
                }
                fromSubject = true;
            }
            if (items.get(i).equals("Others")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Others'";
                } else {
                    query += openGroup(query) + "subject = 'Others'";
                }
                fromSubject = true;
            }
            if (items.get(i).equals("Extra Lecture")) {
                if (fromSubject) {
                    query += " OR " + "subject = 'Extra Lecture'";
                } else {
                    query += openGroup(query) + "subject = 'Extra Lecture'";
                }
                fromSubject = true;
            }
            // Batch filters apply only to employees, and a key counts as a batch when it equals a
            // batch name in the teacher data; they form a third group.
            if (Edusense.defaultUser.equals("Employee")) {
                for (int j = 0; j < Edusense.schoolData.getTeacherData().size(); j++) {
                    if (items.get(i).equals(Edusense.schoolData.getTeacherData().get(j).getBatchName())) {
                        // Escape single quotes so the batch name stays inside the SQL literal
                        String batchName = items.get(i).replace("'", "''");
                        if (fromBatch) {
                            query += " OR " + "batchName = '" + batchName + "'";
                        } else {
                            query += openGroup(query) + "batchName = '" + batchName + "'";
                        }
                        fromBatch = true;
                    }
                }
            }

        }
        // The last open group is closed here; with no recognised keys the condition stays empty.
        query = query.isEmpty() ? query : query + ")";
        // The count is only logged; the returned condition is what filterData passes to the query.
        int count = Database.getNoteCount(Edusense.defaultUser, Edusense.id, "filter", query, Edusense.schoolId);
        Log.e(TAG, "Result of custom query = " + count);
        return query;
    }

    /** Closes the group before, if any, and opens the next one: each group's terms stand in parentheses. */
    private static String openGroup(String query) {
        // For an empty query this yields " AND (", and otherwise ") AND (", which closes the
        // previous group first.
        return (query.isEmpty() ? "" : ")") + " AND (";
    }

    private void setResult(ArrayList<String> chk_id) {
        // The previous key list is emptied before the field takes the list returned by
        // FilterActivity.
        chkItems.clear();
        chkItems = chk_id;
        filterData(chkItems);
        if (chkItems.size() > 0) {
            // Chips are rebuilt from scratch so they match the new keys, each shown with its
            // translated label.
            mAutoLabel.clear();
            for (int i = 0; i < chkItems.size(); i++) {
                mAutoLabel.addLabel(labelOf(chkItems.get(i)), i);
            }
        } else {
            mAutoLabel.clear();
            // With no filters chosen the full list is reloaded.
            initData();
            itemMessagesBadgeTextView.setVisibility(View.GONE);
            iconButtonMessages.setTextColor(context.getResources().getColor(R.color.transparent));
        }
    }

    /** The text a filter key's chip shows: the key in the user's language, anything else as it is. */
    private String labelOf(String key) {
        // Keys without a matching string, such as batch names, are shown unchanged.
        if (key.equals("Received Notes")) {
            return context.getResources().getString(R.string.received_notes);
        } else if (key.equals("Sent Notes")) {
            return context.getResources().getString(R.string.sent_notes);
        } else if (key.equals("Marked Notes")) {
            return context.getResources().getString(R.string.marked_notes);
        } else if (key.equals("Extra Lecture")) {
            return context.getResources().getString(R.string.extra_lecture);
        } else if (key.equals("Exam And Assessment")) {
            return context.getResources().getString(R.string.exam_assesment);
        } else if (key.equals("Task And Assignment")) {
            return context.getResources().getString(R.string.task_assignment);
        } else if (key.equals("Meeting")) {
            return context.getResources().getString(R.string.meeting);
        } else if (key.equals("Event And Activity")) {
            return context.getResources().getString(R.string.event_activity);
        } else if (key.equals("Request")) {
            return context.getResources().getString(R.string.request);
        } else if (key.equals("Complaints")) {
            return context.getResources().getString(R.string.complaints);
        } else if (key.equals("Leave")) {
            return context.getResources().getString(R.string.leave);
        } else {
            return key;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a successful result from the filter request is used; a cancelled filter screen
            // leaves the current filters in place.
            if (resultCode == RESULT_OK && requestCode == Config.ACTIVITY_FILTER_NOTES) {
                ArrayList<String> list = data.getStringArrayListExtra("filterresults");
                setResult(list);
            }
        }
    }

    @Override
    protected void onPause() {
        searchView.closeSearch();
        if (!hidden) {
            // The panel is closed before pausing so it is not left open when the user comes back.
            hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the filter button after a return from FilterActivity or any other pause.
        status = true;
    }

    @Override
    protected void onDestroy() {
        // Clears the static view references so they no longer point at this activity's views.
        notes_layout = null;
        lyt_not_found_result = null;
        lyt_not_found = null;
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only the lower 16 bits of a request code may be set, apart from -1; for example 0x10000
        // has an upper bit set and throws, while 0xFFFF passes.
        if (requestCode != -1 && ((requestCode & 0xffff0000) != 0)) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        super.startActivityForResult(intent, requestCode);
    }

}
