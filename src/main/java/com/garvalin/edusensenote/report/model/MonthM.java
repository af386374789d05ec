/*
 * Holds one month's attendance summary: a label, counts of classes, days, holidays, absences,
 * presences and unmarked days, and a start and end value. All of these are exposed through plain
 * getters and setters.
 */
package com.garvalin.edusensenote.report.model;

/**
 * Bean class for Month view
 */

public class MonthM {
    private String monthName;
    /**
     * Counts default to 0 when not supplied; nothing here checks that they add up to noOfDays or
     * are non-negative.
     */
    private int noOfClass, noOfDays, totalHolidays, totalAbsent, totalPresent, totalNotMarked;
    /**
     * Kept as raw long values; this class neither converts them nor checks that startDate is not
     * after endDate.
     */
    private long startDate, endDate;

    /**
     * Full constructor for a computed summary; totalNotMarked is not among its parameters and
     * stays 0 until setTotalNotMarked is called.
     */
    public MonthM(String monthName, int noOfClass, int noOfDays, int totalHolidays, int totalAbsent, int totalPresent, long startDate, long endDate) {
        this.monthName = monthName;
        this.noOfClass = noOfClass;
        this.noOfDays = noOfDays;
        this.totalHolidays = totalHolidays;
        this.totalAbsent = totalAbsent;
        this.totalPresent = totalPresent;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Range-only constructor: every count stays 0, so the counts must be filled through setters
     * before they mean anything.
     */
    public MonthM(String monthName, long startDate, long endDate) {
        this.monthName = monthName;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public int getNoOfClass() {
        return noOfClass;
    }

    public void setNoOfClass(int noOfClass) {
        this.noOfClass = noOfClass;
    }

    public int getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(int noOfDays) {
        this.noOfDays = noOfDays;
    }

    public int getTotalHolidays() {
        return totalHolidays;
    }

    public void setTotalHolidays(int totalHolidays) {
        this.totalHolidays = totalHolidays;
    }

    public int getTotalAbsent() {
        return totalAbsent;
    }

    public void setTotalAbsent(int totalAbsent) {
        this.totalAbsent = totalAbsent;
    }

    public int getTotalPresent() {
        return totalPresent;
    }

    public void setTotalPresent(int totalPresent) {
        this.totalPresent = totalPresent;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getTotalNotMarked() {
        return totalNotMarked;
    }

    public void setTotalNotMarked(int totalNotMarked) {
        this.totalNotMarked = totalNotMarked;
    }

    /**
     * Lists every field except totalNotMarked, so that count does not appear in logged output.
     */
    @Override
    public String toString() {
        return "MonthM{" +
                "monthName='" + monthName + '\'' +
                ", noOfClass=" + noOfClass +
                ", noOfDays=" + noOfDays +
                ", totalHolidays=" + totalHolidays +
                ", totalAbsent=" + totalAbsent +
                ", totalPresent=" + totalPresent +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }
}
