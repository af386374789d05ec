package com.garvalin.edusensenote.attendance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * What the attendance, timetable and activity tests do on the screens as a user: pick a date,
 * find a list row by its text, confirm a dialog; and the latest school day of a batch.
 */
public final class Screens {

    private Screens() {
    }

    /** The latest day up to today that the batch's settings on the device make a school day. */
    public static Calendar lastSchoolDay(String batchId) {
        return schoolDayFrom(batchId, Calendar.getInstance());
    }

    /** The latest school day of the batch before the given day. */
    public static Calendar schoolDayBefore(String batchId, Calendar day) {
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DATE, -1);
        return schoolDayFrom(batchId, before);
    }

    private static Calendar schoolDayFrom(String batchId, Calendar from) {
        SettingsM settings = Database.getBatchSettings(batchId, "50788");
        Calendar day = (Calendar) from.clone();
        for (int i = 0; i < 30; i++) {
            String[] check = AttendanceData.checkHoliday1(day.getTime(), settings);
            if (Boolean.valueOf(check[0]) && Boolean.valueOf(check[1])) {
                return day;
            }
            day.add(Calendar.DATE, -1);
        }
        throw new AssertionError("no school day in the last 30 days");
    }

    /** Picks a date in the screen's date picker (its calendar strip). */
    public static void pickDate(Activity screen, Calendar day) {
        screen.findViewById(R.id.calender_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses OK on the dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lays a list out so that its rows exist, and returns it. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row of a list that shows this text. */
    public static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether the view or one of its children shows this text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
