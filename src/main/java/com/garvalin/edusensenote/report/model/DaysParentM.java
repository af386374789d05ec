package com.garvalin.edusensenote.report.model;

/**
 * One day of a student's monthly attendance: its date stamp in seconds, whether present, the
 * status text ("present", "absent", "holiday", "NM", ...), the holiday's title, and the absence
 * note's id and random number when that note is on the device.
 */
public class DaysParentM {
    private long timeStamp;
    private boolean present;
    private String status;
    private String holidayTitle;
    private String noteId;
    private String randomNo;

    public DaysParentM(long timeStamp, boolean present, String status, String holidayTitle, String noteId, String randomNo) {
        this.timeStamp = timeStamp;
        this.present = present;
        this.status = status;
        this.holidayTitle = holidayTitle;
        this.noteId = noteId;
        this.randomNo = randomNo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getStatus() {
        return status;
    }

    public String getHolidayTitle() {
        return holidayTitle;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getRandomNo() {
        return randomNo;
    }
}
