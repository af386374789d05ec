/*
 * Lets the user pick a note type, any number of subjects and, for the Employee user type, any
 * number of batches, then hands the chosen labels back. onCreate builds the views and lists, marks
 * the selections passed in through the "items" extra, attaches the adapters and only then installs
 * listeners. Every click on a radio button, subject or batch calls getSelectedTypes, which
 * rebuilds the label list, a SQL condition fragment passed to Database.getNoteCount, the
 * checkItems list and the count badge. Apply returns the labels either as an activity result or
 * through NotesFragment.getResult.
 */
package com.garvalin.edusensenote.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.notes.adapter.BatchAdapter;
import com.garvalin.edusensenote.notes.adapter.FilterAdapter;
import com.garvalin.edusensenote.notes.fragments.NotesFragment;
import com.garvalin.edusensenote.notes.mumbaimodel.Filter;

import java.util.ArrayList;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class FilterActivity extends SuperActivity implements ClickListener, FilterAdapter.FilterViewHolder.FilterListener
{
    private static final String TAG = FilterActivity.class.getSimpleName();
    RecyclerView recyclerView, subjectRecyclerview;
    LinearLayout applyfilter;
    RadioGroup notetype;
    RadioButton receive_radio, send_radio, mark_radio;
    ArrayList<Filter> filterArrayList;
    ArrayList<TeacherM> teacherMArrayList;
    LinearLayoutManager layoutManager, linearLayoutManager;
    FilterAdapter filterAdapter;
    ActionBar actionBar;
    Toolbar toolbar;
    BatchAdapter adapter;
    LinearLayout lytclass;

    Context context;
    /**
     * Mirror the radio group; each branch that changes them sets all three, so at most one is true
     * afterwards.
     */
    boolean isRecived, isSent, isMarked, isActivity;
    TextView filter_no;
    /**
     * Labels of the current selection: filled from the intent at start, then replaced by
     * getSelectedTypes on every change, and read by the badge and the menu setup.
     */
    ArrayList<String> checkItems = new ArrayList<>();
    int filterCount = 0;
    Menu mymenu;
    /**
     * True when nothing is selected; on Up it makes the activity send an empty list to
     * NotesFragment.
     */
    boolean isClearClick=false;
    /**
     * Latest SQL fragment built by getSelectedTypes; it is only stored in this field.
     */
    String filter_query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter);
        context = getApplicationContext();
        // The order matters: views must exist before initRecycler, loadData must fill the lists
        // before initData marks entries in them, and listeners come last so that checking radio
        // buttons in initData does not fire them.
        initToolbar();
        initView();
        initRecycler();
        loadData();
        initData();
        initListener();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.action_filter));
    }

    private void initView() {
        notetype = (RadioGroup) findViewById(R.id.notetype);
        receive_radio = (RadioButton) findViewById(R.id.receive_radio);
        send_radio = (RadioButton) findViewById(R.id.send_radio);
        mark_radio = (RadioButton) findViewById(R.id.mark_radio);
        applyfilter = (LinearLayout) findViewById(R.id.lyt_bottom);
        filter_no = (TextView) findViewById(R.id.filter_no);
        lytclass = (LinearLayout) findViewById(R.id.lytclass);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        subjectRecyclerview = (RecyclerView) findViewById(R.id.subjectRecyclerview);
        // Only the Employee user type sees the batch section; for other types the batch list is
        // never loaded or given an adapter.
        if (Edusense.defaultUser.equals("Employee")) {
            lytclass.setVisibility(View.VISIBLE);
        } else {
            lytclass.setVisibility(View.GONE);

        }
    }

    private void loadData() {
        try {
            filterArrayList = new ArrayList<>();
            // Names and icons are paired by index and the loop runs for the icon array's length,
            // so subject_type needs at least as many entries as subject_image.
            TypedArray iconsArray = getResources().obtainTypedArray(R.array.subject_image);
            String[] item = getResources().getStringArray(R.array.subject_type);

            for (int i = 0; i < iconsArray.length(); i++) {
                Filter filter = new Filter(item[i], iconsArray.getResourceId(i, -1));
                filterArrayList.add(filter);
            }
            // Releases the TypedArray once every resource id has been read.
            iconsArray.recycle();
            for (int j = 0; j < filterArrayList.size(); j++) {
                filterArrayList.get(j).setSelected(false);
            }
            if (Edusense.defaultUser.equals("Employee")) {
                teacherMArrayList = new ArrayList<>();
                // Each teacher entry's selected flag is reset to false before the incoming labels
                // are matched against batch names.
                teacherMArrayList = Edusense.schoolData.getTeacherData();
                for (int j = 0; j < teacherMArrayList.size(); j++) {
                    teacherMArrayList.get(j).setSelected(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initData() {
        try {
            if (getIntent().getExtras() != null) {
                // Each incoming label is checked against the three note-type labels, the subject
                // names and, for Employee, the batch names. If several note-type labels arrive,
                // the last one wins, because each case sets all three flags.
                checkItems = getIntent().getStringArrayListExtra("items");
                isActivity = getIntent().getBooleanExtra("isActivity", false);
                if (checkItems.size() > 0) {
                    for (int i = 0; i < checkItems.size(); i++) {
                        String item = checkItems.get(i);

                        switch (item) {
                            // The flags are set by hand because the radio listener is installed
                            // only later, in initListener.
                            case "Received Notes":
                                notetype.check(R.id.receive_radio);
                                isMarked = false;
                                isRecived = true;
                                isSent = false;
                                break;

                            case "Sent Notes":
                                notetype.check(R.id.send_radio);
                                isMarked = false;
                                isRecived = false;
                                isSent = true;
                                break;

                            case "Marked Notes":
                                notetype.check(R.id.mark_radio);
                                isMarked = true;
                                isRecived = false;
                                isSent = false;
                                break;
                        }
                        // all items start unselected in loadData, so only matches are marked here
                        for (int j = 0; j < filterArrayList.size(); j++) {
                            if (item.equals(filterArrayList.get(j).getSubjectName())) {
                                filterArrayList.get(j).setSelected(true);
                            }
                        }
                        if (Edusense.defaultUser.equals("Employee")) {
                            for (int j = 0; j < teacherMArrayList.size(); j++) {
                                if (item.equals(teacherMArrayList.get(j).getBatchName())) {
                                    teacherMArrayList.get(j).setSelected(true);

                                }


                            }
                        }
                    }
                }
            }
            // Adapters are created only now, after the selected flags are set, so they show the
            // incoming selection; the badge then counts the incoming labels.
            setData();
            setFilterCount();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both lists get a vertical layout, a divider between items and nested scrolling turned off.
     */
    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        subjectRecyclerview.setHasFixedSize(true);
        subjectRecyclerview.setLayoutManager(layoutManager);
        subjectRecyclerview.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        subjectRecyclerview.setNestedScrollingEnabled(false);
    }


    private void setData() {
        try {

            filterAdapter = new FilterAdapter(filterArrayList, context, this);
            subjectRecyclerview.setAdapter(filterAdapter);
            if (Edusense.defaultUser.equals("Employee")) {
                // adapter stays null for other user types, so each use of it elsewhere sits behind
                // the same Employee check.
                adapter = new BatchAdapter(teacherMArrayList, this, context);
                recyclerView.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the batch at position, then rebuilds the selection, which also re-runs the note
     * count query and updates the badge. The clear item is enabled whenever at least one label
     * remains.
     */
    @Override
    public void onItemClicked(int position) {
        adapter.toogleSelection(position);
        if(getSelectedTypes().size()>0)
        {
            isClearClick = false;
            mymenu.findItem(R.id.action_clear).setEnabled(true);
        }
        else
        {
            isClearClick = true;
            mymenu.findItem(R.id.action_clear).setEnabled(false);
        }
    }

    /**
     * Works like onItemClicked but toggles an entry in the subject list.
     */
    @Override
    public void onFilterClicked(int position) {
        filterAdapter.toggleSelection(position);
        if(getSelectedTypes().size()>0)
        {
            isClearClick = false;
            mymenu.findItem(R.id.action_clear).setEnabled(true);
        }
        else
        {
            isClearClick = true;
            mymenu.findItem(R.id.action_clear).setEnabled(false);
        }
    }

    private void initListener() {
        applyfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedTypes runs again for the check and for each extra, each call
                // rebuilding the query; since nothing changes in between, every call returns the
                // same labels.
                if (getSelectedTypes().size() > 0) {
                    // When started for a result, the labels go back under "filterresults";
                    // otherwise they are passed to NotesFragment's static getResult before
                    // finishing.
                    if (isActivity) {

                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("filterresults", getSelectedTypes());
                        setResult(RESULT_OK, intent);
                        finish();
                        // The transition override follows finish so that it applies to this
                        // activity's exit.
                        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                    } else {
                        NotesFragment.getResult(getSelectedTypes());
                        FilterActivity.this.finish();
                        FilterActivity.this.overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                    }
                } else {
                    Toast.makeText(context, "Please select any filter type", Toast.LENGTH_SHORT).show();
                }

            }
        });


        notetype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any id other than the receive and send buttons, including -1 when clearCheck
                // empties the group, is treated as the marked type.
                if (i == R.id.receive_radio) {
                    isRecived = true;
                    isSent = false;
                    isMarked = false;
                } else if (i == R.id.send_radio) {
                    isRecived = false;
                    isSent = true;
                    isMarked = false;
                } else {
                    isRecived = false;
                    isSent = false;
                    isMarked = true;
                }
                if(getSelectedTypes().size()>0)
                {
                    isClearClick = false;
                    mymenu.findItem(R.id.action_clear).setEnabled(true);
                }
                else
                {
                    isClearClick = true;
                    mymenu.findItem(R.id.action_clear).setEnabled(false);
                }

            }
        });


    }

    /**
     * Collects the selected labels in order (note type, subjects, then batches) and builds a
     * matching SQL fragment. The first label opens a group with " AND ( " and the ")" added at the
     * end closes it. Without a note type, later subjects and batches are each added as " OR ( ...
     * )": for example, no type with Math and Science gives " AND ( subject = 'Math' OR ( subject =
     * 'Science' ))".
     */
    private ArrayList<String> getSelectedTypes() {
        ArrayList<String> strings = new ArrayList<>();
        strings.clear();
        String query = "";
        try {


            // Only the first label opens the outer group; the else branches run only if more than
            // one type flag is set.
            if (isRecived) {
                strings.add("Received Notes");
                if (strings.size() == 1) {
                    query = query + " AND ( inbox = 'true'";
                } else {
                    query = query + " AND inbox = 'true'";
                }
            }

            if (isSent) {
                strings.add("Sent Notes");
                if (strings.size() == 1) {
                    query = query + " AND ( sent = 'true'";
                } else {
                    query = query + " AND sent = 'true'";
                }
            }

            if (isMarked) {
                strings.add("Marked Notes");
                if (strings.size() == 1) {
                    query = query + " AND ( starred = 'true'";
                } else {
                    query = query + " AND starred = 'true'";
                }
            }


            // With a note type, subjects are grouped and joined by OR. For example, received plus Math
            // and Science gives " AND ( inbox = 'true' AND ( subject = 'Math' OR subject = 'Science' ))".
            if (filterAdapter.getSelectedCount() > 0) {
                for (int i = 0; i < filterAdapter.getSelectedCount(); i++) {
                    strings.add(filterAdapter.getSelectedNames().get(i));
                    if (strings.size() == 1) {
                        query = query + " AND ( subject = " + sqlLiteral(filterAdapter.getSelectedNames().get(i));
                    } else if (!isRecived && !isSent && !isMarked) {
                        query = query + " OR ( subject = " + sqlLiteral(filterAdapter.getSelectedNames().get(i)) + " )";
                    } else {
                        query = query + (i == 0 ? " AND ( subject = " : " OR subject = ") + sqlLiteral(filterAdapter.getSelectedNames().get(i)) + (i == filterAdapter.getSelectedCount() - 1 ? " )" : "");
                    }
                }
            }

            // Batches follow the subject pattern, and with a type they form their own OR group
            // closed at the last batch. For example, Employee with only batch A gives "AND (
            // batchName = 'A')", because the first-label case here adds no leading space.
            if (Edusense.defaultUser.equals("Employee")) {
                if (adapter.getSelectedCount() > 0) {
                    for (int i = 0; i < adapter.getSelectedCount(); i++) {
                        strings.add(adapter.getSelectedNames().get(i));
                        if (strings.size() == 1) {
                            query = query + "AND ( batchName = " + sqlLiteral(adapter.getSelectedNames().get(i));
                        } else if (!isRecived && !isSent && !isMarked) {
                            query = query + " OR ( batchName = " + sqlLiteral(adapter.getSelectedNames().get(i)) + " )";
                        } else {
                            query = query + (i == 0 ? " AND ( batchName = " : " OR batchName = ") + sqlLiteral(adapter.getSelectedNames().get(i)) + (i == adapter.getSelectedCount() - 1 ? " )" : "");
                        }
                    }
                }
            }

            // Closes the group opened by the first label; with nothing selected the query stays
            // empty.
            if (strings.size() > 0)
                query = query + ")";

            // The count is requested with the new fragment on every call, so each click and each
            // apply check triggers it.
            Database.getNoteCount(Edusense.defaultUser, Edusense.id, "filter", query, Edusense.schoolId);


            // checkItems is replaced, not merged, so the badge below counts exactly this
            // selection.
            checkItems.clear();
            checkItems=strings;
            filter_query=query;

            setFilterCount();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything above throws, the labels gathered so far are returned and checkItems keeps
        // its old content.
        return strings;

    }

    /**
     * Quotes a value for the fragment by doubling each single quote, so O'Neil becomes 'O''Neil';
     * a null value becomes the word null in quotes.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private void clearFilter()
    {
        try {
            // clearCheck fires the radio listener with -1, which sets isMarked, so the three flags
            // are reset after it rather than before.
            notetype.clearCheck();
            isMarked=false;
            isRecived=false;
            isSent=false;
            if(filterAdapter!=null)
            {
                filterAdapter.clearSelection();
            }

            if(checkItems.size()>0)
            {
                checkItems.clear();
            }

            if (Edusense.defaultUser.equals("Employee")) {
                if (adapter != null) {
                    adapter.clearSelection();
                }
            }

            // Rebuilds the now empty selection, which empties the query, hides the badge and
            // disables the clear item.
            if(getSelectedTypes().size()>0)
            {
                mymenu.findItem(R.id.action_clear).setEnabled(true);
                isClearClick = false;

            }
            else
            {
                mymenu.findItem(R.id.action_clear).setEnabled(false);
                isClearClick = true;
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFilterCount() {
        try {
            // The badge shows how many labels are selected and is hidden at zero.
            filterCount = checkItems.size();
            if (filterCount > 0) {
                filter_no.setVisibility(View.VISIBLE);
                filter_no.setText(String.valueOf(filterCount));
            } else {
                filter_no.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is created after onCreate, so checkItems still holds the incoming labels and
        // decides whether clear starts enabled.
        mymenu=menu;
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        if (checkItems.size() > 0) {
            isClearClick = false;
            mymenu.findItem(R.id.action_clear).setEnabled(true);
        } else {
            isClearClick = true;
            mymenu.findItem(R.id.action_clear).setEnabled(false);
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After a clear, or when nothing is selected, Up sends an empty list to
                // NotesFragment; otherwise it leaves without sending anything.
                if(isClearClick)
                    NotesFragment.getResult(new ArrayList<String>());

                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            case R.id.action_clear:
                isClearClick = true;
                clearFilter();
                break;
        }
        // Every item, handled or not, returns true.
        return true;
    }


}
