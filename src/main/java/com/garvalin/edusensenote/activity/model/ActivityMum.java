/*
 * A plain serializable record of eight string fields for an activity: batch, slot, period and
 * activity ids, a creation date, a description, files and a randomno value. Each field has a
 * getter and setter that store or return the value as given, with no parsing or checks, and every
 * field is null until set. toString prints all eight fields for logging.
 */
package com.garvalin.edusensenote.activity.model;

import java.io.Serializable;

public class ActivityMum implements Serializable {
    private String batchId;
    private String randomno;
    private String slotId;
    private String activityId;
    /**
     * Stored as a raw string; nothing in this class parses or formats it.
     */
    private String creationDate;
    private String description;
    /**
     * A single string rather than a collection; any splitting or decoding is left to callers.
     */
    private String files;
    private String periodId;

    public String getActivityId() {
        return activityId;
    }

    public String getRandomno() {
        return randomno;
    }

    public String getDescription() {
        return description;
    }

    public String getFiles() {
        return files;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String toString() {
        // Fields print in a fixed order that differs from declaration order, with slotId last.
        return "ActivityMum{" +
                "batchId='" + batchId + '\'' +
                ", randomno='" + randomno + '\'' +
                ", activityId='" + activityId + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", description='" + description + '\'' +
                ", files='" + files + '\'' +
                ", periodId='" + periodId + '\'' +
                ", slotId='" + slotId + '\'' +
                '}';
    }
}
