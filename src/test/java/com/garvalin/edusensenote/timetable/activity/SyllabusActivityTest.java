/*
 * A teacher is signed in through the timetable test helpers, a lecture's subject details are
 * opened, and the syllabus button is followed to SyllabusActivity, whose list must show the
 * subject's three topics. The stubs server starts once per class, and every test signs out
 * afterwards to wipe local tables and Cognito records.
 */
package com.garvalin.edusensenote.timetable.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.activity.ActivitySubjectDetails;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.timetable.fragments.TimeTableFragmentTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static com.garvalin.edusensenote.attendance.Screens.row;
import static org.junit.Assert.assertEquals;

/** The syllabus of a lecture's subject. */
@RunWith(RobolectricTestRunner.class)
public class SyllabusActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    @Test
    public void theLecturesSyllabusListsTheSubjectsTopics() throws Exception {
        TimeTableFragmentTest.signInTeacher();
        Intent open = TimeTableFragmentTest.openLecture("Class 5 A");
        ActivitySubjectDetails lecture = Robolectric.buildActivity(ActivitySubjectDetails.class, open).setup().get();
        lecture.findViewById(R.id.view_syllabus).performClick();
        // Robolectric only records the started activity, so the test takes its intent and builds
        // the screen itself.
        Intent syllabus = Shadows.shadowOf(lecture).getNextStartedActivity();
        assertEquals(SyllabusActivity.class.getName(), syllabus.getComponent().getClassName());
        // The subject id travels as a string extra, not a number.
        assertEquals("701", syllabus.getStringExtra("subject_id"));

        SyllabusActivity topics = Robolectric.buildActivity(SyllabusActivity.class, syllabus).setup().get();
        RecyclerView list = topics.findViewById(R.id.syllabus_recycler);
        // Topics load after setup, so the adapter may be null or empty at first. The wait requires
        // exactly three items, so missing or extra topics time out.
        Host.waitFor("the topics", 20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, "Reading: The Brave Little Sparrow");
        row(list, "Nouns and pronouns");
        row(list, "Letter writing");
    }
}
