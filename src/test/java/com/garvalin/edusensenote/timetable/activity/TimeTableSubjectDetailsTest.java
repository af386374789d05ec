/*
 * Checks, under Robolectric, that a signed-in parent who opens a lecture from the child's
 * timetable sees its remarks, its attached file and the child's absence. The test posts a class
 * activity and a period attendance record through SignedInSync.erp. It syncs until the Database
 * reports both for the subject and day. It then moves HomeActivity's pager to the timetable page,
 * taps the lecture row, and builds TimeTableSubjectDetails from the intent that tap started.
 * StubsServer starts once for the class, and every test ends by signing out.
 */
package com.garvalin.edusensenote.timetable.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.garvalin.edusensenote.attendance.Screens.lastSchoolDay;
import static com.garvalin.edusensenote.attendance.Screens.pickDate;
import static com.garvalin.edusensenote.attendance.Screens.row;
import static com.garvalin.edusensenote.attendance.Screens.shows;
import static com.garvalin.edusensenote.attendance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A parent opens a lecture of the child's timetable: the class activity and the lecture's attendance. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableSubjectDetailsTest {

    static final String PRIYA = "9000000002";   // parent of 2002 Diya Sharma (601 "Class 5 A") and 2003

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    @Test
    public void parentSeesTheLecturesRemarksFilesAndAttendance() throws Exception {
        SignedInSync.signIn(PRIYA);
        // Sync keeps running until the predicate holds, here until the settings of batch 601 in
        // school 50788 are in the Database.
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null);
        Calendar day = lastSchoolDay("601");
        // stamp is the day as DateFormater.getGmtDate gives it. The same number keys the activity,
        // the attendance ids and the Database lookups below, and creationDate sends it multiplied
        // by 1000.
        long stamp = DateFormater.getGmtDate(day.getTime());
        // The slot id joins batch, slot 1 and the short weekday name, so a Monday gives
        // "601-1-Mon". Locale.ENGLISH keeps the weekday part the same whatever the device
        // language.
        String slotId = "601-1-" + new SimpleDateFormat("EEE", Locale.ENGLISH).format(day.getTime());
        // periodId joins slot, day stamp and batch: with stamp 1700000000 on a Monday it is
        // "601-1-Mon_1700000000_601".
        String periodId = slotId + "_" + stamp + "_601";

        // the teacher's app records the English lecture: remarks with a file, and Diya absent
        JSONObject file = new JSONObject().put("fileName", "worksheet.pdf").put("name", "worksheet.pdf")
                .put("sName", "activity_601_worksheet.pdf").put("path", "http://cdn.example/activity_601_worksheet.pdf")
                .put("fileType", "application/pdf").put("size", "2048");
        // The ERP answers with JSON, and its msgType must read "true" for the upload to count.
        // activityId goes out empty, while randomno and periodId carry the same period id.
        assertEquals("true", new JSONObject(SignedInSync.erp("activityfiles", new JSONObject().put("activityId", "")
                .put("randomno", periodId).put("batchId", "601").put("slotId", slotId).put("creationDate", stamp * 1000)
                .put("description", "Letter writing practice").put("files", new JSONArray().put(file))
                .put("periodId", periodId))).getString("msgType"));
        // attendanceId and randomno are built from stamp and fixed suffixes. atStatus false
        // records user 2002 absent, and the same periodId and slotId tie the record to the posted
        // lecture.
        JSONObject diya = new JSONObject().put("attendanceId", stamp + "422002").put("randomno", "3001_" + stamp + "422002")
                .put("atStatus", false).put("attendanceDate", stamp).put("batchId", "601").put("schoolId", "50788")
                .put("periodId", periodId).put("stUserId", "2002").put("slotId", slotId).put("teacherId", "3001");
        assertEquals("true", new JSONObject(SignedInSync.erp("periodAttendance", new JSONObject().put("attendanceDate", stamp)
                .put("batchId", "601").put("slotId", slotId).put("periodId", periodId)
                .put("attendance", new JSONArray().put(diya)))).getString("msgType"));
        // The Database lookups below take this SubjectM together with stamp. It carries the slot
        // id and batch 601 that were posted above.
        SubjectM english = new SubjectM("English", 32400, 35100, "Meera Iyer", "3001", slotId, "601", "701", "Class 5 A", "");
        // Syncs until the activity is stored, the period counts as marked, and user 2002's
        // attendance reads 0, the value expected for the absent record just posted.
        SignedInSync.sync(() -> Database.getActivityData(english, stamp) != null
                && Database.getPeriodMarkAttendance(english, stamp) && Database.getPeriodAttendance(english, "2002", stamp) == 0);

        // the child's timetable (home's Timetable tab) marks the lecture absent; a tap opens it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Host.pass lets 300 ms of queued work run so the pager exists before page 2, the
        // timetable page, is selected.
        Host.pass(300);
        HomeActivity.main_pager.setCurrentItem(2);
        Host.pass(300);
        // The timetable opens on today, so the date picker is used only when the last school day
        // is a different day.
        if (stamp != DateFormater.getGmtDate(new Date())) {
            pickDate(home, day);
        }
        View lecture = row((RecyclerView) home.findViewById(R.id.timetable_recycler), "English");
        assertTrue(shows(lecture, home.getString(R.string.absent)));
        lecture.findViewById(R.id.sub_holder_layout).performClick();
        // The click only starts an activity, so the intent is read from the shadow. Its subjectM
        // extra is the lecture as Gson JSON, and that lecture must carry the slot posted above.
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(TimeTableSubjectDetails.class.getName(), open.getComponent().getClassName());
        assertEquals(slotId, new Gson().fromJson(open.getStringExtra("subjectM"), SubjectM.class).getSlotId());

        // Building the details screen from that same intent makes it show the lecture the
        // timetable passed.
        TimeTableSubjectDetails details = Robolectric.buildActivity(TimeTableSubjectDetails.class, open).setup().get();
        assertEquals("Letter writing practice", text(details, R.id.remarks_text));
        assertEquals(details.getString(R.string.absent), text(details, R.id.tx_attendence));
        // One child view per attached file, and the posted activity has exactly one.
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.attachment_file_layout)).getChildCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.remark_attachment).getVisibility());
    }
}
