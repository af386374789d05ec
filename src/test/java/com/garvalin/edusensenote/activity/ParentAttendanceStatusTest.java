/*
 * Checks the parent's view of attendance end to end. The parent's app syncs the settings of batch
 * 602, and the teacher's side posts an attendance mark through the erp call. A second sync brings
 * that mark onto the device, and the status screen opened from Home's attendance card shows it.
 * The test then uses the screen's date picker to check a Sunday and an earlier school day. The two
 * static helpers post the mark and open the screen, and both are package-visible.
 */
package com.garvalin.edusensenote.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.timetable.activity.TimeTableSubjectDetails;
import com.garvalin.edusensenote.utils.DateFormater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.Date;

import static com.garvalin.edusensenote.attendance.Screens.colour;
import static com.garvalin.edusensenote.attendance.Screens.lastSchoolDay;
import static com.garvalin.edusensenote.attendance.Screens.pickDate;
import static com.garvalin.edusensenote.attendance.Screens.row;
import static com.garvalin.edusensenote.attendance.Screens.schoolDayBefore;
import static com.garvalin.edusensenote.attendance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A parent sees the child's attendance of a day and the day's lectures. */
@RunWith(RobolectricTestRunner.class)
public class ParentAttendanceStatusTest {

    /**
     * Phone number that signs in the parent of student 2004 in batch 602.
     */
    static final String ANIL = "9000000003";   // parent of 2004 Isha Verma, batch 602 "Class 6 B"

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    /** The class teacher's app marks the day of batch 602 with Isha absent. */
    static void teacherMarksIshaAbsent(long stamp) throws Exception {
        // The ids are built from the stamp plus a fixed suffix: stamp 1000 gives attendanceId
        // 1000112004 and randomno 3001_1000112004. atStatus false marks the student absent.
        JSONObject isha = new JSONObject().put("stUserId", "2004").put("attendanceDate", stamp)
                .put("attendanceId", stamp + "112004").put("randomno", "3001_" + stamp + "112004")
                .put("atStatus", false).put("schoolId", "50788").put("batchId", "602");
        // The mark carries a one-student attendance list and an empty cardStatistics array.
        JSONObject reply = new JSONObject(SignedInSync.erp("attendanceMark", new JSONObject()
                .put("attendanceDate", stamp).put("batchId", "602").put("attendance", new JSONArray().put(isha))
                .put("cardStatistics", new JSONArray())));
        // The reply's msgType must be the string true for the mark to count as accepted.
        assertEquals("true", reply.getString("msgType"));
    }

    /** Home's attendance card opens the status screen. */
    static ParentAttendanceStatus openStatus() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Host.pass(300) lets Home settle before its attendance card is clicked.
        Host.pass(300);
        home.findViewById(R.id.bglayout).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ParentAttendanceStatus.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ParentAttendanceStatus.class, next).setup().get();
    }

    @Test
    public void parentSeesTheMarkedDayAfterSyncAndTheDaysLectures() throws Exception {
        SignedInSync.signIn(ANIL);
        // The first sync is done once the batch settings are on the device, since lastSchoolDay
        // needs them to tell school days from holidays.
        SignedInSync.sync(() -> Database.getBatchSettings("602", "50788") != null);
        Calendar day = lastSchoolDay("602");
        // The same GMT stamp is used for the mark and for both lookups, so they all refer to one
        // day.
        final long stamp = DateFormater.getGmtDate(day.getTime());
        teacherMarksIshaAbsent(stamp);
        // The second sync is done once the device holds an attendance record for student 2004 on
        // that stamp.
        SignedInSync.sync(() -> Database.isStudentPresent("2004", String.valueOf(stamp), "602") != null);

        ParentAttendanceStatus status = openStatus();
        // The screen opens on today's date, so the picker is needed only when the last school day
        // is an earlier day.
        if (stamp != DateFormater.getGmtDate(new Date())) {
            pickDate(status, day);   // today is no school day
        }
        assertEquals(status.getString(R.string.absent), text(status, R.id.text_head));
        // Absent is shown both by the heading text and by a red background on the card.
        assertEquals(status.getResources().getColor(R.color.colorRed), colour(status.findViewById(R.id.bglayout)));

        // the day's lectures of Class 6 B, in time order; a lecture opens its details
        RecyclerView lectures = status.findViewById(R.id.timetable_recycler);
        // Two lectures are expected, and row() throws if either the Mathematics row or the English
        // row is missing.
        assertEquals(2, lectures.getAdapter().getItemCount());
        View maths = row(lectures, "Mathematics");
        row(lectures, "English");
        maths.findViewById(R.id.sub_holder_layout).performClick();
        Intent details = Shadows.shadowOf(status).getNextStartedActivity();
        assertEquals(TimeTableSubjectDetails.class.getName(), details.getComponent().getClassName());
        // The details intent carries the same stamp and the subject as JSON.
        assertEquals(stamp, details.getLongExtra("timeStamp", 0));
        assertTrue(details.getStringExtra("subjectM").contains("\"subject\":\"Mathematics\""));

        // a Sunday, the school's weekly holiday: no lectures are left showing
        Calendar sunday = (Calendar) day.clone();
        // Steps back one day at a time to the nearest Sunday on or before the last school day.
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            sunday.add(Calendar.DATE, -1);
        }
        pickDate(status, sunday);
        // On a holiday the whole timetable container is GONE, not merely empty.
        assertEquals(View.GONE, status.findViewById(R.id.timetable_parent).getVisibility());

        // a school day before it was not marked
        pickDate(status, schoolDayBefore("602", day));
        // schoolDayBefore starts looking from the day before the marked day, so the day it finds
        // has no mark.
        assertEquals(status.getString(R.string.attendance_not_marked), text(status, R.id.text_head));
    }
}
