package com.garvalin.edusensenote.notes.mumbaimodel;

import com.garvalin.edusensenote.mumbaimodel.StudentM;

/**
 * Delivery of a sent note to one student: the student and the delivered and seen times as the
 * server sends them ("0" while not yet delivered or seen).
 */
public class NoteInfoModel {
    private StudentM studentM;
    private String deliveredDate;
    private String seenDate;

    public StudentM getStudentM() {
        return studentM;
    }

    public void setStudentM(StudentM studentM) {
        this.studentM = studentM;
    }

    public String getDeliveredDate() {
        return deliveredDate;
    }

    public void setDeliveredDate(String deliveredDate) {
        this.deliveredDate = deliveredDate;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }
}
