/*
 * Follows a teacher from a lecture's details screen through period attendance. The lecture's
 * Intent comes from TimeTableFragmentTest's helpers, the take-attendance entry starts
 * AttendanceSubject, one student is toggled absent and the marks are submitted. The test then
 * checks the local period records by the lecture's SubjectM and stamp, the details entry's text
 * after a lifecycle cycle, and the server's copy for the slot.
 */
package com.garvalin.edusensenote.attendance.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.activity.ActivitySubjectDetails;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.timetable.fragments.TimeTableFragmentTest;
import com.garvalin.edusensenote.timetable.models.SubjectM;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.garvalin.edusensenote.attendance.Screens.confirm;
import static com.garvalin.edusensenote.attendance.Screens.row;
import static com.garvalin.edusensenote.attendance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A teacher takes the attendance of one lecture (period attendance). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceSubjectTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    @Test
    public void teacherTakesALecturesAttendanceFromItsDetails() throws Exception {
        // Sign-in and the lecture's Intent both come from TimeTableFragmentTest, so this test
        // opens the same Class 5 A lecture the timetable tests open.
        TimeTableFragmentTest.signInTeacher();
        Intent open = TimeTableFragmentTest.openLecture("Class 5 A");
        // The controller is kept so the details screen can be cycled after the save and read
        // again.
        ActivityController<ActivitySubjectDetails> details = Robolectric.buildActivity(ActivitySubjectDetails.class, open).setup();
        ActivitySubjectDetails lecture = details.get();
        // the school has period attendance on (school settings), so the entry shows
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.view_attendance).getVisibility());
        assertEquals(lecture.getString(R.string.take_attendance), text(lecture, R.id.msg_1));

        lecture.findViewById(R.id.take_attendance).performClick();
        Intent take = Shadows.shadowOf(lecture).getNextStartedActivity();
        assertEquals(AttendanceSubject.class.getName(), take.getComponent().getClassName());
        AttendanceSubject mark = Robolectric.buildActivity(AttendanceSubject.class, take).setup().get();
        Host.pass(500);
        // The title starts as batch name plus present/total (2/2). After one toggle it switches to
        // the attendance label with the count, " (1/2)".
        assertEquals("Class 5 A(2/2)", mark.getSupportActionBar().getTitle().toString());
        row((RecyclerView) mark.findViewById(R.id.recyclerView), "Diya Sharma").findViewById(R.id.mark_attendance).performClick();
        assertEquals(mark.getString(R.string.attendance) + " (1/2)", mark.getSupportActionBar().getTitle().toString());
        mark.findViewById(R.id.submit_attendance).performClick();
        confirm();
        Host.waitFor("the lecture's marks to be saved", 20, mark::isFinishing);
        assertEquals(mark.getString(R.string.attendace_save_success), ShadowToast.getTextOfLatestToast());

        // The lecture travels as Gson JSON in the subjectM extra. Parsing it back gives the
        // SubjectM that the Database lookups take, together with the timeStamp extra.
        SubjectM subject = new Gson().fromJson(open.getStringExtra("subjectM"), SubjectM.class);
        long stamp = open.getLongExtra("timeStamp", 0);
        assertTrue(Database.getPeriodMarkAttendance(subject, stamp));
        assertFalse(Database.periodAttendance("2002", subject, stamp).getAtStatus());

        // back on the lecture the entry says it is taken
        details.pause().stop().restart().start().resume();
        assertEquals(lecture.getString(R.string.attendance_taken), text(lecture, R.id.msg_1));

        // The server is queried by day, slot and batch, and only the absent student's record is
        // expected.
        JSONArray held = new JSONObject(SignedInSync.erp("periodAttendanceSync", new JSONObject()
                .put("fromDate", stamp).put("slotId", subject.getSlotId()).put("batchId", "601"))).getJSONArray("data");
        assertEquals(1, held.length());
        assertEquals("2002", held.getJSONObject(0).getString("stUserId"));
        assertEquals("false", held.getJSONObject(0).getString("atStatus"));
    }
}
