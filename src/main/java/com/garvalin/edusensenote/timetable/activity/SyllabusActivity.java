/*
 * Shows the topics of one timetable subject: onCreate picks a layout by user role, reads the
 * subject from the launching intent, builds the views and then posts the subject's batch and
 * subject ids to the "subjectTopic" endpoint through CommonFunc. The server's reply comes back
 * through the AsyncTaskListener callbacks, which close the progress dialog and either fill the
 * list through SyllabusAdapter or show the no-data panel. The views must be looked up before the
 * request is sent, because both callbacks write to them.
 */
package com.garvalin.edusensenote.timetable.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.timetable.adapter.SyllabusAdapter;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.timetable.models.Syllabus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class SyllabusActivity extends SuperActivity implements AsyncTaskListener{

    Toolbar toolbar;
    ActionBar mActionbar;
    private static final String TAG = SyllabusActivity.class.getSimpleName();

    //RecyclerView
    RecyclerView syllabus_recycler;
    LinearLayoutManager syllabus_manager;
    SyllabusAdapter syllabus_adapter;
    Context context;
    Gson gJson = new Gson();
    SubjectM subject;
    Integer position;
    String subjectId;
    long timeStamp;

    //Views
    TextView tx_subject, subject_duration, subject_date, number,batch_name,attendance,time_left;
    ImageView error_image;
    LinearLayout lyt_no_data;
    TextView error_message;

    //ArrayList
    ArrayList<Syllabus> syllabusArrayList;

    //ProgressDialog
    ProgressDialog progressDialog;

    /**
     * Order matters: initView must run before initRecycler, which uses the recycler it finds, and
     * sendJsonData runs last so the callbacks find the views already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // A "Student" user gets the parent layout; every other role, including "Employee", gets
        // the teacher layout.
        switch (Edusense.defaultUser) {
            case "Student":
                setContentView(R.layout.activity_syllabus_parent);
                break;
            default:
                setContentView(R.layout.activity_syllabus_teacher);
                break;
        }
        // The "subject" extra is a Gson-serialised SubjectM, and it is the source of the ids sent
        // in the request; the separate "subject_id" extra is only stored.
        subject = gJson.fromJson(getIntent().getStringExtra("subject"), SubjectM.class);
        subjectId = getIntent().getExtras().getString("subject_id");
        timeStamp = getIntent().getLongExtra("timeStamp", 0);
        // Position defaults to 0 when absent, so the row number shown in initView is then 1.
        position = getIntent().getIntExtra("position", 0);
        initToolbar();
        initView();
        initRecycler();
        sendJsonData();
    }


    public void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setDisplayHomeAsUpEnabled(true);
        mActionbar.setTitle(getResources().getString(R.string.syllabus));
    }

    /**
     * Builds a body such as {"batchId":..., "subjectId":...} and shows a modal dialog that only
     * onTaskComplete or onTaskFailed dismisses. An exception here is printed and no request is
     * sent.
     */
    private void sendJsonData() {
        try {

            JSONObject array = new JSONObject();
            array.put("batchId", subject.getBatchId());
            array.put("subjectId", subject.getSubjectId());
            progressDialog = new ProgressDialog(SyllabusActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.getting_syllabus));
            // Touches outside the dialog do not close it, so the screen stays blocked until a
            // callback arrives.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
            CommonFunc.getServerData("subjectTopic", array.toString(), this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception, such as a view id missing from the chosen layout, is printed and ends the
     * method, leaving later fields unset.
     */
    private void initView(){
        try {
            tx_subject = (TextView) findViewById(R.id.subject);
            subject_duration = (TextView) findViewById(R.id.subject_duration);
            subject_date = (TextView) findViewById(R.id.subject_date);
            syllabus_recycler = (RecyclerView) findViewById(R.id.syllabus_recycler);
            number = (TextView) findViewById(R.id.number);

            //View
            lyt_no_data = (LinearLayout) findViewById(R.id.lyt_no_data);
            error_image = (ImageView) findViewById(R.id.error_image);
            error_message = (TextView) findViewById(R.id.error_message);

            // The list position is zero-based, so position 2 is shown as "3".
            String numbr = "" + (position + 1);
            number.setText(numbr);
            tx_subject.setText(subject.getSubject());

            // Only "Employee" users look up and fill the batch and time-left views.
            switch (Edusense.defaultUser) {
                case "Employee":

                    time_left = (TextView)findViewById(R.id.time_left);
                    batch_name = (TextView)findViewById(R.id.batch_name);


                    batch_name.setText(subject.getBatchName());
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void initRecycler(){
      syllabus_manager = new LinearLayoutManager(context);
        syllabus_manager.setOrientation(LinearLayoutManager.VERTICAL);
        syllabus_manager.scrollToPosition(0);
        syllabus_recycler.setHasFixedSize(true);
        syllabus_recycler.setLayoutManager(syllabus_manager);
        syllabus_recycler.setHorizontalScrollBarEnabled(true);
        syllabus_recycler.setItemAnimator(new DefaultItemAnimator());
        syllabus_recycler.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
    }

    /**
     * The Up button finishes with a slide animation; the item is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(String result)  {
        if (progressDialog!=null) progressDialog.dismiss();

        try {

            // The list is recreated on every reply, so after a "fail", "Network" or "Server
            // Exception" message it stays empty and the no-data panel follows the toast.
            syllabusArrayList = new ArrayList<>();
            JSONObject obj = new JSONObject(result);
            String msg = obj.getString("msg");
            if (obj.toString().isEmpty() || obj.toString().equals("{}") || msg.equals("Server Exception") || msg.equals("Network") || msg.equals("fail")) {
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            } else {


                JSONArray attendance = obj.getJSONArray("data");
                for (int i = 0; i < attendance.length(); i++) {
                    JSONObject jsonObject = attendance.getJSONObject(i);
                   JSONObject syllabus1 = new JSONObject(jsonObject.toString());
                    // Each entry's id is its index as text, so the third topic gets "2", and its
                    // "name" becomes the text the adapter shows.
                    Syllabus syllabus = new Syllabus(String.valueOf(i), syllabus1.getString("name"));
                    syllabusArrayList.add(syllabus);
                }
            }

            // An empty "data" array and a failed reply end the same way: the list is hidden and
            // the not-found image and message are shown.
            if (syllabusArrayList.size() == 0){
                syllabus_recycler.setVisibility(View.GONE);
                lyt_no_data.setVisibility(View.VISIBLE);
                error_image.setImageResource(R.drawable.not_found);
                error_message.setText(getResources().getString(R.string.no_data_found));
            }
            else {
                syllabus_recycler.setVisibility(View.VISIBLE);
                lyt_no_data.setVisibility(View.GONE);
                syllabus_adapter = new SyllabusAdapter(syllabusArrayList, context);
                syllabus_recycler.setAdapter(syllabus_adapter);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFailed(Exception exception) {
        // A failure closes the dialog, then shows the failed message and the empty state.
        if (progressDialog!=null) progressDialog.dismiss();
        Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
        syllabus_recycler.setVisibility(View.GONE);
        lyt_no_data.setVisibility(View.VISIBLE);
        error_image.setImageResource(R.drawable.not_found);
        error_message.setText(getResources().getString(R.string.no_data_found));
    }


}
