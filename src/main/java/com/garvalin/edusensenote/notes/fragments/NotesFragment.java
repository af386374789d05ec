/*
 * Shows the signed-in user's notes in a list and lets the user narrow it with filters chosen in
 * another screen, shown here as removable chips. A floating menu opens a grid of compose options.
 * onCreateView finds the views, sets up the toolbar, list and listeners, then calls initData.
 * initData decides from the user type, role and enabled flags whether composing is allowed, fills
 * the grid, loads notes from Database and reapplies any saved filters through filterData. Views,
 * adapter, context and filter keys live in static fields, so the static entry points initData,
 * filterData and getResult act on the view onCreateView last inflated and need it to have run
 * first.
 */
package com.garvalin.edusensenote.notes.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.joanzapata.iconify.widget.IconButton;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.notes.activity.FilterActivity;
import com.garvalin.edusensenote.notes.activity.ParentComposeActivity;
import com.garvalin.edusensenote.notes.activity.TeacherComposeActivity;
import com.garvalin.edusensenote.notes.adapter.NotesAdapterMUM;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.RevealAdapter;
import com.garvalin.edusensenote.widgets.searchview.MaterialSearchView;

import java.sql.SQLException;
import java.util.ArrayList;

import garvalin.com.materialedusense.autolable.AutoLabelUI;
import garvalin.com.materialedusense.autolable.Label;
import garvalin.com.materialedusense.reveal.RevealFrameLayout;

/**
 * Lint's static-field leak warning is silenced because the class keeps the Context and many views
 * in static fields, which point at the last inflated view until onCreateView runs again.
 */
@SuppressLint("StaticFieldLeak")
public class NotesFragment extends Fragment implements ClickListener {
    private static final String TAG = NotesFragment.class.getSimpleName();
    /**
     * Current list adapter. initData, filterData and loadMoreData each replace it, and the search
     * box filters whichever one is set, so a search while filters are active works on the filtered
     * list.
     */
    static NotesAdapterMUM adapter;
    static FloatingActionMenu compose_floating;
    static Context context;
    static IconButton iconButtonMessages;
    static FrameLayout badgeLayout;
    static TextView itemMessagesBadgeTextView;
    /**
     * True while the compose menu is open. The toggle listener copies the menu state into it, and
     * every place that closes the menu sets it back to false.
     */
    public static boolean hidden = false;
    static GridView gridView = null;
    /**
     * Selected filter keys, in the English form that getFilterQuery and labelOf match on, not the
     * chip text. getResult swaps in the caller's list, and removing a chip deletes from it.
     */
    static ArrayList<String> chkItems = new ArrayList<>();
    /**
     * Set by initData to say why composing is blocked. 0 allows it, 1, 2 and 3 each pick a
     * cannot-perform message, and -1 picks the register message; the menu toggle listener reads
     * it.
     */
    static int situationNo = 0;
    static int viewIndex = 0;
    /**
     * Raised by 10 in loadMoreData and set back to 10 in onResume.
     */
    static int loadLimit = 10;
    /**
     * Set by newInstance and passed to every adapter built here; a fragment made with the bare
     * constructor doesn't update it.
     */
    static NotesFragment notesFragment;
    public static LinearLayout lyt_not_found, mRevealView, lyt_not_found_result, notes_layout;
    static Toolbar toolbar;
    public static MaterialSearchView searchView;
    static View view;
    static LayoutInflater inflater;
    static AutoLabelUI mAutoLabel;
    ImageView error_image;
    TextView error_message;
    public static RevealFrameLayout reveal_frame;

    public NotesFragment() {
    }


    /**
     * Unfiltered notes behind the adapter that initData builds. initData clears and refills this
     * same list, while loadMoreData replaces it with a new one.
     */
    static ArrayList<NoteModel> mNotification = new ArrayList<>();

    static RecyclerView recycler_note;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the new fragment statically so the static methods can hand it to adapters; the
     * argument bundle is empty.
     */
    public static NotesFragment newInstance() {
        Bundle args = new Bundle();
        notesFragment = new NotesFragment();
        notesFragment.setArguments(args);
        return notesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept statically because every static method reaches its views
        // through fields found inside it.
        view = inflater.inflate(R.layout.notes_fragment, container, false);

        context = getActivity();
        // The order matters: initView needs context, initToolbar needs searchView from initView,
        // initListener needs the badge button from initToolbar, and initData needs the recycler,
        // layouts and chips found earlier.
        initView();
        initToolbar();
        initRecycler();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        inflater = LayoutInflater.from(getActivity());
        reveal_frame = (RevealFrameLayout) view.findViewById(R.id.reveal_frame);
        mRevealView = (LinearLayout) view.findViewById(R.id.reveal_items);
        // The compose grid starts hidden; revealComposeDialog shows it only when the menu opens
        // and composing is allowed.
        reveal_frame.setVisibility(View.INVISIBLE);
        gridView = (GridView) view.findViewById(R.id.gridView);
        // Four columns of compose tiles.
        gridView.setNumColumns(4);
        notes_layout = (LinearLayout) view.findViewById(R.id.notes_layout);
        mAutoLabel = (AutoLabelUI) view.findViewById(R.id.label_view);
        mAutoLabel.setBackgroundResource(R.drawable.shape_cancel_request);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_no_data);
        lyt_not_found_result = (LinearLayout) view.findViewById(R.id.lyt_not_found_result);
        searchView = (MaterialSearchView) view.findViewById(R.id.search_view);
        recycler_note = (RecyclerView) view.findViewById(R.id.recycler_note);
        compose_floating = (FloatingActionMenu) view.findViewById(R.id.compose_floating);
        error_image = (ImageView) view.findViewById(R.id.error_image);
        error_message = (TextView) view.findViewById(R.id.error_message);
        error_image.setImageResource(R.drawable.not_found);
        // Text for the no-data layout; it reads through context, which onCreateView sets before
        // calling this method.
        error_message.setText(context.getString(R.string.no_data));
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.scrollToPosition(0);
        recycler_note.setLayoutManager(layoutManager);
        // Item changes don't change the RecyclerView's own size, so layout can skip re-measuring
        // it.
        recycler_note.setHasFixedSize(true);
    }

    private void loadMoreData() {
        // Raises the limit by 10, then reloads the whole note list from Database into a new list
        // and a new adapter. A SQLException is only printed and leaves an empty adapter on screen.
        loadLimit += 10;
        //update recycler view
        mNotification = new ArrayList<>();
        mNotification.clear();
        try {
            mNotification.addAll(Database.getNoteList(Edusense.defaultUser, Edusense.id, Edusense.schoolId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter = new NotesAdapterMUM(mNotification, context, notesFragment);
        recycler_note.setAdapter(adapter);
    }

    private void initToolbar() {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.notes));
        // API levels above 19 get menu_notes_new; level 19 and below get the kitkat menu.
        if (Build.VERSION.SDK_INT > 19) {
            toolbar.inflateMenu(R.menu.menu_notes_new);
        } else {
            toolbar.inflateMenu(R.menu.menu_notes_new_kitkat);
        }
        // Ties the search view to the toolbar's search item so that tapping the item opens the
        // search view.
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        searchView.setMenuItem(item);
        // The filter item's action view holds a count badge and a button. The badge starts hidden
        // and the button text transparent; filterData shows the badge and turns the text white
        // once keys are selected.
        badgeLayout = (FrameLayout) toolbar.getMenu().findItem(R.id.action_filter).getActionView();
        itemMessagesBadgeTextView = (TextView) badgeLayout.findViewById(R.id.badge_text);
        itemMessagesBadgeTextView.setVisibility(View.GONE);
        iconButtonMessages = (IconButton) badgeLayout.findViewById(R.id.badge_button);
        iconButtonMessages.setTextColor(ContextCompat.getColor(context, R.color.transparent));
    }

    private void initListener() {
        // A tap on the backdrop around the compose grid closes the menu.
        reveal_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (compose_floating.isOpened()) {
                    compose_floating.close(true);
                    hidden = false;
                }
            }
        });
        compose_floating.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {
                // Any open search box is closed first so it doesn't sit over the compose grid.
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }

                // When the menu opens, situationNo 1, 2, 3 or -1 shows a cannot-perform message
                // instead of the grid, and any other value reveals the grid. For example an
                // Anonymous user has -1 and gets the register message. Closing the menu always
                // hides the grid.
                hidden = b;
                if (hidden) {
                    switch (situationNo) {
                        case 1:
                            CustomViews.cannotPerform(context.getResources().getString(R.string.institute_deactive), context);
                            break;
                        case 2:
                            CustomViews.cannotPerform(context.getResources().getString(R.string.user_deactive), context);
                            break;
                        case 3:
                            CustomViews.cannotPerform(context.getResources().getString(R.string.employee_error), context);
                            break;
                        case -1:
                            CustomViews.cannotPerform(context.getResources().getString(R.string.register_with_us), context);
                            break;
                        default:
                            DefaultViews.revealComposeDialog(mRevealView, reveal_frame, true, context);
                    }

                } else {
                    DefaultViews.revealComposeDialog(mRevealView, reveal_frame, false, context);
                }
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the search view; filtering already happens on
                // each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters the current adapter. Before any notes load, the adapter
                // is null and nothing happens; filter errors are only printed.
                try {
                    if (adapter != null) {
                        adapter.getFilter().filter(newText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return true;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Opening search closes the compose menu, the mirror of the menu listener closing
                // search.
                if (compose_floating.isOpened()) {
                    compose_floating.close(true);
                    hidden = false;
                }
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        iconButtonMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FilterActivity, passing the current keys under "items" and false under
                // "isActivity".
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putStringArrayListExtra("items", chkItems);
                intent.putExtra("isActivity", false);
                getActivity().startActivity(intent);
            }
        });
        mAutoLabel.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label removedLabel, int index) {
                try {
                    // Chips show localized text, so each key goes through labelOf to find the one
                    // whose label matches the removed chip. Only the first match is removed, and
                    // the list is refiltered right away.
                    for (int i = 0; i < chkItems.size(); i++) {
                        if (labelOf(chkItems.get(i)).equals(removedLabel.getText())) {
                            chkItems.remove(i);
                            filterData(chkItems);
                            break;
                        }
                    }
                    // When no keys remain, the badge hides and initData reloads the full list.
                    // filterData with an empty list only clears the chips and the badge and leaves
                    // the filtered adapter in place.
                    if (chkItems.size() <= 0) {
                        itemMessagesBadgeTextView.setVisibility(View.GONE);

                        iconButtonMessages.setTextColor(ContextCompat.getColor(context, R.color.transparent));

                        initData();

                    } else {
                        // Otherwise the badge shows the new count (for example, 3 keys left shows
                        // 3) and the button text turns white.
                        String tv = "" + chkItems.size();
                        itemMessagesBadgeTextView.setText(tv);
                        itemMessagesBadgeTextView.setVisibility(View.VISIBLE);
                        iconButtonMessages.setTextColor(ContextCompat.getColor(context, R.color.white));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the compose grid for the user type: Student tiles open ParentComposeActivity,
     * Employee tiles open TeacherComposeActivity, and any other user type gets no grid adapter or
     * click listener. Each tile takes its name from a string array and its image from a typed
     * array at the same index, so the string array must be at least as long as the image array.
     * Errors are only printed.
     */
    public static void initReveal() {
        try {
            int user = -1;
            switch (Edusense.defaultUser) {
                case "Student":
                    user = 0;
                    break;
                case "Employee":
                    user = 1;
                    break;
            }
            switch (user) {
                case 0:
                    final TypedArray imagesArray = context.getResources().obtainTypedArray(R.array.compose_parent_image);
                    String[] type = context.getResources().getStringArray(R.array.compose_parent_type);
                    final ArrayList<Reveal> attach = new ArrayList<>();

                    // One Reveal per image; a missing image id falls back to -1.
                    for (int i = 0; i < imagesArray.length(); i++) {
                        Reveal att = new Reveal(type[i], imagesArray.getResourceId(i, -1));
                        attach.add(att);
                    }
                    // The typed array is recycled once its ids are read, since attach keeps only
                    // the names and ids.
                    imagesArray.recycle();
                    gridView.setAdapter(new RevealAdapter(context, attach));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // Tapping a tile closes the menu first so the grid is hidden when the
                            // user comes back.
                            if (compose_floating.isOpened()) {
                                compose_floating.close(true);
                                hidden = false;
                            }

                            Intent intent = new Intent(context, ParentComposeActivity.class);
                            // The tile's localized name maps to a fixed English subject, the same
                            // words getFilterQuery matches. For example, the tile named by
                            // R.string.leave sends Leave, and a name that matches none of these
                            // sends Others.
                            if (attach.get(position).getName().equals(context.getResources().getString(R.string.meeting))) {
                                intent.putExtra("subject", "Meeting");
                            } else if (attach.get(position).getName().equals(context.getResources().getString(R.string.leave))) {
                                intent.putExtra("subject", "Leave");
                            } else if (attach.get(position).getName().equals(context.getResources().getString(R.string.request))) {
                                intent.putExtra("subject", "Request");
                            } else if (attach.get(position).getName().equals(context.getResources().getString(R.string.voice_note))) {
                                intent.putExtra("subject", "Voice Note");
                            } else {
                                intent.putExtra("subject", "Others");
                            }
                            context.startActivity(intent);

                        }
                    });
                    break;
                case 1:
                    final TypedArray imagesArray1 = context.getResources().obtainTypedArray(R.array.compose_teacher_image);
                    String[] type1 = context.getResources().getStringArray(R.array.compose_teacher_type);
                    final ArrayList<Reveal> attach1 = new ArrayList<>();

                    for (int i = 0; i < imagesArray1.length(); i++) {
                        Reveal att = new Reveal(type1[i], imagesArray1.getResourceId(i, -1));
                        attach1.add(att);
                    }
                    imagesArray1.recycle();
                    gridView.setAdapter(new RevealAdapter(context, attach1));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            if (compose_floating.isOpened()) {
                                compose_floating.close(true);
                                hidden = false;
                            }

                            // Same mapping as the Student grid but with the teacher subjects; for
                            // example R.string.task_assignment sends Task And Assignment.
                            Intent intent = new Intent(context, TeacherComposeActivity.class);
                            Log.e(TAG, "Subject  " + attach1.get(position).getName());

                            if (attach1.get(position).getName().equals(context.getResources().getString(R.string.meeting))) {
                                intent.putExtra("subject", "Meeting");
                            } else if (attach1.get(position).getName().equals(context.getResources().getString(R.string.exam_assesment))) {
                                intent.putExtra("subject", "Exam And Assessment");
                            } else if (attach1.get(position).getName().equals(context.getResources().getString(R.string.task_assignment))) {
                                intent.putExtra("subject", "Task And Assignment");
                            } else if (attach1.get(position).getName().equals(context.getResources().getString(R.string.extra_lecture))) {
                                intent.putExtra("subject", "Extra Lecture");
                            } else if (attach1.get(position).getName().equals(context.getResources().getString(R.string.complaints))) {
                                intent.putExtra("subject", "Complaints");
                            } else if (attach1.get(position).getName().equals(context.getResources().getString(R.string.event_activity))) {
                                intent.putExtra("subject", "Event And Activity");
                            } else if (attach1.get(position).getName().equals(context.getResources().getString(R.string.voice_note))) {
                                intent.putExtra("subject", "Voice Note");
                            } else {
                                intent.putExtra("subject", "Others");
                            }
                            context.startActivity(intent);

                        }
                    });
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether composing is allowed, reloads the notes and reapplies the filters. The
     * checks run in order and later ones overwrite situationNo: an Employee with Role 3 and a
     * disabled profile first gets 1, then 3 from the Employee check. The grid is built only when
     * composing stays allowed. Exceptions are printed, and filterData still runs afterwards.
     */
    public static void initData() {
        try {
            situationNo = 0;
            // The menu is closed so a reload never leaves an old grid open.
            if (compose_floating.isOpened()) {
                compose_floating.close(true);
                hidden = false;
            }
            boolean isCompose = true;

            // Roles 5 and 3 with a disabled profile block composing with situationNo 1.
            if (Edusense.Role == 5 || Edusense.Role == 3) {
                if (!Edusense.profileM.getEnabled()) {
                    isCompose = false;
                    situationNo = 1;
                }

            }
            // Maps the user type to Student 0, Employee 1, Anonymous 2 and anything else -1 for
            // the switch below.
            int userType = -1;
            switch (Edusense.defaultUser) {
                case "Student":
                    userType = 0;
                    break;
                case "Anonymous":
                    userType = 2;
                    break;
                case "Employee":
                    userType = 1;
                    break;
                default:
                    userType = -1;
                    break;
            }
            switch (userType) {
                case 0:
                    if (!Edusense.childData.getEnabled()) {
                        isCompose = false;
                        situationNo = 2;
                    } else {
                        // A Student whose child data has an empty batch name can't compose either.
                        if (Edusense.childData.getbatchName().
                                equalsIgnoreCase("")) {
                            isCompose = false;
                            situationNo = 3;
                        }

                    }
                    break;
                case 1:
                    if (Edusense.Role == 7 || Edusense.Role == 3) {
                        isCompose = false;
                        situationNo = 3;
                    }
                    break;
                case 2:
                    // Anonymous users can never compose; -1 later picks the register message.
                    isCompose = false;
                    situationNo = -1;
                    break;
                default:
                    situationNo = 0;
            }

            if (isCompose) {
                initReveal();

            }
            // The same list is cleared and refilled, so an adapter already built on it sees the
            // new data.
            mNotification.clear();
            mNotification.addAll(Database.getNoteList(Edusense.defaultUser, Edusense.id, Edusense.schoolId));
            // With no notes, the not-found layout replaces the list and the old adapter is kept;
            // otherwise a new adapter is built over this list.
            if (mNotification.size() == 0) {
                notes_layout.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                notes_layout.setVisibility(View.VISIBLE);
                lyt_not_found.setVisibility(View.GONE);

                adapter = new NotesAdapterMUM(mNotification, context, notesFragment);

                recycler_note.setAdapter(adapter);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reapplying the saved keys keeps the filter selection across onResume; with no keys this
        // only clears the chips and the badge.
        filterData(chkItems);
    }

    /**
     * Shows the notes matching keys s, or, when s is empty, only clears the chips and the badge
     * and leaves the list alone. The badge shows the key count, so two keys show 2. When nothing
     * matches, the not-found layout appears but the previous adapter stays set.
     */
    public static void filterData(ArrayList<String> s) {

        if (s.size() != 0) {
            String tv = "" + s.size();
            itemMessagesBadgeTextView.setText(tv);
            itemMessagesBadgeTextView.setVisibility(View.VISIBLE);
            iconButtonMessages.setTextColor(ContextCompat.getColor(context, R.color.white));
            // The condition built by getFilterQuery goes to Database together with the user type
            // and id.
            ArrayList<NoteModel> filterList = Database.getFilteredNotes(Edusense.defaultUser, Edusense.id, getFilterQuery(s));
            if (filterList.size() > 0) {
                notes_layout.setVisibility(View.VISIBLE);
                lyt_not_found.setVisibility(View.GONE);
                adapter = new NotesAdapterMUM(filterList, context, notesFragment);
                recycler_note.setAdapter(adapter);
            } else {
                notes_layout.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
            }

        } else {
            mAutoLabel.clear();

            itemMessagesBadgeTextView.setVisibility(View.GONE);
            iconButtonMessages.setTextColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    /**
     * Builds the WHERE fragment for the selected filters. Terms fall into three groups: status
     * (inbox, sent, starred), subject, and batch name, each in parentheses, its terms joined with
     * OR, and the groups joined with AND (FilterActivity lists the items group by group). For
     * example, ["Received Notes", "Sent Notes", "Meeting"] gives " AND (inbox = 'true' OR sent =
     * 'true') AND (subject = 'Meeting')". An empty list gives "", and unknown strings add nothing.
     */
    private static String getFilterQuery(ArrayList<String> s) {
        String query = "";
        // chk, chk1 and chk2 mark status terms already added, chk3 any subject term and chk4 any
        // batch term. Once a flag is set, that group is open and its next term is joined with OR.
        boolean chk = false, chk1 = false, chk2 = false, chk3 = false, chk4 = false;
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i).equals("Received Notes")) {
                if (chk || chk1 || chk2) {
                    query += " OR inbox = 'true'";
                } else {
                    // The first term of a group opens it. For example, Received Notes first gives
                    // " AND (inbox = 'true'", and a later Sent Notes appends " OR sent = 'true'".
                    query += openGroup(query) + "inbox = 'true'";
                }
                chk = true;

            }
            if (s.get(i).equals("Sent Notes")) {
                if (chk || chk1 || chk2) {
                    query += " OR sent = 'true'";
                } else {
                    query += openGroup(query) + "sent = 'true'";
                }
                chk1 = true;
            }
            if (s.get(i).equals("Marked Notes")) {
                if (chk || chk1 || chk2) {
                    query += " OR starred = 'true'";
                } else {
                    query += openGroup(query) + "starred = 'true'";
                }
                chk2 = true;
            }


            if (s.get(i).equals("Meeting")) {
                if (chk3) {
                    query += " OR subject = 'Meeting'";
                } else {
                    query += openGroup(query) + "subject = 'Meeting'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Request")) {
                if (chk3) {
                    query += " OR subject = 'Request'";
                } else {
                    query += openGroup(query) + "subject = 'Request'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Leave")) {
                if (chk3) {
                    query += " OR subject = 'Leave'";
                } else {
                    query += openGroup(query) + "subject = 'Leave'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Complaints")) {
                if (chk3) {
                    query += " OR subject = 'Complaints'";
                } else {
                    query += openGroup(query) + "subject = 'Complaints'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Event And Activity")) {
                if (chk3) {
                    query += " OR subject = 'Event And Activity'";
                } else {
                    query += openGroup(query) + "subject = 'Event And Activity'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Exam And Assessment")) {
                if (chk3) {
                    query += " OR subject = 'Exam And Assessment'";
                } else {
                    query += openGroup(query) + "subject = 'Exam And Assessment'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Task And Assignment")) {
                if (chk3) {
                    query += " OR subject = 'Task And Assignment'";
                } else {
                    query += openGroup(query) + "subject = 'Task And Assignment'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Others")) {
                if (chk3) {
                    query += " OR subject = 'Others'";
                } else {
                    query += openGroup(query) + "subject = 'Others'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Extra Lecture")) {
                if (chk3) {
                    query += " OR subject = 'Extra Lecture'";
                } else {
                    query += openGroup(query) + "subject = 'Extra Lecture'";
                }
                chk3 = true;
            }
            if (s.get(i).equals("Voice Note")) {
                if (chk3) {
                    query += " OR subject = 'Voice Note'";
                } else {
                    query += openGroup(query) + "subject = 'Voice Note'";
                }
                chk3 = true;
            }

            // Batch names are matched only for Employee users, against every batch in the teacher
            // data. For example, an Employee with [Meeting, 10-A] and a teacher batch 10-A gets "
            // AND (subject = 'Meeting') AND (batchName = '10-A')".
            if (Edusense.defaultUser.equals("Employee")) {
                for (int j = 0; j < Edusense.profileM.getTeacherData().size(); j++) {
                    if (s.get(i).equals(Edusense.profileM.getTeacherData().get(j).getBatchName())) {
                        // quotes in batch names are doubled so the SQL literal stays intact
                        String batchName = s.get(i).replace("'", "''");
                        if (chk4) {
                            query += " OR batchName = '" + batchName + "'";
                        } else {
                            query += openGroup(query) + "batchName = '" + batchName + "'";
                        }
                        chk4 = true;
                    }


                }
            }


        }
        // Closes the last group opened; an empty query stays empty, with no stray parenthesis.
        return query.isEmpty() ? query : query + ")";
    }

    /** Closes the group before, if any, and opens the next one. */
    private static String openGroup(String query) {
        return (query.isEmpty() ? "" : ")") + " AND (";
    }

    /**
     * Takes the keys chosen in the filter screen. The caller's list becomes chkItems itself, the
     * notes are filtered, and one chip per key is added with its localized text at its index. An
     * empty list reloads everything through initData and hides the badge.
     */
    public static void getResult(ArrayList<String> s) {
        chkItems.clear();
        mAutoLabel.clear();
        chkItems = s;
        filterData(chkItems);
        if (chkItems.size() > 0) {
            for (int i = 0; i < chkItems.size(); i++) {

                mAutoLabel.addLabel(labelOf(chkItems.get(i)), i);
            }

        } else {
            initData();
            itemMessagesBadgeTextView.setVisibility(View.GONE);
            iconButtonMessages.setTextColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    /** The text a filter key's chip shows: the key in the user's language, a batch name as it is. */
    private static String labelOf(String key) {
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
        } else if (key.equals("Others")) {
            return context.getResources().getString(R.string.other);
        } else {
            return key;
        }
    }


    /**
     * Required by ClickListener; item taps do nothing here.
     */
    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Search and the compose menu are closed on pause so the fragment comes back with both
        // shut.
        searchView.closeSearch();
        if (compose_floating.isOpened()) {
            compose_floating.close(true);
            hidden = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the paging state, reattaches listeners to the current views and reloads, so notes
        // changed while the fragment was away show up, then calls HomeActivity.updateBatchCount.
        loadLimit = 10;
        viewIndex = 0;
        initListener();
        initData();
        HomeActivity.updateBatchCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
