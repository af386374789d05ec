/*
 * Builds a month grid in code from nested LinearLayouts. populate clears and rebuilds every row
 * each time it runs, so the only state kept is the manager and the listener. init stores the
 * manager and draws the grid. A tap on an enabled day selects it in the manager, redraws the grid
 * and then calls the optional listener. Each week row gets one equally weighted cell per date in
 * the manager's week list.
 */
package com.garvalin.edusensenote.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.LocalDate;

import java.util.List;

import garvalin.com.materialedusense.calendarview.manager.CalendarManager;

/**
 * Month grid of the calendar tab, drawn from a CalendarManager: a row of weekday names, then one
 * row per week (Monday first). Days outside the month are greyed, days outside the manager's range
 * cannot be picked, today is outlined and the selected day is filled. Tapping a day selects it in
 * the manager and reports it through OnDateSelect.
 */
public class CalenderView extends LinearLayout {

    /**
     * The order of these names must match the order of dates in each week list, or day numbers
     * will sit under the wrong names.
     */
    private static final String[] WEEK_DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private static final int COLOR_PRIMARY = Color.parseColor("#3F51B5");
    private static final int COLOR_TEXT = Color.parseColor("#212121");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#BDBDBD");
    private static final int COLOR_HEADER = Color.parseColor("#757575");

    /**
     * Null until init runs; populate then draws nothing.
     */
    private CalendarManager manager;
    private OnDateSelect listener;

    public interface OnDateSelect {
        void onDateSelected(LocalDate selected);
    }

    public CalenderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(OnDateSelect listener) {
        this.listener = listener;
    }

    /**
     * Shows the manager's active month with its selected day.
     */
    public void init(CalendarManager manager, Context context) {
        this.manager = manager;
        populate();
    }

    /**
     * Converts density-independent units to pixels for this screen and drops the fraction; for
     * example, 40 at density 2.0 gives 80 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void populate() {
        // The old grid is removed first, so a redraw replaces the rows instead of adding a second
        // set under them.
        removeAllViews();
        if (manager == null) {
            return;
        }
        LinearLayout header = newRow();
        for (String day : WEEK_DAYS) {
            TextView cell = newCell();
            cell.setText(day);
            cell.setTextColor(COLOR_HEADER);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
            header.addView(cell);
        }
        addView(header);

        CalendarManager.Month month = manager.getUnits();
        LocalDate today = LocalDate.now();
        // Can be null; no date then equals it, so no day is filled.
        LocalDate selected = manager.getSelectedDay();
        for (List<LocalDate> week : month.getWeeks()) {
            LinearLayout row = newRow();
            for (final LocalDate date : week) {
                TextView cell = newCell();
                cell.setText(String.valueOf(date.getDayOfMonth()));
                boolean inMonth = month.isInMonth(date);
                boolean enabled = manager.isEnabled(date);
                // The selected style is checked first, so when today is selected it is filled
                // rather than outlined.
                if (date.equals(selected)) {
                    cell.setBackground(circle(COLOR_PRIMARY, 0));
                    cell.setTextColor(Color.WHITE);
                } else {
                    if (date.equals(today)) {
                        cell.setBackground(circle(Color.TRANSPARENT, COLOR_PRIMARY));
                    }
                    // Days outside the month and days the manager disables both get the grey
                    // colour.
                    cell.setTextColor(inMonth && enabled ? COLOR_TEXT : COLOR_OTHER_MONTH);
                }
                // Disabled days get no click listener, so tapping them does nothing.
                if (enabled) {
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onDayClicked(date);
                        }
                    });
                }
                row.addView(cell);
            }
            addView(row);
        }
    }

    private void onDayClicked(LocalDate date) {
        // The grid is redrawn before the listener is called, so the listener runs with the new
        // selection already shown.
        manager.selectDay(date);
        populate();
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        return row;
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        // A width of 0 with weight 1 splits the row evenly; seven cells each take a seventh of the
        // width, minus their 2 dp margins.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(dp(2), dp(2), dp(2), dp(2));
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return cell;
    }

    /**
     * A stroke of 0 means no outline, and Color.TRANSPARENT is also 0, so a transparent outline
     * cannot be asked for. A fill of Color.TRANSPARENT gives the hollow ring used for today.
     */
    private GradientDrawable circle(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fill);
        if (stroke != 0) {
            drawable.setStroke(dp(1), stroke);
        }
        return drawable;
    }
}
