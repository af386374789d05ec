/*
 * Checks that a teacher's home timetable page lists the day's two lectures and that tapping one
 * starts ActivitySubjectDetails with that lecture's data. signInTeacher and openLecture are public
 * and static so other tests can reuse the same sign-in and navigation. openLecture stores the
 * HomeActivity it builds in the static home field, and the test reads that field afterwards, so
 * openLecture must run before home is used. StubsServer starts once for the class, and each test
 * signs out afterwards.
 */
package com.garvalin.edusensenote.timetable.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.activity.ActivitySubjectDetails;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.Date;

import static com.garvalin.edusensenote.attendance.Screens.lastSchoolDay;
import static com.garvalin.edusensenote.attendance.Screens.pickDate;
import static com.garvalin.edusensenote.attendance.Screens.row;
import static com.garvalin.edusensenote.attendance.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher's day activity (the home Activity tab) lists the day's lectures. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableFragmentTest {

    static final String MEERA = "9000000011";   // English in 601 "Class 5 A" (09:00) and 602 "Class 6 B" (09:45)

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    /** The home screen openLecture went through. */
    public static HomeActivity home;

    /** Signs the teacher in and syncs until the settings of batches and school are on the device. */
    public static void signInTeacher() throws Exception {
        SignedInSync.signIn(MEERA);
        // Both the batch settings and the school settings must be on the device before home is
        // built. Sync keeps polling until this predicate holds.
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null
                && Database.getSchoolSettings("50788") != null);
    }

    /**
     * Home's Activity tab on the latest school day (picked when today is none), then a tap on the
     * lecture of the batch: the intent that opens the lecture's details.
     */
    public static Intent openLecture(String batchName) throws Exception {
        // Overwrites any earlier value of home, since every caller shares this static field.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pass(300);
        HomeActivity.main_pager.setCurrentItem(2);
        Host.pass(300);
        Calendar day = lastSchoolDay("601");
        // Both sides go through getGmtDate, the same conversion the intent's timeStamp extra is
        // checked against below. The picker is used only when the two differ.
        if (DateFormater.getGmtDate(day.getTime()) != DateFormater.getGmtDate(new Date())) {
            pickDate(home, day);
        }
        RecyclerView lectures = home.findViewById(R.id.timetable_recycler);
        // row picks the list entry that shows the batch name. The click goes to its
        // sub_holder_layout, the view that starts the details screen.
        row(lectures, batchName).findViewById(R.id.sub_holder_layout).performClick();
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void teacherSeesTheDaysLecturesAndOpensOne() throws Exception {
        signInTeacher();
        Intent open = openLecture("Class 6 B");
        RecyclerView lectures = home.findViewById(R.id.timetable_recycler);
        // Exactly two lectures on that day: the one in Class 5 A and the one in Class 6 B.
        assertEquals(2, lectures.getAdapter().getItemCount());
        View first = lectures.getChildAt(0);
        assertTrue(shows(first, "English") && shows(first, "Class 5 A") && shows(first, "09:00 AM"));
        assertTrue(shows(lectures.getChildAt(1), "Class 6 B"));

        assertEquals(ActivitySubjectDetails.class.getName(), open.getComponent().getClassName());
        SubjectM lecture = new Gson().fromJson(open.getStringExtra("subjectM"), SubjectM.class);
        // Opening "Class 6 B" must pass batch 602, subject 703 and position 1, its index in the
        // list.
        assertEquals("602", lecture.getBatchId());
        assertEquals("703", lecture.getSubjectId());
        // timeStamp must be the same day stamp the picker moved to. 0 is only the default returned
        // when the extra is missing.
        assertEquals(DateFormater.getGmtDate(lastSchoolDay("601").getTime()), open.getLongExtra("timeStamp", 0));
        assertEquals(1, open.getIntExtra("position", -1));
    }
}
