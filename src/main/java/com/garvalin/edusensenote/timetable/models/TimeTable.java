/*
 * Holds one timetable entry's topic, teacher, teacher profile, activity and assignment details as
 * a plain mutable object. The constructor sets all six fields, and each field has a getter and a
 * setter that read or replace it without validation. Unlike SubjectM, it does not implement
 * Serializable.
 */
package com.garvalin.edusensenote.timetable.models;

public class TimeTable {

    private String topic, teacher, teacher_profile, activity, assignment_topic;
    /**
     * Unlike the other fields, this is a long rather than a String; the class only stores and
     * returns it and gives it no meaning of its own.
     */
    private long assignment_submission;

    /**
     * Arguments are stored exactly as passed, so null strings are accepted and the getters return
     * them unchanged.
     */
    public TimeTable(String topic, String teacher, String teacher_profile, String activity, String assignment_topic, long assignment_submission) {
        this.topic = topic;
        this.teacher = teacher;
        this.teacher_profile = teacher_profile;
        this.activity = activity;
        this.assignment_topic = assignment_topic;
        this.assignment_submission = assignment_submission;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacher_profile() {
        return teacher_profile;
    }

    public void setTeacher_profile(String teacher_profile) {
        this.teacher_profile = teacher_profile;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getAssignment_topic() {
        return assignment_topic;
    }

    public void setAssignment_topic(String assignment_topic) {
        this.assignment_topic = assignment_topic;
    }

    public long getAssignment_submission() {
        return assignment_submission;
    }

    /**
     * Overwrites the stored value with no check, so the next getAssignment_submission returns
     * exactly this number.
     */
    public void setAssignment_submission(long assignment_submission) {
        this.assignment_submission = assignment_submission;
    }
}
