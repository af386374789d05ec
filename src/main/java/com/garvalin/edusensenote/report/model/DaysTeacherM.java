package com.garvalin.edusensenote.report.model;

/**
 * One day of a batch's monthly attendance: its date stamp in seconds and the present and absent
 * counts.
 */
public class DaysTeacherM {
    private long timestamp;
    private int present;
    private int absent;

    public DaysTeacherM(long timestamp, int present, int absent) {
        this.timestamp = timestamp;
        this.present = present;
        this.absent = absent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPresent() {
        return present;
    }

    public int getAbsent() {
        return absent;
    }
}
