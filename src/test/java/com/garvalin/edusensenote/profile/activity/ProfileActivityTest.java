/*
 * Robolectric tests of the profile screen, run against a stub server that is started once for the
 * class. The parent test first records four attendance marks for the child's batch through the ERP
 * call in markIsha, then signs in and checks the profile fields and the attendance statistics, so
 * the marks must be sent before the screen loads. The teacher test follows the profile's button to
 * the assigned-class list and then to one class's student list. texts gathers the shown strings of
 * a view tree and text reads one TextView by id.
 */
package com.garvalin.edusensenote.profile.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile, statistics (statisticsReport) and the assigned classes with their students. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // The server must be up before any test signs in or sends an ERP request, so it is started
        // in @BeforeClass rather than per test.
        StubsServer.start();
    }

    /**
     * Walks the tree depth-first in pre-order, so the strings come out in layout order. A view
     * that is not VISIBLE cuts off its whole subtree, so a GONE layout holding a TextView "x" adds
     * nothing. Empty texts are skipped. The list passed in is filled and returned, which lets
     * callers write texts(root, new ArrayList<String>()) inline.
     */
    static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view under root has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Class 6 B's attendance of a day as its teacher marks it: Isha (2004) there or not. */
    private static void markIsha(String day, boolean present) throws Exception {
        // Turns the ISO day into epoch seconds at UTC midnight. For example, epoch day 20000 gives
        // 20000 * 86400 = 1728000000.
        long date = java.time.LocalDate.parse(day).toEpochDay() * 86400;
        // Sends one attendance entry for student 2004 in batch 602. atStatus is sent as the string
        // "true" or "false". attendanceId and randomno are built from the student and the date, so
        // each marked day gets its own identifiers.
        JSONObject reply = new JSONObject(SignedInSync.erp("attendanceMark", new JSONObject()
                .put("attendanceDate", date).put("batchId", "602")
                .put("attendance", new JSONArray().put(new JSONObject().put("stUserId", "2004")
                        .put("attendanceDate", date).put("attendanceId", "a-2004-" + date).put("randomno", "r-2004-" + date)
                        .put("atStatus", String.valueOf(present)).put("schoolId", "50788").put("batchId", "602")))));
        // The test fails at once unless the ERP reply carries msgType "true". Later statistics
        // assertions therefore never run on a mark the server refused.
        assertEquals("true", reply.getString("msgType"));
    }

    @Test
    public void parentSeesTheChildsProfileAndStatistics() throws Exception {
        // Three present days and one absent day give the expected 4 marked, 3 present and 3 / 4 =
        // 75% below.
        markIsha("2025-04-07", true);
        markIsha("2025-04-08", false);
        markIsha("2025-04-09", true);
        markIsha("2025-04-10", true);
        SignedIn.as("9000000003");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The statistics arrive after the screen is built, so the test waits, with 20 as the
        // limit, until the loading panel is GONE. Reading the fields before that would see
        // unfilled values.
        Host.waitFor("the statistics", 20, () -> profile.findViewById(R.id.loadingpanel).getVisibility() == View.GONE);
        // Runs whatever the load posted to the main thread, so the fields hold their final text.
        ShadowLooper.idleMainLooper();
        View root = profile.getWindow().getDecorView();

        // the child in the cover flow, the profile tab
        List<String> shown = texts(root, new ArrayList<String>());
        // The whole list is the failure message, so a missing entry shows what was actually on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Isha", "Class 6 B", "Profile", "Statistics")));
        assertEquals("30 Jul 2014", text(root, R.id.dob));
        assertEquals("Female", text(root, R.id.gender));
        assertEquals("Anil Verma", text(root, R.id.parent_name));
        assertEquals("9000000003", text(root, R.id.mob_no));
        // the statistics the school counted: 3 of 4 marked days present
        assertEquals("4", text(root, R.id.tv_marked_days));
        assertEquals("3", text(root, R.id.no_of_days_present));
        // 3 of 4 marked days is shown as "(75%)", with the brackets, and rated "Good".
        assertEquals("(75%)", text(root, R.id.present_percent));
        assertEquals("Good", text(root, R.id.performance));
        // The count of working days depends on the current date, so only a lower bound is checked:
        // the four marked days must be among them.
        int workingDays = Integer.parseInt(text(root, R.id.tv_working_days));
        assertTrue(String.valueOf(workingDays), workingDays >= 4);
    }

    @Test
    public void teacherOpensAssignedClassesAndTheirStudents() throws Exception {
        SignedIn.as("9000000011");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // No wait on the loading panel here; idling the main looper is enough for the teacher's
        // fields.
        ShadowLooper.idleMainLooper();
        View root = profile.getWindow().getDecorView();
        assertEquals("Class 5 A", text(root, R.id.classess));
        assertEquals("22 College Road, Pune", text(root, R.id.address));
        // a teacher's statistics: every school day marked, she was away on none
        String workingDays = text(root, R.id.tv_working_days);
        assertTrue(Integer.parseInt(workingDays) > 0);
        assertEquals(workingDays, text(root, R.id.tv_marked_days));
        assertEquals(workingDays, text(root, R.id.no_of_days_present));
        assertEquals("(100%)", text(root, R.id.present_percent));

        root.findViewById(R.id.button_view).performClick();
        // Robolectric records activity starts instead of running them; this pops the intent sent
        // by the button click.
        Intent opened = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(AssignedClass.class.getName(), opened.getComponent().getClassName());

        // The activity is built from the recorded intent, so it receives the same extras the click
        // supplied.
        AssignedClass classes = Robolectric.buildActivity(AssignedClass.class, opened).setup().get();
        RecyclerView list = classes.findViewById(R.id.recyclerview);
        // A RecyclerView only creates child views for its items once it is measured and laid out.
        // Without these two calls getChildCount() stays 0 and nothing is found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> classList = texts(list, new ArrayList<String>());
        // These are two class cards: the class-teacher class with its student count, then the
        // subject class with its subject and count. subList(0, 9) ignores any text after the first
        // nine.
        assertEquals(Arrays.asList("Class 5 A", "Class teacher", "2", "Students", "Class 6 B", "Subject teacher", "English", "2", "Students"),
                classList.subList(0, 9));
        // The first card is the class-teacher class, whose student list must carry batchId 601.
        list.getChildAt(0).performClick();
        opened = Shadows.shadowOf(classes).getNextStartedActivity();
        assertEquals(StudentList.class.getName(), opened.getComponent().getClassName());
        StudentList students = Robolectric.buildActivity(StudentList.class, opened).setup().get();
        RecyclerView studentList = students.findViewById(R.id.recyclerview);
        studentList.measure(0, 0);
        studentList.layout(0, 0, 1080, 1920);
        assertEquals("601", opened.getStringExtra("batchId"));
        // The whole list must match exactly, each student's name followed by the number shown for
        // that student.
        assertEquals(Arrays.asList("Aarav Kumar", "1", "Diya Sharma", "2"), texts(studentList, new ArrayList<String>()));
    }
}
