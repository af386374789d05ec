package com.garvalin.edusensenote.attendance.model;

/**
 * One day of a school holiday from the batch or school settings: its date stamp in seconds, the
 * holiday's status flag, title and notes.
 */
public class Holiday {
    private long startDate;
    private boolean status;
    private String title;
    private String notes;

    public Holiday(long startDate, boolean status, String title, String notes) {
        this.startDate = startDate;
        this.status = status;
        this.title = title;
        this.notes = notes;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }
}
