/*
 * Shows a report menu whose tiles depend on the logged-in user type, and opens the matching report
 * screen when a tile is tapped. onCreate chooses the anonymous layout or the report layout from
 * Edusense.defaultUser. For the report layout, initView sets which tiles are visible and
 * initListener attaches handlers that start ReportAttendance, EmployeeAtterndaceReport,
 * ReportFeesPayment or ResultListActivity. The status flag shared by those handlers is set in
 * onResume and cleared by a click. onStart asks SyncService to start each time the screen becomes
 * visible.
 */
package com.garvalin.edusensenote.report.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.exam.activity.ResultListActivity;
import com.garvalin.edusensenote.fees.activity.ReportFeesPayment;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.Calendar;

@SuppressLint("StaticFieldLeak")
public class ReportActivity extends SuperActivity {
    private static String TAG = ReportActivity.class.getSimpleName();
    LinearLayout attendance, fees, result, llEmpAtt, main_layout;
    Toolbar toolbar;
    ActionBar actionBar;
    ImageView img_attendance;
    // Blocks a second report launch until the activity is resumed again
    boolean status;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Anonymous users get only the toolbar, because initView and initListener are skipped; the
        // tile fields stay null and no click handler is ever attached.
        if (Edusense.defaultUser.equals("Anonymous")) {
            setContentView(R.layout.anonymous_layout);
            initToolbar();
        } else {
            setContentView(R.layout.report_fragment);
            initToolbar();
            initView();
            initListener();
        }
    }

    private void initView() {
        try {
            attendance = (LinearLayout) findViewById(R.id.report);
            fees = (LinearLayout) findViewById(R.id.fees);
            result = (LinearLayout) findViewById(R.id.result);
            llEmpAtt = (LinearLayout) findViewById(R.id.ll_emp_att);
            main_layout = (LinearLayout) findViewById(R.id.main_layout);
            img_attendance = (ImageView) findViewById(R.id.img_attendance);

            // Students lose the employee attendance tile and see fees. Employees see employee
            // attendance but not fees, and see the attendance tile only when a teacher record is a
            // batch admin. Any other user type keeps the visibility set in the layout.
            switch (Edusense.defaultUser) {
                case "Student":
                    llEmpAtt.setVisibility(View.GONE);
                    fees.setVisibility(View.VISIBLE);
                    main_layout.setVisibility(View.VISIBLE);
                    break;
                case "Employee":
                    int role = Edusense.Role;
                    // The attendance tile is hidden first and only turned visible again by a
                    // batch-admin entry. For example, with three teacher records where only the
                    // second returns true from getBatchAdmin, the tile ends up visible, and the
                    // later entries never hide it again.
                    attendance.setVisibility(View.GONE);
                    if (Edusense.schoolData.getTeacherData().size() > 0) {
                        for (int teacherIndex = 0;
                             teacherIndex < Edusense.schoolData.getTeacherData().size();
                             teacherIndex++) {
                            if (Edusense.schoolData.getTeacherData().get(teacherIndex).getBatchAdmin()) {
                                attendance.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    llEmpAtt.setVisibility(View.VISIBLE);
                    fees.setVisibility(View.GONE);
                    main_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // assert only checks when assertions are enabled, so otherwise a null action bar fails on
        // the next line with a NullPointerException.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.report));
    }

    private void initListener() {
        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing status before startActivity makes a quick second tap on any tile do
                // nothing until onResume sets it true again.
                if (status) {
                    status = false;
                    Intent intent = new Intent(context, ReportAttendance.class);
                    startActivity(intent);
                }
            }
        });

        llEmpAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status) {
                    status = false;
                    Intent intent = new Intent(context, EmployeeAtterndaceReport.class);
                    // The current time is formatted by DateFormater.getGmtDateNew and turned into
                    // a string by concatenation; it is sent with the signed-in user's id as the
                    // teacher to report on.
                    String selectedTimeStamp = "" + DateFormater.getGmtDateNew(Calendar.getInstance().getTime());
                    intent.putExtra("selectedTimeStamp", selectedTimeStamp);
                    intent.putExtra("teacherID", Edusense.profileM.getUserId());

                    startActivity(intent);
                }
            }
        });
        fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status) {
                    status = false;
                    Intent intent = new Intent(context, ReportFeesPayment.class);
                    startActivity(intent);
                }
            }
        });
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status) {
                    status = false;
                    Intent intent = new Intent(context, ResultListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen with a slide animation. Returning true for every
            // item, handled or not, marks all menu selections as consumed.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first display and again on returning from a launched report,
        // re-arming every tile.
        status = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is started with the application instance on every onStart, so each return to
        // the foreground asks SyncService to start again.
        SyncService.startService(Edusense.getInstance());
    }


}
