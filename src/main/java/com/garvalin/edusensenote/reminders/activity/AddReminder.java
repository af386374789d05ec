/*
 * Activity for writing a manual reminder: the user enters a title and message, picks a date no
 * earlier than the stored current-date timestamp, and saves after confirming in a dialog. onCreate
 * binds the views, sets up the toolbar, seeds today's date and the optional period id, then
 * attaches the date-picker listener. initData must run after initView because it writes to
 * start_date_text. Saving builds a JSON record from the fields and the static Edusense session
 * values, hands it to Database.insertReminder, then closes the screen after a delay.
 */
package com.garvalin.edusensenote.reminders.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AddReminder extends SuperActivity {
    private static final String TAG = AddReminder.class.getSimpleName();
    MaterialEditText title, description_compose;
    Toolbar toolbar;
    ActionBar actionBar;
    AlertDialog.Builder alertDialog;
    TextView start_date_text;
    LinearLayout start_date;
    /**
     * Created once in onCreate and never moved, so the date picker always opens on the day the
     * screen was created, not on the last chosen date.
     */
    Calendar calendar;
    String selecteddate;
    /**
     * Empty unless the launching intent carries a "fromActivity" extra; it is sent as periodId in
     * the saved record.
     */
    String periodId = "";
    /**
     * timeStamp is the chosen reminder date and todayTimeStamp is its lower bound; both start from
     * Config.CURRENT_DATE_TIMESTAMP.
     */
    long timeStamp, todayTimeStamp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remainder);
        calendar = Calendar.getInstance();
        initView();
        initToolbar();
        initData();
        initListener();
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("fromActivity")) {
                periodId = getIntent().getStringExtra("fromActivity");
            }
        }
        // The label text comes from the device clock, while the stored timestamps come from
        // Config, so the two are read from different sources.
        Date date = new Date();
        String date_dd = DateFormater.getDD(date);
        String month = DateFormater.getMMM(date);
        String year = DateFormater.getYYYY(date);
        timeStamp = todayTimeStamp = Config.CURRENT_DATE_TIMESTAMP;
        selecteddate = date_dd + " " + month + " " + year;
        start_date_text.setText(selecteddate);
    }

    private void initListener() {
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is pre-set to the calendar's fields, which keep their zero-based
                // month as DatePickerDialog expects.
                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                final int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(AddReminder.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                        int day = selectedDay;
                        // DatePicker months are zero-based, so one is added before building the
                        // day/month/year string; for example, selectedMonth 0 becomes month 1.
                        int month = selectedMonth + 1;
                        int year = selectedYear;
                        try {
                            String the_date = String.valueOf(day + "/" + month + "/" + year);
                            Date date = DateFormater.format2.parse(the_date);
                            // A date before todayTimeStamp shows a toast and leaves timeStamp and
                            // the label unchanged; the current day passes because the check is
                            // strictly less-than.
                            if (DateFormater.getGmtDate(date) < todayTimeStamp) {
                                Toast.makeText(getApplicationContext(), "Previous date not allowed", Toast.LENGTH_SHORT).show();
                            } else {
                                timeStamp = DateFormater.getGmtDate(date);
                                String month1 = DateFormater.getMMM(date);
                                String year1 = DateFormater.getYYYY(date);
                                String date_dd = DateFormater.getDD(date);
                                selecteddate = date_dd + " " + month1 + " " + year1;
                                start_date_text.setText(selecteddate);
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed, so the previous selection stays in
                            // place.
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();
            }
        });
    }


    /**
     * Inserts the record at once, then waits two seconds on a background thread before finishing,
     * so the saving toast appears while the screen is still open.
     */
    private void saveReminderData() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.saving_reminder), Toast.LENGTH_SHORT).show();
        Database.insertReminder(null, getObject());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    finish();
                    overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds the saved record. Title, chosen date and message are nested and stored as a JSON
     * string under "description". One creation time in milliseconds is reused for notificationId,
     * randomno and creationDate, and expiryDate equals the chosen date. Any exception is printed,
     * and the object is returned partly filled.
     */
    private JSONObject getObject() {
        JSONObject object = new JSONObject();
        try {
            Date date = new Date();
            JSONObject description = new JSONObject();
            description.put("title", title.getText().toString());
            description.put("date", timeStamp);
            description.put("message", description_compose.getText().toString());
            object.put("notificationId", date.getTime());
            object.put("randomno", date.getTime());
            object.put("subject", "Manual Reminder");
            object.put("description", description.toString());
            object.put("creationDate", date.getTime());
            object.put("expiryDate", timeStamp);
            object.put("toUserId", Edusense.id);
            object.put("schoolId", Edusense.schoolId);
            object.put("type", Edusense.defaultUser);
            object.put("template", true);
            object.put("periodId", periodId);
            // Batch fields depend on the session: a Student uses the child's batch, other users
            // take the selected batch unless Role is 3 or 7, and those two roles get empty
            // strings.
            if (Edusense.defaultUser.equals("Student")) {
                object.put("batchId", Edusense.childData.getBatchId());
                object.put("batchName", Edusense.childData.getbatchName());
            } else if (Edusense.Role != 3 && Edusense.Role != 7) {
                object.put("batchId", Edusense.batchData.getId());
                object.put("batchName", Edusense.batchData.getBatchName());
            } else {
                object.put("batchId", "");
                object.put("batchName", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    private void initView() {
        title = (MaterialEditText) findViewById(R.id.title);
        start_date_text = (TextView) findViewById(R.id.start_date_text);
        start_date = (LinearLayout) findViewById(R.id.start_date);
        description_compose = (MaterialEditText) findViewById(R.id.description_compose);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.add_reminder));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        // The action_save item handled below comes from the edit_profile menu inflated here.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the screen with the same slide animation used after saving.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            case R.id.action_save:
                // Either a title or a message is enough, so an empty title with a non-empty
                // message still reaches the confirm dialog; only when both are empty does the
                // please-fill toast show.
                if (!TextUtils.isEmpty(title.getText().toString()) || !TextUtils.isEmpty(description_compose.getText().toString())) {
                    alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage(getResources().getString(R.string.do_save_reminder));
                    alertDialog.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saving happens only after the positive button is pressed; cancel
                            // just dismisses the dialog.
                            saveReminderData();
                        }
                    });
                    alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_fill), Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
