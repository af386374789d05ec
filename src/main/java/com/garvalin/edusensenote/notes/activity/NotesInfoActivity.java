/*
 * Shows who has received a sent note. It requests "sentNotInfo" for the note id passed in the
 * intent and sorts each returned student record into a seen, delivered, sent or other (SMS) group.
 * Each non-empty group is shown in its own card with a RecyclerView. onCreate runs initToolbar,
 * initView, initRecycler and initData in that order, because each later step uses views found by
 * an earlier one. createData shows a progress dialog and sends the request with this activity as
 * listener; onTaskComplete parses the reply and calls setRecyclerData, while onTaskFailed closes
 * the screen. The retry button reruns createData with the noteId kept from the intent.
 */
package com.garvalin.edusensenote.notes.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.notes.adapter.InfoAdapter;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteInfoModel;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskListener so that the reply to the request sent in createData arrives in
 * onTaskComplete or onTaskFailed.
 */
public class NotesInfoActivity extends SuperActivity implements AsyncTaskListener {

    private static final String TAG = NotesInfoActivity.class.getSimpleName();

    //Declare object
    Context context;
    /**
     * There is one RecyclerView, count label, layout manager and card per group: read (status
     * "seen"), delivered, sms (any other status) and sent.
     */
    RecyclerView read_recycler, deliver_recycler, sms_recycler, sent_recycler;
    TextView read_no, deliver_no, sms_no, sent_no;
    LinearLayoutManager read_LayoutManager, deliver_LayoutManager, sms_LayoutManager, sent_LayoutManager;
    /**
     * createData builds a new dialog on each call, and whichever reply handler runs closes it.
     */
    ProgressDialog progressDialog;
    /**
     * Try-again panel. createData shows it when no network is available, and onTaskComplete hides
     * it again.
     */
    LinearLayout lyt_phn;
    String randomNo;
    /**
     * Both are read from the intent extras in initData. noteId is sent to the server as
     * "notificationId" and reused by every retry.
     */
    String noteId;
    CardView read_CardView, deliver_CardView, sms_CardView, sent_CartView;

    /**
     * Copied from the reply's "count" object. Of these, only remainingDelivered is written to the
     * screen, as the text of deliver_no.
     */
    String remainingSeen, remainingDelivered, remainingsent;

    //Declare array
    ArrayList<StudentM> studentSeen = new ArrayList<>();
    ArrayList<StudentM> studentDelivered = new ArrayList<>();
    ArrayList<StudentM> studentBymsg = new ArrayList<>();
    ArrayList<StudentM> studentSent = new ArrayList<>();
    /**
     * Each NoteInfoModel wraps a StudentM together with its delivered and seen dates; these lists
     * are what the adapters display.
     */
    ArrayList<NoteInfoModel> studentSeenInfoModels = new ArrayList<>();
    ArrayList<NoteInfoModel> studentDeliveredInfoModels = new ArrayList<>();
    ArrayList<NoteInfoModel> studentBymsgInfoModels = new ArrayList<>();
    ArrayList<NoteInfoModel> studentSentInfoModels = new ArrayList<>();

    //Declare adapter
    InfoAdapter infoAdapter;

    /**
     * Stays hidden until setRecyclerData runs, so an empty layout is never shown before a reply.
     */
    LinearLayout main_layout;
    Button btn_tryagain;

    //Declare toolbar
    Toolbar toolbar;
    ActionBar mActionbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_info);
        // The application context is used for the layout managers and adapters.
        context = getApplicationContext();
        initToolbar();
        initView();
        initRecycler();
        initData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle("Note info");
        mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Set View
     */
    private void initView() {
        lyt_phn = findViewById(R.id.lyt_phn);
        read_recycler = findViewById(R.id.read_recycler);
        deliver_recycler = findViewById(R.id.deliver_recycler);
        sms_recycler = findViewById(R.id.sms_recycler);
        sent_recycler = findViewById(R.id.sent_recycler);
        read_no = findViewById(R.id.tv_readby_count);
        deliver_no = findViewById(R.id.deliver_no);
        sms_no = findViewById(R.id.sms_no);
        sent_no = findViewById(R.id.sent_no);
        read_CardView = findViewById(R.id.read_CardView);
        deliver_CardView = findViewById(R.id.deliver_CardView);
        sms_CardView = findViewById(R.id.sms_CardView);
        sent_CartView = findViewById(R.id.sent_CardView);
        main_layout = findViewById(R.id.main_layout);
        btn_tryagain = findViewById(R.id.btn_tryagain);
        // Both start hidden; only a network check or a parsed reply decides which one appears.
        main_layout.setVisibility(View.GONE);
        lyt_phn.setVisibility(View.GONE);
        btn_tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same request, using the noteId already read from the intent.
                createData();
            }
        });
    }

    /**
     * Set up Recyclerviews
     */
    private void initRecycler() {
        read_LayoutManager = new LinearLayoutManager(context);
        read_LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deliver_LayoutManager = new LinearLayoutManager(context);
        deliver_LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sms_LayoutManager = new LinearLayoutManager(context);
        sms_LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sent_LayoutManager = new LinearLayoutManager(context);
        sent_LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        read_recycler.setLayoutManager(read_LayoutManager);
        deliver_recycler.setLayoutManager(deliver_LayoutManager);
        sms_recycler.setLayoutManager(sms_LayoutManager);
        sent_recycler.setLayoutManager(sent_LayoutManager);
        // Each list is given a fixed size, a vertical layout and the first position.
        read_recycler.setHasFixedSize(true);
        deliver_recycler.setHasFixedSize(true);
        sms_recycler.setHasFixedSize(true);
        sent_recycler.setHasFixedSize(true);
        read_recycler.scrollToPosition(0);
        deliver_recycler.scrollToPosition(0);
        sms_recycler.scrollToPosition(0);
        sent_recycler.scrollToPosition(0);

        // With nested scrolling off, each list leaves scrolling to the enclosing layout instead of
        // scrolling on its own.
        read_recycler.setNestedScrollingEnabled(false);
        deliver_recycler.setNestedScrollingEnabled(false);
        sms_recycler.setNestedScrollingEnabled(false);
        sent_recycler.setNestedScrollingEnabled(false);
    }

    /**
     * Get Intent Data
     */
    private void initData() {
        // Without extras no request is made, and the screen stays empty because main_layout is
        // still hidden.
        if (getIntent().getExtras() != null) {
            randomNo = getIntent().getStringExtra("randomNo");
            noteId = getIntent().getStringExtra("noteId");
            createData();
        }
    }

    private void createData() {
        // A new dialog is created on each call, so a retry gets its own dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.waitmsg));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Without a network connection the request is not sent, and the try-again layout shows.
        if (Tools.isNetworkAvailable(context)) {
            try {
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject obj = new JSONObject();
                // The request body is, for example, {"notificationId":"42"}. The function name
                // "sentNotInfo" must match the name onTaskComplete checks in the reply.
                obj.put("notificationId", noteId);
                CommonFunc.getServerDataHighrePriorityRequest("sentNotInfo", obj.toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressDialog.dismiss();
            lyt_phn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        // Returns true for every menu item, handled or not.
        return true;
    }

    @Override
    public void onTaskComplete(String result) {
        try {
            // A reply has arrived, so the no-network panel is hidden in case an earlier attempt
            // showed it.
            lyt_phn.setVisibility(View.GONE);
            // The StudentM and NoteInfoModel lists are replaced on every reply. The NoteInfoModel
            // lists passed to the adapters are filled below.
            studentSeen = new ArrayList<>();
            studentDelivered = new ArrayList<>();
            studentBymsg = new ArrayList<>();
            studentSent = new ArrayList<>();
            studentSeenInfoModels = new ArrayList<>();
            studentDeliveredInfoModels = new ArrayList<>();
            studentBymsgInfoModels = new ArrayList<>();
            studentSentInfoModels = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            // The reply must name the same function. Any other reply shows the failure toast and
            // closes the screen.
            if (jsonObject.getString("function").equalsIgnoreCase("sentNotInfo")) {
                JSONArray data = jsonObject.getJSONArray("data");
                // An empty data array leaves nobody to show, so the dialog closes, a failure toast
                // appears and finish() is called.
                if (data.length() == 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(this, "Faild to load note info data", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // "seen" and "sent" are required, and a missing key throws a JSONException that
                // closes the dialog and shows the failure message. "Delivered" is optional; when it
                // is absent, remainingDelivered keeps its earlier value.
                JSONObject count = jsonObject.getJSONObject("count");
                remainingSeen = count.getString("seen");
                if (count.has("Delivered")) {
                    remainingDelivered = count.getString("Delivered");
                }
                remainingsent = count.getString("sent");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // The default avatar URL is used when "studentPic" is missing, cannot be read,
                    // or holds the text "null".
                    String studentPic = "http://images.example/logos/userDefault.png";
                    try {
                        if (object.getString("studentPic").equalsIgnoreCase("null")) {
                            studentPic = "http://images.example/logos/userDefault.png";
                        } else {
                            studentPic = object.getString("studentPic");
                        }
                    } catch (Exception ignored) {

                    }
                    // Status is matched ignoring case against "seen", "Delivered" and "sent"; any
                    // other status goes to the SMS group. Every branch reads fullName, date,
                    // deliveredDate and seenDate, and a missing key throws a JSONException that
                    // abandons the whole reply.
                    if (object.getString("status").equalsIgnoreCase("seen")) {
                        StudentM studentM = new StudentM(studentPic, object.getString("fullName"), object.getString("date"));
                        // className is optional and is wrapped in parentheses, so "5A" becomes
                        // "(5A)"; when it is absent the class name is set to an empty string.
                        if (object.has("className"))
                            studentM.setClassName("(" + object.getString("className") + ")");
                        else
                            studentM.setClassName("");
                        studentSeen.add(studentM);
                        NoteInfoModel noteInfoModel = new NoteInfoModel();
                        noteInfoModel.setStudentM(studentM);
                        noteInfoModel.setDeliveredDate(object.getString("deliveredDate"));
                        noteInfoModel.setSeenDate(object.getString("seenDate"));
                        studentSeenInfoModels.add(noteInfoModel);
                    } else if (object.getString("status").equalsIgnoreCase("Delivered")) {
                        StudentM studentM = new StudentM(studentPic, object.getString("fullName"), object.getString("date"));
                        if (object.has("className"))
                            studentM.setClassName("(" + object.getString("className") + ")");
                        else
                            studentM.setClassName("");
                        studentDelivered.add(studentM);
                        NoteInfoModel noteInfoModel = new NoteInfoModel();
                        noteInfoModel.setStudentM(studentM);
                        noteInfoModel.setDeliveredDate(object.getString("deliveredDate"));
                        noteInfoModel.setSeenDate(object.getString("seenDate"));
                        studentDeliveredInfoModels.add(noteInfoModel);
                    } else if (object.getString("status").equalsIgnoreCase("sent")) {
                        StudentM studentM = new StudentM(studentPic, object.getString("fullName"), object.getString("date"));
                        if (object.has("className"))
                            studentM.setClassName("(" + object.getString("className") + ")");
                        else
                            studentM.setClassName("");
                        studentSent.add(studentM);
                        NoteInfoModel noteInfoModel = new NoteInfoModel();
                        noteInfoModel.setStudentM(studentM);
                        noteInfoModel.setDeliveredDate(object.getString("deliveredDate"));
                        noteInfoModel.setSeenDate(object.getString("seenDate"));
                        studentSentInfoModels.add(noteInfoModel);
                    } else {
                        StudentM studentM = new StudentM(studentPic, object.getString("fullName"), object.getString("date"));
                        if (object.has("className"))
                            studentM.setClassName("(" + object.getString("className") + ")");
                        else
                            studentM.setClassName("");
                        studentBymsg.add(studentM);
                        NoteInfoModel noteInfoModel = new NoteInfoModel();
                        noteInfoModel.setStudentM(studentM);
                        noteInfoModel.setDeliveredDate(object.getString("deliveredDate"));
                        noteInfoModel.setSeenDate(object.getString("seenDate"));
                        studentBymsgInfoModels.add(noteInfoModel);
                    }
                }
                // Called only after every record has been sorted, so each adapter receives a
                // complete list.
                setRecyclerData();
            } else {
                Toast.makeText(this, "Faild to load note info data", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "Faild to load note info data", Toast.LENGTH_SHORT).show();
        }
    }

    private void setRecyclerData() {
        try {
            main_layout.setVisibility(View.VISIBLE);
            // A card is shown only when its group has entries, and each shown group gets a new
            // InfoAdapter; empty groups have their cards hidden.
            if (studentSeen.size() > 0) {
                read_CardView.setVisibility(View.VISIBLE);

                infoAdapter = new InfoAdapter(studentSeenInfoModels, context);
                read_recycler.setAdapter(infoAdapter);
            } else {
                read_CardView.setVisibility(View.GONE);
            }
            if (studentDelivered.size() > 0) {
                deliver_CardView.setVisibility(View.VISIBLE);
                infoAdapter = new InfoAdapter(studentDeliveredInfoModels, context);
                deliver_recycler.setAdapter(infoAdapter);
            } else {
                deliver_CardView.setVisibility(View.GONE);
            }
            if (studentBymsg.size() > 0) {
                sms_CardView.setVisibility(View.VISIBLE);
                infoAdapter = new InfoAdapter(studentBymsgInfoModels, context);
                sms_recycler.setAdapter(infoAdapter);
            } else {
                sms_CardView.setVisibility(View.GONE);
            }
            if (studentSent.size() > 0) {
                sent_CartView.setVisibility(View.VISIBLE);
                // The sent list uses the three-argument InfoAdapter constructor with false, while
                // the other groups use the two-argument form.
                infoAdapter = new InfoAdapter(studentSentInfoModels, context, false);
                sent_recycler.setAdapter(infoAdapter);
            } else {
                sent_CartView.setVisibility(View.GONE);
            }
            // Counts are shown in parentheses, so three seen students give "(3)". The delivered
            // label shows the server's count text as received, or an empty string if no such count
            // has arrived.
            read_no.setText("(" + studentSeenInfoModels.size() + ")");
            deliver_no.setText(remainingDelivered == null ? "" : remainingDelivered);
            sent_no.setText("(" + studentSentInfoModels.size() + ")");
            // Closes the dialog only after all lists and labels are set.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFailed(Exception paramException) {
        // Closes any open dialog, shows a failure toast and closes the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "Faild to load note info data", Toast.LENGTH_SHORT).show();
        finish();
    }
}
