/*
 * Holds batch or school settings as strings: start and end values, holidays, period attendance, a
 * picture and the magic card service flag. The constructor sets start and end to "0" and holidays
 * to "[]". With those defaults, getStartDate and getEndDate return 0 instead of failing on null
 * when no other values were given.
 */
package com.garvalin.edusensenote.mumbaimodel;

import java.io.Serializable;

public class SettingsM implements Serializable {

    private String end ;
    private String weekHoliday;
    private String start ;
    private String batchId;
    private String holidays;
    private String schoolId;
    private String periodAttendance;
    private String schoolPicture;
    private String magicCardService;

    public SettingsM() {
        this.end = "0";
        this.start = "0";
        this.holidays = "[]";
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getWeekHoliday() {
        return weekHoliday;
    }

    /**
     * Long.parseLong throws NumberFormatException if start holds non-numeric text such as "1.5".
     */
    public long getStartDate() {
        return Long.parseLong(start);
    }

    public long getEndDate() {
        return Long.parseLong(end);
    }

    public String getHolidays() {
        return holidays;
    }

    public String getPeriodAttendance() {
        return periodAttendance;
    }

    public String getSchoolPicture(){
        return schoolPicture;
    }

    /**
     * Boolean.parseBoolean returns false for null and for any text other than "true" ignoring
     * case, so an unset service reads as off.
     */
    public boolean getMagicCardService(){
        boolean cardService = false;
        try{
            cardService = Boolean.parseBoolean(magicCardService);
        }catch (Exception e){

        }
        return cardService;
    }

    public void setMagicCardService(String magicCardService) {
        this.magicCardService = magicCardService;
    }
}
