/*
 * Holds four string values (present, absent, academic and task), all set together by the
 * constructor and changeable one at a time through the setters. No conversion or validation
 * happens, so callers get back exactly the strings they stored. Any numeric meaning must be parsed
 * by whoever reads them.
 */
package com.garvalin.edusensenote.profile.models;

public class Statistics {
    private String present, absent, academic, task;

    /**
     * Constructor
     *
     * @param present  String
     * @param absent   String
     * @param academic String
     * @param task     String
     */
    public Statistics(String present, String absent, String academic, String task) {
        super();
        this.present = present;
        this.absent = absent;
        this.academic = academic;
        this.task = task;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getAcademic() {
        return academic;
    }

    public void setAcademic(String academic) {
        this.academic = academic;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }


}
