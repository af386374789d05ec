/*
 * Shows one stored reminder in full. It reads a reminder id and random number from the launching
 * intent, loads the reminder from the local database, and picks a detail layout by the reminder's
 * subject text. Each layout builder inflates its layout into parent_layout and fills it from the
 * reminder fields and from a JSON object held in the description. Most builders also record their
 * attachment container in llAttachments, which the attachment step then fills with views for the
 * matching note's files, so a builder must run before that step. The fees layout opens a payment
 * screen, gated by a flag that onResume re-arms.
 */
package com.garvalin.edusensenote.reminders.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.com.google.gson.Gson;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.PaymentActivity;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class ReminderDetails extends SuperActivity {
    private static final String TAG = ReminderDetails.class.getSimpleName();
    /**
     * Holds the layout inflated by the most recent builder; each builder replaces it.
     */
    View view;
    LinearLayout parent_layout;
    LayoutInflater layoutInflater;

    Toolbar toolbar;
    ActionBar actionBar;
    Context context;
    /**
     * Set by the builder that ran and read later by initAttachmentView as the parent for
     * attachment views; it stays null until a builder that looks it up has run.
     */
    private LinearLayout llAttachments;
    private NoteModel noteModel;
    /**
     * Pay-now gate: false by default, set true in onResume, and cleared by the first click, so
     * later clicks do nothing until the activity resumes again.
     */
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_details);
        // Application context, used below to obtain the inflater for the detail layouts.
        context = this.getApplicationContext();
        initToolbar();
        parent_layout = (LinearLayout) this.findViewById(R.id.parent_layout);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Runs after parent_layout and layoutInflater are assigned, since every builder uses both.
        initData();
    }

    private void initData() {
        try {
            // Both extras are read as strings. For the attachment lookup below, String.replace
            // removes every "R_", not only a leading one: "R_42" becomes "42".
            String reminder_id = getIntent().getStringExtra("id");
            String randomNo = getIntent().getStringExtra("randomNo");

            Reminders reminders = Database.getSingleReminder(reminder_id, randomNo);
            if (reminders != null) {
                // The subject text picks the layout. Matching is exact and case-sensitive, and
                // "Exam And Assessment" reuses the lecture layout. Any other subject falls to
                // initManual.
                switch (reminders.getSubject()) {
                    case "Extra Lecture":
                        initExtraLecture(reminders);
                        break;
                    case "Exam And Assessment":
                        initExtraLecture(reminders);
                        break;
                    case "Fees":
                        initFees(reminders);
                        break;
                    case "Meeting":
                        initMeeting(reminders);
                        break;
                    case "Event And Activity":
                        initEvent(reminders);
                        break;
                    case "Task And Assignment":
                        initTask(reminders);
                        break;
                    default:
                        initManual(reminders);
                        break;
                }
            }
            // Attachments are looked up by the ids without their "R_" prefix
            initAttachmentView(reminder_id.replace("R_", ""), randomNo.replace("R_", ""));
        } catch (Exception e) {
            // Any exception from the lookup, a builder or the attachment step ends up here. It is
            // only printed, and the screen stays as far as it was built.
            e.printStackTrace();
        }
    }

    private void initTask(Reminders reminders) {
        try {
            // Inflated without a parent and then attached; removeAllViews keeps parent_layout
            // holding only one detail layout.
            view = layoutInflater.inflate(R.layout.layout_remainder_task, null);
            parent_layout.removeAllViews();
            parent_layout.addView(view);
            RobotoTextView assignment_topic = (RobotoTextView) view.findViewById(R.id.assignment_topic);
            RobotoTextView assignment_date = (RobotoTextView) view.findViewById(R.id.assignment_date);
            RobotoTextView ass_message = (RobotoTextView) view.findViewById(R.id.ass_message);
            llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);

            // The description must be a JSON object with "message" and "subject" strings. A
            // missing key throws JSONException, caught below, and leaves the remaining fields
            // unset.
            JSONObject jsonObject = new JSONObject(reminders.getDescription());
            ass_message.setText(Html.fromHtml(jsonObject.getString("message")));
            assignment_topic.setText(jsonObject.getString("subject"));
            // The expiry date is in seconds and is scaled to milliseconds in long arithmetic:
            // "1500000000" gives 1500000000000 ms. A non-numeric value throws
            // NumberFormatException, which this catch does not cover, so it passes to initData's
            // catch and the attachment step is skipped.
            Date date = new Date(Long.parseLong(reminders.getExpiryDate()) * 1000);
            // The date text is day, short month and four-digit year joined by spaces, each part
            // from DateFormater.
            String sdate = DateFormater.getDD(date) + " " + DateFormater.getMMM(date) + " " + DateFormater.getYYYY(date);
            assignment_date.setText(sdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the layout for lecture and assessment reminders. The header shows the subject text,
     * so both cases share one layout with different headings.
     */
    private void initExtraLecture(Reminders reminders) {
        try {
            view = layoutInflater.inflate(R.layout.layout_remainder_lecture, null);
            parent_layout.removeAllViews();
            parent_layout.addView(view);
            RobotoTextView header_text = (RobotoTextView) view.findViewById(R.id.header_text);
            RobotoTextView batch_name = (RobotoTextView) view.findViewById(R.id.batch_name);
            RobotoTextView remainder_date = (RobotoTextView) view.findViewById(R.id.remainder_date);
            RobotoTextView time = (RobotoTextView) view.findViewById(R.id.time);
            llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
            llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
            RobotoTextView subject_name = (RobotoTextView) view.findViewById(R.id.subject_name);
            RobotoTextView remainder_time = (RobotoTextView) view.findViewById(R.id.remainder_time);
            RobotoTextView remainder_am_pm = (RobotoTextView) view.findViewById(R.id.reminder_am);
            RobotoTextView remainder_duration = (RobotoTextView) view.findViewById(R.id.remainder_duration);
            RobotoTextView remainder_msg = (RobotoTextView) view.findViewById(R.id.remainder_msg);
            header_text.setText(reminders.getSubject());
            batch_name.setText(reminders.getBatchName());
            JSONObject jsonObject = new JSONObject(reminders.getDescription());
            subject_name.setText(jsonObject.getString("subject"));
            // startTime is parsed and passed to the GMT formatters as is, without the
            // seconds-to-milliseconds scaling used for dates. Hour-minute and AM/PM go to separate
            // views.
            remainder_time.setText(DateFormater.getGMTHHMM(Long.parseLong(jsonObject.getString("startTime"))));
            remainder_am_pm.setText(DateFormater.getGMTAMPM(Long.parseLong(jsonObject.getString("startTime"))));
            // duration is shown exactly as stored.
            String duration = jsonObject.getString("duration");
            remainder_duration.setText(duration);
            remainder_msg.setText(Html.fromHtml(jsonObject.getString("message")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the event layout. It catches every Exception, so a bad number in the dates or times
     * stops the filling here, and initData still goes on to the attachment step.
     */
    private void initEvent(Reminders reminders) {
        try {
            view = layoutInflater.inflate(R.layout.layout_remainder_event, null);
            parent_layout.removeAllViews();
            parent_layout.addView(view);
            TextView header_text = (TextView) view.findViewById(R.id.header_text);
            TextView batch_name = (TextView) view.findViewById(R.id.batch_name);
            TextView remainder_date = (TextView) view.findViewById(R.id.remainder_date);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView title_name = (TextView) view.findViewById(R.id.title_name);
            TextView venu = (TextView) view.findViewById(R.id.venu);
            llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
            TextView remainder_startdate = (TextView) view.findViewById(R.id.remainder_startdate);
            TextView th_startdate = (TextView) view.findViewById(R.id.th);
            TextView month_startdate = (TextView) view.findViewById(R.id.month);
            TextView remainder_enddate = (TextView) view.findViewById(R.id.remainder_enddate);
            TextView th_enddate = (TextView) view.findViewById(R.id.end_th);
            TextView month_enddate = (TextView) view.findViewById(R.id.end_month);
            TextView start_time = (TextView) view.findViewById(R.id.start_time);
            TextView start_am = (TextView) view.findViewById(R.id.am);
            TextView end_time = (TextView) view.findViewById(R.id.end_time);
            TextView end_am = (TextView) view.findViewById(R.id.end_am);
            TextView remainder_msg = (TextView) view.findViewById(R.id.remainder_msg);
            header_text.setText(reminders.getSubject());
            batch_name.setText(reminders.getBatchName());
            JSONObject jsonObject = new JSONObject(reminders.getDescription());
            title_name.setText(jsonObject.getString("title"));
            venu.setText(jsonObject.getString("venue"));
            // startDate and endDate are in seconds. Each is scaled by 1000 and re-parsed for every
            // view: the day, its suffix from getDayOfMonthSuffix applied to that day string, and
            // the short month.
            remainder_startdate.setText(DateFormater.getDD(new Date(Long.parseLong(jsonObject.getString("startDate")) * 1000)));
            th_startdate.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(new Date(Long.parseLong(jsonObject.getString("startDate")) * 1000))));
            month_startdate.setText(DateFormater.getMMM(new Date(Long.parseLong(jsonObject.getString("startDate")) * 1000)));
            remainder_enddate.setText(DateFormater.getDD(new Date(Long.parseLong(jsonObject.getString("endDate")) * 1000)));
            th_enddate.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(new Date(Long.parseLong(jsonObject.getString("endDate")) * 1000))));
            month_enddate.setText(DateFormater.getMMM(new Date(Long.parseLong(jsonObject.getString("endDate")) * 1000)));
            // startTime and endTime go to the GMT formatters unscaled, each split into a time view
            // and an AM/PM view.
            start_time.setText(DateFormater.getGMTHHMM(Long.parseLong(jsonObject.getString("startTime"))));
            start_am.setText(DateFormater.getGMTAMPM(Long.parseLong(jsonObject.getString("startTime"))));
            end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(jsonObject.getString("endTime"))));
            end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(jsonObject.getString("endTime"))));
            remainder_msg.setText(Html.fromHtml(jsonObject.getString("message")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the meeting layout. The meeting date comes from the reminder's expiry date in
     * seconds, not from the JSON.
     */
    private void initMeeting(Reminders reminders) {
        try {
            view = layoutInflater.inflate(R.layout.layout_remainder_meeting, null);
            parent_layout.removeAllViews();
            parent_layout.addView(view);
            TextView header_text = (TextView) view.findViewById(R.id.header_text);
            TextView batch_name = (TextView) view.findViewById(R.id.batch_name);
            TextView remainder_date = (TextView) view.findViewById(R.id.remainder_date);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView meeting_date = (TextView) view.findViewById(R.id.meeting_date);
            TextView meeting_time = (TextView) view.findViewById(R.id.meeting_time);
            TextView remainder_msg = (TextView) view.findViewById(R.id.remainder_msg);
            llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
            header_text.setText(reminders.getSubject());
            batch_name.setText(reminders.getBatchName());
            JSONObject jsonObject = new JSONObject(reminders.getDescription());
            Date mdate = new Date(Long.parseLong(reminders.getExpiryDate()) * 1000);
            // The year here comes from getYY, while the other layouts use getYYYY.
            String smdate = DateFormater.getDD(mdate) + " " + DateFormater.getMMM(mdate) + " " + DateFormater.getYY(mdate);
            meeting_date.setText(smdate);
            // Time and AM/PM are joined with a space into one view; startTime is passed unscaled.
            meeting_time.setText(DateFormater.getGMTHHMM(Long.parseLong(jsonObject.getString("startTime"))) + " " + DateFormater.getGMTAMPM(Long.parseLong(jsonObject.getString("startTime"))));
            remainder_msg.setText(Html.fromHtml(jsonObject.getString("message")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the fees layout with a pay-now button. The amount is captured in a final local so the
     * click handler can pass it on.
     */
    private void initFees(Reminders reminders) {
        try {
            view = layoutInflater.inflate(R.layout.layout_remainder_fees, null);
            parent_layout.removeAllViews();
            parent_layout.addView(view);
            RobotoTextView header_text = (RobotoTextView) view.findViewById(R.id.header_text);
            RobotoTextView remainder_date = (RobotoTextView) view.findViewById(R.id.remainder_date);
            RobotoTextView fees_type = (RobotoTextView) view.findViewById(R.id.fees_type);
            RobotoTextView amount_payable = (RobotoTextView) view.findViewById(R.id.amount_payable);
            RobotoTextView duedate = (RobotoTextView) view.findViewById(R.id.duedate);
            Button pay_now = (Button) view.findViewById(R.id.pay_now);
            header_text.setText(reminders.getSubject());
            String sdate;
            // createDate is parsed as milliseconds with no scaling, unlike the expiry date below.
            // The text is the day with its suffix, then a space and the short month.
            Date date = new Date(Long.parseLong(reminders.getCreateDate()));
            sdate = DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date);
            remainder_date.setText(sdate);
            JSONObject jsonObject = new JSONObject(reminders.getDescription());

            // amount is kept as the raw JSON string and is shown and forwarded unchanged.
            final String feesAmount = jsonObject.getString("amount");
            amount_payable.setText(feesAmount);
            Date fdate = new Date(Long.parseLong(reminders.getExpiryDate()) * 1000);
            String sfdate = DateFormater.getDD(fdate) + " " + DateFormater.getMMM(fdate) + " " + DateFormater.getYYYY(fdate);
            // The fees_type view shows the HTML-rendered message.
            fees_type.setText(Html.fromHtml(jsonObject.getString("message")));
            duedate.setText(sfdate);
            pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "Fees Pay");
                    // status guards against opening the payment screen twice before onResume
                    if (status) {
                        status = false;
                        Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                        // PaymentActivity receives the amount string under the "totalAmount"
                        // extra.
                        intent.putExtra("totalAmount", feesAmount);
                        startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
            // Catches every Exception, so failures here, including bad numbers, do not reach
            // initData's catch.
            e.printStackTrace();
        }
    }

    /**
     * Fallback layout for any subject not matched in initData; the subject text itself becomes the
     * topic heading.
     */
    private void initManual(Reminders reminders) {
        try {
            view = layoutInflater.inflate(R.layout.layout_remainder_manual, null);
            parent_layout.removeAllViews();
            parent_layout.addView(view);
            llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
            RobotoTextView assignment_topic = (RobotoTextView) view.findViewById(R.id.assignment_topic);
            RobotoTextView assignment_date = (RobotoTextView) view.findViewById(R.id.assignment_date);
            RobotoTextView ass_message = (RobotoTextView) view.findViewById(R.id.ass_message);
            RobotoTextView ass_title = (RobotoTextView) view.findViewById(R.id.ass_title);
            assignment_topic.setText(reminders.getSubject());
            JSONObject jsonObject = new JSONObject(reminders.getDescription());
            // Both title and message are rendered from HTML. A missing key throws JSONException
            // and leaves later fields unset.
            ass_title.setText(Html.fromHtml(jsonObject.getString("title")));
            ass_message.setText(Html.fromHtml(jsonObject.getString("message")));
            Date fdate = new Date(Long.parseLong(reminders.getExpiryDate()) * 1000);
            String sfdate = DateFormater.getDD(fdate) + " " + DateFormater.getMMM(fdate) + " " + DateFormater.getYYYY(fdate);
            assignment_date.setText(sfdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, so getSupportActionBar returns the bar it
        // now manages.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        // Shows the up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.reminders));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled: it closes the screen and plays the slide animations. True
        // is returned for every item, so no selection is passed on.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the pay-now gate each time the screen returns to the foreground, for example
        // after coming back from PaymentActivity.
        status = true;
    }

    /**
     * Returns true only when the note has at least one file and all of them are added. An empty
     * file list or any exception gives false.
     */
    private boolean initAttachmentView(String notificationId, String randomNo) {
        // Reads the note keyed by the prefix-stripped ids from initData.
        noteModel = Database.getSingleNote(notificationId, randomNo);
        try {
            if (noteModel.getArrayFiles().length() > 0) {
                Gson gson = new Gson();
                for (int i = 0; i < noteModel.getArrayFiles().length(); i++) {
                    // Each array element is turned back into a JSON string and mapped onto Files
                    // with Gson.
                    Files files = gson.fromJson(noteModel.getArrayFiles().getJSONObject(i).toString(), Files.class);
                    // Views are appended to the container of the layout built earlier and labelled
                    // "Sent" or "Received" by the note's sent flag. If an element fails midway,
                    // the views already added stay and false is returned.
                    llAttachments.addView(CustomViews.getComposeView(files, noteModel.getSent() ? "Sent" : "Received", null));
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
