/*
 * Shows the enabled students of the current batch so a teacher can mark attendance for one
 * timetable slot on one date, then saves it to the server and the local database. onCreate reads
 * the slot and date from the intent and builds the views. initData fills each student's status
 * from the local database, shows the list, and asks the server for a "periodAttendanceSync" reply
 * whose records overwrite matching statuses. Row taps toggle status through the adapter. The
 * submit button confirms and then posts a "periodAttendance" payload built by makJsonObject.
 * funcName and progressDialog are shared between the request methods and the callbacks.
 */
package com.garvalin.edusensenote.attendance.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.adapter.AttendanceAdapter;
import com.garvalin.edusensenote.attendance.model.Period;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.data.MyComparator;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps from the adapter and completion or failure callbacks from the server requests
 * started by sendJsonData.
 */
public class AttendanceSubject extends SuperActivity implements AttendanceAdapter.AttendanceViewHolder.AttendanceListener, AsyncTaskListener {

    private static final String TAG = AttendanceSubject.class.getSimpleName();
    /**
     * Static parser used in the sync branch of onTaskComplete to turn each server record into a
     * Period; gJson below parses the intent extra.
     */
    private static Gson gson = new Gson();
    
    SubjectM subject;
    Context context;

    /**
     * Sorted enabled students of the batch. Each entry carries its present flag and any stored
     * Period, and this list feeds both the adapter and the submit payload.
     */
    ArrayList<StudentM> studentArrayList = new ArrayList<>();
    AttendanceAdapter attendanceAdapter;
    Toolbar toolbar;
    ActionBar mActionbar;

    RelativeLayout main_content;
    RecyclerView recyclerView;
    Gson gJson = new Gson();

    LinearLayout lyt_no_data;
    Button submit_attendance, done_btn;

    /**
     * Selected date read from the intent (0 when the extra is missing). It is sent as
     * attendanceDate and must equal a sync record's attendanceDate for that record to apply.
     */
    long timeStamp;
    ProgressDialog progressDialog;
    /**
     * Counts are kept as strings because they are only concatenated into the title and the confirm
     * dialog. funcName remembers the last request so the failure paths can tell submit from sync.
     */
    String presentStudent, absentStudent, totalStudent, funcName;
    AlertDialog.Builder alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.period_mark_attendance);

        try {
            context = getApplicationContext();
            alertDialog = new AlertDialog.Builder(this);
            // All init steps share this one try, so an exception in an earlier step skips every
            // later one.
            subject = gJson.fromJson(getIntent().getStringExtra("subject"), SubjectM.class);

            // Order matters: initView finds the toolbar, button and empty-state views that
            // initToolbar and initData use, and initRecycler sets the layout manager before
            // initData attaches an adapter.
            initView();
            initToolbar();
            initRecycler();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            // Submit button. initData relabels it Update when attendance already exists for this
            // slot and date.
            done_btn = findViewById(R.id.submit_attendance);
            recyclerView = findViewById(R.id.recyclerView);
            main_content = findViewById(R.id.main_content);
            lyt_no_data = findViewById(R.id.lyt_no_data);
            lyt_no_data.setVisibility(View.GONE);

            done_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show a snackbar, so no confirm dialog and no submit happen
                    // without a network.
                    if (Tools.isNetworkAvailable(context)) {
                        showDialog();
                    } else {
                        Constant.showSnackBar(main_content, "Internet");
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initToolbar() {
        try {
            setSupportActionBar(toolbar);
            mActionbar = getSupportActionBar();
            // If there is no action bar, the following call throws and the catch below logs it,
            // leaving the toolbar without its title.
            assert mActionbar != null;
            mActionbar.setDisplayHomeAsUpEnabled(true);
            mActionbar.setTitle(Edusense.batchData.getBatchName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    private void initRecycler() {
        try {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.scrollToPosition(0);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHorizontalScrollBarEnabled(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the list from scratch, so it starts by clearing any earlier contents.
     */
    private void initData() {
        try {
            studentArrayList.clear();
            timeStamp = getIntent().getLongExtra("timeStamp", 0);// get date from previous
            // A stored attendance for this slot and date switches the button label to Update; the
            // submit flow itself is the same either way.
            boolean isMarkAttendance = Database.getPeriodMarkAttendance(subject, timeStamp);
            if (isMarkAttendance) {
                done_btn.setText("Update");
            }
            try {
                // Copies only enabled students into fresh StudentM objects. A failure part way
                // keeps the students already added and continues to sorting.
                for (int i = 0; i < Edusense.batchData.getStudents().size(); i++) {
                    if (Edusense.batchData.getStudents().get(i).getEnabled()) {
                        studentArrayList.add(new StudentM(Edusense.batchData.getStudents().get(i).getEnabled().toString(), Edusense.batchData.getStudents().get(i).getId(), Edusense.batchData.getStudents().get(i).getPicture(), Edusense.batchData.getStudents().get(i).getFullName(), Edusense.batchData.getStudents().get(i).getFirstName(), Edusense.batchData.getStudents().get(i).getRollNo(), Edusense.batchData.getStudents().get(i).getP_jId()));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // sort the student list
            Collections.sort(studentArrayList, new MyComparator());
            // With no enabled students, the no-data message shows, the bottom buttons hide, and
            // neither the adapter nor the sync request is created.
            if (studentArrayList.size() <= 0) {
                lyt_no_data.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_button).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.error_message)).setText(getResources().getString(R.string.no_data));
            } else {

                // initData runs on the UI thread from onCreate, so runOnUiThread executes this
                // block immediately. Statuses are therefore filled before initAdapter counts them.
                runOnUiThread(new Runnable() {
                    public void run() {
                        for (int i = 0; i < studentArrayList.size(); i++) {
                            // A locally stored record supplies the status and Period. Without one,
                            // the student defaults to present with no Period, which makJsonObject
                            // treats as nothing to send.
                            Period period = Database.periodAttendance(studentArrayList.get(i).getId(), subject, timeStamp);
                            if (period != null) {
                                studentArrayList.get(i).setPresent(period.getAtStatus());
                                studentArrayList.get(i).setPeriod(period);
                            } else {
                                studentArrayList.get(i).setAttendance(null);
                                studentArrayList.get(i).setPresent(true);
                            }
                        }


                    }
                });

                initAdapter();
                // Sends the sync request after the local state is shown; its reply may overwrite
                // statuses and rebuild the adapter.
                sendJsonData("periodAttendanceSync");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Creates a new adapter each time it is called and recomputes counts from it. For example, 30
     * students with 27 present gives present 27, absent 3, and a title of the batch name followed
     * by (27/30).
     */
    public void initAdapter() {
        try {
            // ************setup list adapter*************************************************
            attendanceAdapter = new AttendanceAdapter(this.studentArrayList, getApplicationContext(), this);
            recyclerView.setAdapter(attendanceAdapter);

            totalStudent = String.valueOf(this.studentArrayList.size());
            presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
            absentStudent = String.valueOf(this.studentArrayList.size() - attendanceAdapter.getAttendanceValue());
            mActionbar.setTitle(Edusense.batchData.getBatchName() + "" + "(" + presentStudent + "/" + totalStudent + ")");

            lyt_no_data.setVisibility(View.GONE);
            // Shows the bottom button again in case the empty state had hidden it.
            findViewById(R.id.bottom_button).setVisibility(View.VISIBLE);
           } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void showDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogview = LayoutInflater.from(this).inflate(R.layout.alert_tittle, null);

            builder.setCustomTitle(dialogview);
            // Shows the counts last computed by initAdapter or onItemClicked, so it reflects every
            // toggle made before the tap.
            builder.setMessage(getResources().getString(R.string.absent_student) + absentStudent + "\n\n" + getResources().getString(R.string.present_student) + presentStudent);
            String positiveText = getString(android.R.string.ok);
            builder.setPositiveButton(positiveText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Only the positive button submits. Cancel closes the dialog and
                            // leaves the marks unsent.
                            sendJsonData("periodAttendance");
                        }
                    });
            String negativeText = getString(android.R.string.cancel);
            builder.setNegativeButton(negativeText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            // display dialog
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendJsonData(String functionName) {
        try {
            // Recorded before the network check, so funcName always names the most recent attempt,
            // even one that was never sent because the device was offline.
            funcName = functionName;
            if (Tools.isNetworkAvailable(context)) {
                progressDialog = new ProgressDialog(this);
                // The saving message is for submits; any other function name is treated as the
                // sync request.
                if (functionName.equalsIgnoreCase("periodAttendance")) {
                    progressDialog.setMessage(getResources().getString(R.string.attendance_saving));
                } else {
                    progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                }

                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                if (functionName.equalsIgnoreCase("periodAttendance")) {
                    JSONObject array = makJsonObject();
                    CommonFunc.getServerDataHighrePriorityRequest(functionName, array.toString(), this);
                } else {
                    // The sync request body holds only the date (as fromDate), the slot and the
                    // batch. The server reply is handled in the sync branch of onTaskComplete.
                    JSONObject array = new JSONObject();
                    array.put("fromDate", timeStamp);
                    array.put("slotId", subject.getSlotId());
                    array.put("batchId", Edusense.batchData.getId());

                    CommonFunc.getServerDataHighrePriorityRequest(functionName, array.toString(), this);
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * helper to generate Jarray for passing as post request
     */
    private JSONObject makJsonObject() {
        JSONObject period = null;
        try {
            period = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {

                for (int i = 0; i < studentArrayList.size(); i++) {
                    JSONObject obj = new JSONObject();
                    StudentM student = studentArrayList.get(i);
                    try {
                        // Students marked present with no stored record are omitted. With A
                        // present and new, B absent and new, and C present with a stored record,
                        // only B and C are sent.
                        if (studentArrayList.get(i).isPresent() && studentArrayList.get(i).getPeriod() == null)
                            continue;

                        String s;
                        if (student.getPeriod() == null) {
                            // A new record's id is derived from the student id through
                            // get2Encrypted. An existing record reuses its stored attendanceId, so
                            // the server receives the same id again.
                            s = CommonFunc.get2Encrypted(student.getId());
                        } else {
                            s = student.getPeriod().getAttendanceId();
                        }
                        // Built as teacher user id, underscore, attendance id; for example, user
                        // 12 and id xy give 12_xy.
                        String randomno = KlanderPreference.getUserID(Edusense.getInstance()) + "_" + s;

                        obj.put("attendanceId", s);
                        obj.put("randomno", randomno);
                        obj.put("atStatus", student.isPresent());
                        obj.put("attendanceDate", timeStamp);
                        obj.put("batchId", Edusense.batchData.getId());
                        obj.put("schoolId", Edusense.schoolData.getSchoolId());
                        // periodId joins slot, date and batch with underscores; for example, slot
                        // 4, timeStamp 1000 and batch 7 give 4_1000_7.
                        obj.put("periodId", subject.getSlotId() + "_" + timeStamp + "_" + subject.getBatchId());

                        obj.put("stUserId", student.getId());
                        obj.put("slotId", subject.getSlotId());
                        obj.put("teacherId", KlanderPreference.getUserID(Edusense.getInstance()));
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The wrapper repeats the date, batch, slot and the same periodId, with the
                // per-student entries under attendance.
                period.put("attendanceDate", timeStamp);
                period.put("batchId", Edusense.batchData.getId());
                period.put("slotId", subject.getSlotId());
                period.put("periodId", subject.getSlotId() + "_" + timeStamp + "_" + subject.getBatchId());
                period.put("attendance", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return period;
    }


    /**
     * handles the menu item clicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen with a slide animation. The item is still passed to
        // super, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called when student is marked or unmark
     *
     * @param position position
     */
    @Override
    public void onItemClicked(int position) {
        // The adapter flips the flag for this row, and the counts are then recomputed from the
        // adapter. Unlike initAdapter, the title here uses the attendance label instead of the
        // batch name.
        attendanceAdapter.toogleAttendance(position);
        totalStudent = String.valueOf(studentArrayList.size());
        presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
        absentStudent = String.valueOf(studentArrayList.size() - attendanceAdapter.getAttendanceValue());
        mActionbar.setTitle(getResources().getString(R.string.attendance) + " (" + presentStudent + "/" + totalStudent + ")");
    }

    /**
     * Called when a server request completes
     *
     * @param result result
     */

    @Override
    public void onTaskComplete(String result) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

            try {

                // The reply must contain both msg and function. If either is missing, an exception
                // jumps to the catch, which shows the failed toast only when the last request was
                // a submit.
                JSONObject obj = new JSONObject(result);
                String msg = obj.getString("msg");
                String func = obj.getString("function");

                if (func.equalsIgnoreCase("periodAttendance")) {
                    // Any of these failure markers shows a toast and keeps the screen open, so the
                    // teacher can submit again.
                    if (obj.toString().isEmpty() || obj.toString().equals("{}") || msg.equals("Server Exception") || msg.equals("Network") || msg.equals("fail")) {
                        Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();

                    } else {
                        JSONArray attendance = obj.getJSONArray("data");
                        // The optional period object is stored first, and then each returned
                        // attendance record goes to the local database. Only after that does the
                        // success toast show and the screen close.
                        if (obj.has("period")) {
                            JSONObject period = obj.getJSONObject("period");
                            Database.attendanceActivityInsert(null, period);

                        }

                        for (int i = 0; i < attendance.length(); i++) {
                            Database.checkPeriodAttendance(attendance.getJSONObject(i));
                        }
                        Toast.makeText(context, getResources().getString(R.string.attendace_save_success), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else {// sync data response
                    // Sync reply: each server record of the selected date overwrites the status of
                    // the student whose id matches, ignoring case. Students with no matching record
                    // keep their local status.
                    JSONArray attendance_new = obj.getJSONArray("data");
                    if (attendance_new.length() > 0) {
                        for (int j = 0; j < studentArrayList.size(); j++) {
                            for (int i = 0; i < attendance_new.length(); i++) {
                                // Each record is parsed again for every student, so the work grows
                                // with students times records.
                                Period data = gson.fromJson(attendance_new.getJSONObject(i).toString(), Period.class);
                                if (data.getStUserId().equalsIgnoreCase(studentArrayList.get(j).getId())
                                        && attendance_new.getJSONObject(i).optLong("attendanceDate") == timeStamp) {
                                    studentArrayList.get(j).setPeriod(data);
                                    studentArrayList.get(j).setPresent(data.getAtStatus());
                                }
                            }
                        }
                        // initAdapter then replaces the adapter and recomputes the counts and
                        // title from the overwritten statuses.
                        attendanceAdapter.notifyDataSetChanged();
                        initAdapter();

                    }


                }


            } catch (Exception ex) {
                ex.printStackTrace();
                // Uses funcName because the function field may be the value that failed to parse.
                if ("periodAttendance".equalsIgnoreCase(funcName)) {
                    Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when a server request fails
     *
     * @param paramException exception
     */
    @Override
    public void onTaskFailed(Exception paramException) {
        try {
            Log.d("onTaskFailed", "onTaskFailed = " + paramException);

            if (progressDialog != null) progressDialog.dismiss();

            // A failed submit keeps the screen open with a message asking to mark again. A failed
            // sync shows a network error and closes the screen.
            if (funcName.equalsIgnoreCase("periodAttendance")) {
                Toast.makeText(context, getResources().getString(R.string.remark_period_attendance), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear the list
     */

    @Override
    protected void onDestroy() {
        try {
            if (studentArrayList != null) {
                // Empties the shared student list before the base class finishes destroying the
                // activity.
                studentArrayList.clear();

            }
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
