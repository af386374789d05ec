package garvalin.com.materialedusense.calendarview.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for garvalin.com.materialedusense.calendarview.manager.CalendarManager from the
 * maker's widget library (not served): the model behind a month calendar. It holds the active
 * month (the month of the date it is built with), the selected day and the range of days that
 * may be selected. Selecting a day does not change the active month.
 */
public class CalendarManager {

    public enum State {
        MONTH
    }

    private final LocalDate minDate;
    private final LocalDate maxDate;
    private final Month units;
    private LocalDate selected;

    /** Only the month view exists, so the state is always MONTH. */
    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.selected = selected;
        this.units = new Month(selected);
    }

    /**
     * Selects the day if it lies between the minimum and maximum dates; returns whether the
     * selection changed.
     */
    public boolean selectDay(LocalDate date) {
        if (date == null || !isEnabled(date) || date.equals(selected)) {
            return false;
        }
        selected = date;
        return true;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    /** First day of the month shown. */
    public LocalDate getActiveMonth() {
        return units.getFrom();
    }

    public Month getUnits() {
        return units;
    }

    /** Whether the day lies between the minimum and maximum dates (both included). */
    public boolean isEnabled(LocalDate date) {
        return (minDate == null || !date.isBefore(minDate)) && (maxDate == null || !date.isAfter(maxDate));
    }

    /**
     * One month: its first and last day, and its weeks (Monday to Sunday) for a grid, the days
     * before and after the month included.
     */
    public static class Month {
        private final LocalDate from;
        private final LocalDate to;

        Month(LocalDate date) {
            from = date.withDayOfMonth(1);
            to = date.dayOfMonth().withMaximumValue();
        }

        public LocalDate getFrom() {
            return from;
        }

        public boolean isInMonth(LocalDate date) {
            return !date.isBefore(from) && !date.isAfter(to);
        }

        public List<List<LocalDate>> getWeeks() {
            List<List<LocalDate>> weeks = new ArrayList<>();
            LocalDate day = from.withDayOfWeek(DateTimeConstants.MONDAY);
            while (!day.isAfter(to)) {
                List<LocalDate> week = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    week.add(day);
                    day = day.plusDays(1);
                }
                weeks.add(week);
            }
            return weeks;
        }
    }
}
