/*
 * Exercises home's calendar tab as a parent account. Reminders and assignments are written
 * straight into the local Database through one shared helper; the tab is then opened and its texts
 * are read back. shown() returns the visible empty-state message if there is one, and otherwise
 * the text of every visible TextView in the laid-out list rows. tapDay picks a cell in the month
 * grid, and the tests switch between list and grid views, spinner filters and months before
 * asserting on those texts.
 */
package com.garvalin.edusensenote.calendar.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.calendar.CalenderView;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.utils.DateFormater;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The calendar tab shows holidays, reminders and assignments by month and by day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /**
     * DAY is one day in seconds, and the tests treat TODAY + DAY as the first moment of tomorrow.
     */
    private static final long TODAY = Config.CURRENT_DATE_TIMESTAMP;
    private static final long DAY = 86400L;

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Signs in as the parent of student 2001 in batch 601, then syncs until that batch's
        // settings are stored.
        SignedInSync.signIn("9000000001");
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null);
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    /** A reminder of the parent's child as the app stores one (AddReminder, or a note's reminder). */
    private static void reminder(String id, String subject, JSONObject description, long expiry) throws Exception {
        // The description is stored as a JSON string, not a nested object. notificationId and
        // randomno both take the given id, and the entry is addressed to student 2001 in batch
        // 601.
        Database.insertReminder(null, new JSONObject().put("notificationId", id).put("randomno", id)
                .put("subject", subject).put("description", description.toString())
                .put("creationDate", System.currentTimeMillis()).put("expiryDate", expiry)
                .put("toUserId", "2001").put("schoolId", "50788").put("type", "Student").put("template", true)
                .put("periodId", "").put("batchId", "601").put("batchName", "Class 5 A"));
    }

    private static void manual(String id, String title, long expiry) throws Exception {
        // The message is the title plus " today", so a list row shows both texts, for example
        // "Science fair" and "Science fair today".
        reminder(id, "Manual Reminder", new JSONObject().put("title", title).put("message", title + " today")
                .put("date", expiry), expiry);
    }

    private static void assignment(String id, String subjectName, long due) throws Exception {
        // The due stamp is used both as submissiondate and as expiry. The row shows the subject
        // name, for example "Mathematics", and the reminder subject "Task And Assignment".
        reminder(id, "Task And Assignment", new JSONObject().put("submissiondate", due)
                .put("subject", subjectName).put("message", "Exercises 1 to 5").put("type", "Task And Assignment"), due);
    }

    /** Home, then the Calendar tab, as the user taps it. */
    private static View openCalendar() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup().get();
        SignedInSync.idle(200);
        // Page 3 of the home pager is the Calendar tab. Its view is read from CalendarFragment's
        // static field once idled.
        HomeActivity.main_pager.setCurrentItem(3);
        SignedInSync.idle(200);
        return CalendarFragment.view;
    }

    private static void click(View calendar, int id) throws Exception {
        // Every tap, like every filter change, is followed by SignedInSync.idle(200) before the
        // view is read.
        calendar.findViewById(id).performClick();
        SignedInSync.idle(200);
    }

    private static void filter(View calendar, String item) throws Exception {
        Spinner spinner = calendar.findViewById(R.id.spinnerCalenderData);
        // Every item whose text matches is selected, so the last match wins; with no match the
        // selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
            }
        }
        SignedInSync.idle(200);
    }

    /** The texts of the list's rows, or the empty-state message when the list is hidden. */
    private static List<String> shown(View calendar) {
        List<String> texts = new ArrayList<>();
        // lyt_no_data is checked first, then no_data. The rows are read only when neither is
        // visible.
        if (calendar.findViewById(R.id.lyt_no_data).getVisibility() == View.VISIBLE) {
            texts.add(((TextView) calendar.findViewById(R.id.error_message)).getText().toString());
        } else if (calendar.findViewById(R.id.no_data).getVisibility() == View.VISIBLE) {
            texts.add(((TextView) calendar.findViewById(R.id.no_message)).getText().toString());
        } else {
            RecyclerView list = calendar.findViewById(R.id.recyclerView);
            // The list is measured at 1080 wide and at most 5000 tall, then laid out so it creates
            // its child rows. Rows past that height are not read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                texts(list.getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static void texts(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped along with all their children, so hidden fields
        // never enter the list. Empty TextViews are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a day of the shown month in the grid. */
    private static void tapDay(View calendar, int dayOfMonth) throws Exception {
        CalenderView grid = calendar.findViewById(R.id.calendar);
        View found = null;
        // The loop starts at child 1, skipping the grid's first child; each later child is a week
        // of day cells.
        for (int row = 1; row < grid.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                TextView cell = (TextView) week.getChildAt(i);
                // the month's own day: a low number's first cell, a high number's last one
                if (cell.getText().toString().equals(String.valueOf(dayOfMonth)) && (found == null || dayOfMonth > 15)) {
                    found = cell;
                }
            }
        }
        found.performClick();
        SignedInSync.idle(200);
    }

    @Test
    public void monthListDayGridAndHolidaysOfTheBatch() throws Exception {
        manual("501", "Science fair", TODAY);
        assignment("502", "Mathematics", TODAY);
        View calendar = openCalendar();

        List<String> month = shown(calendar);
        // In the list view the month shows both the manual reminder's message and the assignment's
        // subject name.
        assertTrue(month.toString(), month.contains("Science fair today"));
        assertTrue(month.toString(), month.contains("Mathematics"));

        filter(calendar, "Reminders");
        assertTrue(shown(calendar).contains("Science fair"));
        assertFalse(shown(calendar).contains("Mathematics"));
        filter(calendar, "Task and Assignments");
        assertTrue(shown(calendar).contains("Task And Assignment"));
        assertFalse(shown(calendar).contains("Science fair"));

        // the month grid starts on today and lists the day's entries
        filter(calendar, "Reminders");
        click(calendar, R.id.calender_view);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar).getVisibility());
        assertTrue(shown(calendar).contains("Science fair"));
        Calendar other = Calendar.getInstance();
        // Moves one day inward so the day stays in the shown month: the 20th goes to the 19th, and
        // the 1st to the 2nd. Both reminders sit on TODAY, so that day has none.
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) > 15 ? -1 : 1);
        tapDay(calendar, other.get(Calendar.DAY_OF_MONTH));
        assertEquals(calendar.getContext().getString(R.string.no_reminders), shown(calendar).get(0));

        // the batch's holidays (school.json: Diwali break 7-11 Nov 2026), month by month
        click(calendar, R.id.list_view);
        filter(calendar, "All");
        TextView monthName = calendar.findViewById(R.id.month_name);
        // Pages backward when today is after 30 Nov 2026 and forward otherwise, stopping at the
        // "Nov, 26" label or after 60 taps.
        int towardsNovember = Calendar.getInstance().after(new GregorianCalendar(2026, Calendar.NOVEMBER, 30))
                ? R.id.month_previous : R.id.month_next;
        for (int i = 0; i < 60 && !monthName.getText().toString().equals("Nov, 26"); i++) {
            click(calendar, towardsNovember);
        }
        filter(calendar, "Holidays");
        List<String> holidays = shown(calendar);
        // Each of the five break days is its own row, and the day numbers 07 to 11 appear
        // alongside them.
        assertEquals(holidays.toString(), 5, holidays.stream().filter("Diwali break"::equals).count());
        assertTrue(holidays.containsAll(Arrays.asList("07", "08", "09", "10", "11")));
    }

    @Test
    public void theNextMonthInTheGridListsThatMonthNotThePickedDay() throws Exception {
        Calendar next = Calendar.getInstance();
        // Day 10 exists in every month, so adding a month afterwards lands on the 10th of the next
        // month with no end-of-month clamping.
        next.set(Calendar.DAY_OF_MONTH, 10);
        next.add(Calendar.MONTH, 1);
        manual("521", "Science fair", TODAY);
        manual("522", "Sports day", DateFormater.getGmtDate(next.getTime()));
        View calendar = openCalendar();
        filter(calendar, "Reminders");
        click(calendar, R.id.calender_view);
        assertTrue(shown(calendar).contains("Science fair"));

        click(calendar, R.id.month_next);
        // month_next makes the next month active, keyed by its first day. The list must then show
        // that month's reminder, not the one on today.
        assertEquals(LocalDate.fromDateFields(next.getTime()).withDayOfMonth(1), CalendarFragment.manager.getActiveMonth());
        List<String> month = shown(calendar);
        assertTrue(month.toString(), month.contains("Sports day"));
        assertFalse(month.toString(), month.contains("Science fair"));
    }

    @Test
    public void aDayShowsItsWholeDayUpToTheLastSecondAndNotTheNextDay() throws Exception {
        manual("511", "Morning assembly", TODAY);
        // 900 seconds before tomorrow is still today, while TODAY + DAY itself belongs to tomorrow
        // and must be left out.
        manual("512", "Late evening call", TODAY + DAY - 900);
        manual("513", "Tomorrow's trip", TODAY + DAY);
        assignment("514", "English", TODAY + DAY - 600);
        assignment("515", "History", TODAY + DAY);
        View calendar = openCalendar();
        filter(calendar, "Reminders");
        click(calendar, R.id.calender_view);

        List<String> day = shown(calendar);
        assertTrue(day.toString(), day.contains("Morning assembly"));
        assertTrue(day.toString(), day.contains("Late evening call"));
        assertFalse(day.toString(), day.contains("Tomorrow's trip"));

        filter(calendar, "Task and Assignments");
        // Only the assignment due 600 seconds before tomorrow counts for today. Its list entry's
        // id is the reminder id with an "R_" prefix.
        assertEquals(1, CalendarFragment.assignmentList.size());
        assertEquals("R_514", CalendarFragment.assignmentList.get(0).getId());

        filter(calendar, "All");
        day = shown(calendar);
        // With "All" selected, reminders show both their title and message rows, and assignments
        // show their subject name.
        assertTrue(day.toString(), day.containsAll(Arrays.asList("Late evening call", "Late evening call today")));
        assertTrue(day.toString(), day.contains("English"));
        assertFalse(day.toString(), day.contains("Tomorrow's trip today"));
    }
}
