/*
 * Holds one timetable slot as a value object: the constructor fixes the subject, its integer start
 * and end times, the teacher, slot, batch and subject identifiers, the batch name and the
 * extra-activity text, and getters read them back. Only the extra-activity text and availibilty
 * can change after construction. Every field is a String or an int, so Java serialization can
 * write the whole object.
 */
package com.garvalin.edusensenote.timetable.models;

import java.io.Serializable;

public class SubjectM implements Serializable {

    private String subject;
    private int startTime;
    private int endTime;
    private String teacherName, teacherId, slotId, batchId, subjectId, batchName, extraActivty;
    /**
     * The constructor does not set this, so it stays 0 until setAvialibilty is called.
     */
    private int availibilty;

    /**
     * Stores every argument as given, with no null or range checks, so nothing here requires
     * startTime to be below endTime.
     */
    public SubjectM(String subject, int startTime, int endTime, String teacherName, String teacherId, String slotId, String batchId, String subjectId, String batchName, String extraActivty) {
        this.subject = subject;
        this.startTime = startTime;
        this.endTime = endTime;
        this.teacherName = teacherName;
        this.teacherId = teacherId;
        this.slotId = slotId;
        this.batchId = batchId;
        this.subjectId = subjectId;
        this.batchName = batchName;
        this.extraActivty = extraActivty;
    }

    public String getBatchId() {
        return batchId;
    }


    public String getSubject() {
        return subject;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getBatchName() {
        return batchName;
    }

    /**
     * This is the only writer of availibilty; getAvialibilty returns the value last stored here,
     * or 0 if it was never called.
     */
    public void setAvialibilty(int availibilty) {
        this.availibilty = availibilty;
    }

    public int getAvialibilty() {
        return availibilty;
    }

    public String getExtraActivty() {
        return extraActivty;
    }

    /**
     * Replaces the text supplied at construction, so later getExtraActivty calls see the new
     * value.
     */
    public void setExtraActivty(String extraActivty) {
        this.extraActivty = extraActivty;
    }
}
