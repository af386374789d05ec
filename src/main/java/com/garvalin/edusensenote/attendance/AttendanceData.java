/*
 * Decides whether a date is a school day from a SettingsM's weekly off-day map and holiday list,
 * and expands that list into one Holiday per day for a calendar. Both check methods look up the
 * English weekday name in the week-holiday JSON, and only when that day is a working day do they
 * scan the holidays for an entry covering the date's timestamp. Results are returned as a
 * two-string array and also left in the static fields workingDays, schoolWorking and holidayName,
 * so every caller sees the last call's outcome.
 */
package com.garvalin.edusensenote.attendance;

import android.util.Log;

import com.garvalin.edusensenote.attendance.model.Holiday;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceData {
    private static final String TAG = AttendanceData.class.getSimpleName();
    public static boolean workingDays = true;
    public static boolean schoolWorking = true;
    /**
     * Title of the last matched holiday; a later call that finds no holiday does not clear it, so
     * read it only after a "false" in the second result slot.
     */
    public static String holidayName;
    public static long startDate =0;
    public static long endDate = 0;

    /**
     * A null settingsM or a throwing getter leaves the earlier values; if getEndDate throws,
     * startDate is already updated.
     */
    public static void getAcademicYear(SettingsM settingsM){
        if(settingsM!=null){
            try {
                startDate = settingsM.getStartDate();
                endDate = settingsM.getEndDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns {weekday working, school working} as "true"/"false" strings, e.g. {"true","false"}
     * for a holiday on a normal weekday and {"false","false"} for a weekly off day or any failure.
     */
    public static String[] checkHoliday(Date date, SettingsM settingsM) {
        try {

            schoolWorking = true;
            // The full English day name, e.g. "Monday", must match a key in the week-holiday JSON
            // exactly; a missing key throws into the catch below.
            SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.ENGLISH);//day name format
            format.setTimeZone(TimeZone.getDefault());
            String weeksDay = format.format(date);//getting day
            long timestamp = DateFormater.getGmtDate(date);//getting date

            JSONObject weekday = new JSONObject(settingsM.getWeekHoliday());
            // Boolean.valueOf gives true only for "true" ignoring case, so any other stored text
            // marks the day off.
            workingDays = Boolean.valueOf(weekday.getString(weeksDay));//check either week off or school working
            if (workingDays) {
                /**check value like on paid leave and holiday comes in between day*/
                /**checking either date match enter*/
                JSONArray holidays = new JSONArray(settingsM.getHolidays());

                // The first entry covering the date ends the scan.
                for (int i = 0; i < holidays.length(); i++) {
                    JSONObject dayHoliday = holidays.getJSONObject(i);
                    long startTime = Long.parseLong(dayHoliday.getString("startDate"));
                    long endTime = Long.parseLong(dayHoliday.getString("endDate"));
                    // An endDate of 0 matches only the exact start day: start 100 with end 0
                    // matches timestamp 100, but 200 fails 200 <= 0 below.
                    if (timestamp == startTime) {
                        if (timestamp <= endTime || endTime == 0) {
                            holidayName = dayHoliday.getString("title");
                            schoolWorking = false;
                            return new String[]{workingDays + "", "false"};
                        }

                    } else if (timestamp >= startTime) {
                        if (timestamp <= endTime) {
                            schoolWorking = false;
                            holidayName = dayHoliday.getString("title");
                            return new String[]{workingDays + "", "false"};
                        }
                    }

                }

            } else {
                workingDays = false;
                schoolWorking = false;
            }

        } catch (Exception e1) {
            Log.e("WeekHoliday", "No value for weekHoliday");
            // Any failure (null settings, bad JSON, missing key, non-numeric dates) reports both
            // flags false, so the day counts as closed.
            workingDays = false;
            schoolWorking = false;
        }


        return new String[]{workingDays + "", schoolWorking + ""};
    }

    /**
     * Same check as checkHoliday except the date is converted with DateFormater.getDateTimeStamp,
     * so holiday dates must be in that method's units to match.
     */
    public static String[] checkHoliday1(Date date, SettingsM settingsM) {
        try {

            schoolWorking = true;
            SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.ENGLISH);//day name format
            format.setTimeZone(TimeZone.getDefault());
            String weeksDay = format.format(date);//getting day
            long timestamp = DateFormater.getDateTimeStamp(date);//getting date

            JSONObject weekday = new JSONObject(settingsM.getWeekHoliday());
            workingDays = Boolean.valueOf(weekday.getString(weeksDay));//check either week off or school working
            if (workingDays) {
                /**check value like on paid leave and holiday comes in between day*/
                /**checking either date match enter*/
                JSONArray holidays = new JSONArray(settingsM.getHolidays());

                for (int i = 0; i < holidays.length(); i++) {
                    JSONObject dayHoliday = holidays.getJSONObject(i);
                    long startTime = Long.parseLong(dayHoliday.getString("startDate"));
                    long endTime = Long.parseLong(dayHoliday.getString("endDate"));
                    if (timestamp == startTime) {
                        if (timestamp <= endTime || endTime == 0) {
                            holidayName = dayHoliday.getString("title");
                            schoolWorking = false;
                            return new String[]{workingDays + "", "false"};
                        }

                    } else if (timestamp >= startTime) {
                        if (timestamp <= endTime) {
                            schoolWorking = false;
                            holidayName = dayHoliday.getString("title");
                            return new String[]{workingDays + "", "false"};
                        }
                    }

                }

            } else {
                workingDays = false;
                schoolWorking = false;
            }

        } catch (Exception e1) {
            Log.e("WeekHoliday", "No value for weekHoliday");
            workingDays = false;
            schoolWorking = false;
        }


        return new String[]{workingDays + "", schoolWorking + ""};
    }

    /**
     * Dates are in seconds: start 1000 and end 173800 give (173800000-1000000)/86400000 = 2 and
     * entries at 1000, 87400 and 173800, the end day included.
     */
    public static ArrayList<Holiday> getHolidayCalender(SettingsM settingsM) {
        long timeStamp;
        long mainHolidayStart;
        boolean status;
        String nameOfDay;
        String notes;
        long timeDaysLeft;

        ArrayList<Holiday> holidayList = new ArrayList<>();
        if(settingsM !=null) {
            try {
                JSONArray jsonArray = new JSONArray(settingsM.getHolidays());

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                    mainHolidayStart = Long.parseLong(jsonObject1.getString("startDate"));
                    long mainHolidayEnd = Long.parseLong(jsonObject1.getString("endDate"));
                    status = Boolean.parseBoolean(jsonObject1.getString("status"));
                    nameOfDay = jsonObject1.getString("title");
                    notes = jsonObject1.getString("notes");

                    mainHolidayStart = mainHolidayStart * 1000;
                    mainHolidayEnd = mainHolidayEnd * 1000;
                    // Integer division drops a part day; a zero or non-later end gives one entry
                    // at the start, and a start of 0 is skipped.
                    if (mainHolidayEnd!=0&&mainHolidayEnd >mainHolidayStart) {
                        timeDaysLeft = (mainHolidayEnd - mainHolidayStart) / 86400000L;

                        timeStamp = mainHolidayStart / 1000;
                        for (int i = 0; i <= timeDaysLeft; i++) {
                            Holiday model = new Holiday(timeStamp, status, nameOfDay, notes);
                            holidayList.add(model);
                            timeStamp += 86400L;
                        }
                    } else if (mainHolidayStart!=0) {
                        Holiday model = new Holiday(mainHolidayStart / 1000, status, nameOfDay, notes);
                        holidayList.add(model);
                    }
                }

            } catch (NullPointerException | JSONException e) {
                // Entries parsed before the failure stay in the list; a non-numeric date makes
                // parseLong throw NumberFormatException out of this method, as only null and JSON
                // errors are caught.
                e.printStackTrace();
            }
        }

        return holidayList;
    }
}
