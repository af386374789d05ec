/*
 * Decides what schedule a given date has and turns that day's entries into a sorted list of
 * SubjectM objects. checkDayTimeTable (timetable settings) and checkDayActivity (the school's
 * activity table) check the date against the settings' start/end range and against
 * AttendanceData.checkHoliday. They return "Day timetable", "No Day timetable", "Holiday" or null.
 * On "Day timetable" they store the weekday's JSON array in the shared static tableData, and on
 * "Holiday" they set holidayName. getSubjects and checkNextActivity read only tableData, so one of
 * the checks must have run for the intended day first.
 */
package com.garvalin.edusensenote.timetable.data;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.data.TimeTableComparator;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimetableData {

    private static String TAG = TimetableData.class.getSimpleName();
    /**
     * The weekday array from the most recent check that reached a non-empty day; every caller
     * shares it, so it reflects whichever date was checked last.
     */
    static public JSONArray tableData;
    /**
     * Set only on the paths that return "Holiday", for the screen to show as the reason.
     */
    static public String holidayName;

    /**
     * Appends one SubjectM per tableData entry to the list it is given and returns that same list.
     * tableData must already be loaded, because a null value throws from the loop condition
     * outside the try. An entry that lacks a key or has non-integer times is printed and skipped,
     * and the remaining entries still load.
     */
    public static ArrayList<SubjectM> getSubjects(ArrayList<SubjectM> subjectList) {


        for (int i = 0; i < tableData.length(); i++) {
            try {
                JSONObject singlelecture = tableData.getJSONObject(i);
                String subject = singlelecture.getString("subject");
                int startTime = singlelecture.getInt("start_Time");
                int endTime = singlelecture.getInt("end_Time");
                String teacherName = singlelecture.getString("teacherName");
                String teacherId = singlelecture.getString("teacherId");
                String slotId = singlelecture.getString("slotId");
                String batchId = singlelecture.getString("batchId");
                String subjectId = singlelecture.getString("subjectId");
                String batchName= singlelecture.getString("batchName");

                SubjectM lecture = new SubjectM(subject, startTime, endTime, teacherName, teacherId, slotId, batchId, subjectId, batchName, "");
                subjectList.add(lecture);
                if (subjectList.size() > 0) {
                    // The whole list, including entries the caller passed in, is re-sorted with
                    // TimeTableComparator after each add.
                    Collections.sort(subjectList, new TimeTableComparator());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return subjectList;
    }

    //Check for timetable for the given day
    public static String checkDayTimeTable(Date date, JSONObject tTable, SettingsM settings) {
        // Without batch settings there is no date range to test, so null is returned, which the
        // screen shows as having no timetable.
        if (settings == null) {
            return null;
        }

        try {

            // The full English weekday name, such as "Monday", is used as the key into the
            // timetable object, so it must not follow the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            String weekDay = sdf.format(date);


            long dateTime = DateFormater.getGmtDate(date);
            JSONObject timeTable = tTable.getJSONObject("timeTable");

            long startDate = settings.getStartDate();
            long endDate = settings.getEndDate();

            // An empty timetable object, or a range whose bounds are both zero, falls through to
            // null rather than "No Day timetable".
            if (!timeTable.toString().equals("{}")) {
                if (startDate != 0 || endDate != 0) {
                    // Both bounds are inclusive, and dates outside the term range count as having
                    // no timetable rather than as a holiday.
                    if (dateTime >= startDate && dateTime <= endDate) {
                        String[] s = AttendanceData.checkHoliday(date, settings);

                        // checkHoliday's first two entries are read as booleans, and anything
                        // other than "true" counts as false. Both must be true for a working day.
                        // When the second is false, the specific name is taken from
                        // AttendanceData; otherwise a generic label is used.
                        if (Boolean.valueOf(s[0]) && Boolean.valueOf(s[1])) {
                            if (!timeTable.has(weekDay)) {
                                return "No Day timetable";
                            }
                            tableData = timeTable.getJSONArray(weekDay);
                            if (tableData.length() == 0) {
                                return "No Day timetable";
                            }
                            return "Day timetable";
                        } else {
                            if (!Boolean.valueOf(s[1])) {
                                holidayName = AttendanceData.holidayName;

                            } else {
                                holidayName = "Holiday";
                            }
                            return "Holiday";
                        }

                    } else {
                        return "No Day timetable";
                    }

                }
            }
            return null;


        } catch (Exception e) {
            // Any parse or lookup failure, for example a missing "timeTable" key, ends in the null
            // result below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same decision steps as checkDayTimeTable, but reads the weekday arrays from the
     * activity table on Edusense.schoolData. That table is only fetched once the range bounds are
     * known to be non-zero.
     */
    public static String checkDayActivity(Date date, SettingsM settings) {
        if (settings == null) {
            return null;
        }
        try {
            JSONObject activityTable;
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            String weekDay = sdf.format(date);


            long dateTime = DateFormater.getGmtDate(date);

            long startDate = settings.getStartDate();
            long endDate = settings.getEndDate();


            if (startDate != 0 || endDate != 0) {
                activityTable = Edusense.schoolData.getActivity();
                if (!activityTable.toString().equals("{}")) {

                    if (dateTime >= startDate && dateTime <= endDate) {
                        String[] s = AttendanceData.checkHoliday(date, settings);

                        if (Boolean.valueOf(s[0]) && Boolean.valueOf(s[1])) {
                            if (!activityTable.has(weekDay)) {
                                return "No Day timetable";
                            }
                            tableData = activityTable.getJSONArray(weekDay);
                            if (tableData.length() == 0) {
                                return "No Day timetable";
                            }
                            return "Day timetable";
                        } else {
                            if (!Boolean.valueOf(s[1])) {
                                holidayName = AttendanceData.holidayName;

                            } else {
                                holidayName = "Holiday";
                            }
                            return "Holiday";
                        }

                    } else {
                        return "No Day timetable";
                    }

                }
            }
            return null;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first loaded entry, in the list's sorted order, whose start time lies after the
     * current time of day, or null when none remains. tableData must already hold the wanted day.
     */
    public static SubjectM checkNextActivity() {
        SubjectM M = null;
        Calendar now = Calendar.getInstance();
        long currentTime = now.getTimeInMillis();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        long startTime = now.getTimeInMillis();
        // Seconds since local midnight. At 09:30 this is 34200, so an entry starting at 32400 is
        // passed over and one starting at 36000 can be returned.
        long imp = (currentTime - startTime) / 1000;

        ArrayList<SubjectM> subjectList = new ArrayList<>();
        subjectList = TimetableData.getSubjects(subjectList);
        for (int i = 0; i < subjectList.size(); i++) {
            if (imp < subjectList.get(i).getStartTime()) {
                M = subjectList.get(i);
                break;
            }
        }
        return M;
    }

}
