package com.garvalin.edusensenote.report.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.testing.SignedInSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the report tests do on the screens and on the stubs server. */
final class Screens {

    private Screens() {
    }

    /** Opens the screen the last click started (with the intent it was given). */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row view at a list position, as the list lays it out on a phone screen. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The position of the list row whose date field shows the day of the stamp. */
    static int rowOfDay(Activity activity, int listId, long day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(day * 1000L);
        int count = ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (Integer.parseInt(text(row(activity, listId, i), R.id.date)) == c.get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        throw new AssertionError("no row for day " + c.get(Calendar.DAY_OF_MONTH));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The app's date stamp (seconds of GMT midnight) of a day. */
    static long day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return c.getTimeInMillis() / 1000L;
    }

    /**
     * Days of the month before last (GMT) from the 20th on, Sundays left out: school days away from
     * the school.json holidays, and from the days other tests mark (today, yesterday).
     */
    static long[] schoolDaysOfAnEarlierMonth(int count) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.add(Calendar.MONTH, -2);
        c.set(Calendar.DAY_OF_MONTH, 20);
        long[] days = new long[count];
        for (int i = 0; i < count; c.add(Calendar.DAY_OF_MONTH, 1)) {
            if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days[i++] = day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            }
        }
        return days;
    }

    /** The date stamp of the 1st of the month that is monthsBack months before this one (GMT). */
    static long firstOfAMonth(int monthsBack) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.add(Calendar.MONTH, -monthsBack);
        return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
    }

    /** The class teacher marks a day's attendance of a batch on the ERP, as AttendanceClass sends it. */
    static void markAttendance(String batchId, long date, String[] studentIds, boolean[] present) throws Exception {
        JSONArray marks = new JSONArray();
        for (int i = 0; i < studentIds.length; i++) {
            String attendanceId = "at-" + studentIds[i] + "-" + date;
            marks.put(new JSONObject().put("stUserId", studentIds[i]).put("attendanceDate", date)
                    .put("attendanceId", attendanceId).put("randomno", "3001_" + attendanceId)
                    .put("atStatus", String.valueOf(present[i])).put("schoolId", "50788").put("batchId", batchId));
        }
        JSONObject reply = new JSONObject(SignedInSync.erp("attendanceMark", new JSONObject()
                .put("attendanceDate", date).put("batchId", batchId).put("attendance", marks)
                .put("cardStatistics", new JSONArray())));
        assertEquals("true", reply.getString("msgType"));
    }
}
