/*
 * Holds one per-period attendance entry as plain strings and can be written with Java
 * serialization. The four-argument constructor fills only status, attendance id, period id and
 * slot id, leaving the rest null, while the longer one fills every field. Only the attendance id,
 * student user id and status can be read back, and the status is parsed from text on each read.
 */
package com.garvalin.edusensenote.attendance.model;

import java.io.Serializable;

public class Period implements Serializable {


    /**
     * Starts as "false", but both constructors assign it, so a null argument leaves it null.
     */
    private String atStatus = "false";
    private String attendanceId;
    private String periodId;
    private String slotId;
    private String attendanceDate;
    private String batchId;
    private String batchName;
    private String creationDate;
    private String lastWrittenDate;
    private String randomno;
    private String schoolId;
    private String stUserId;
    private String type;
    private String userId;

    public String getStUserId() {
        return stUserId;
    }

    public void setStUserId(String stUserId) {
        this.stUserId = stUserId;
    }

    /**
     * Leaves the date, batch, school, user, type and randomno fields null; stUserId can be filled
     * afterwards through setStUserId.
     */
    public Period(String atStatus,
                  String attendanceId,
                  String periodId,
                  String slotId) {

        this.atStatus = atStatus;
        this.attendanceId = attendanceId;
        this.periodId = periodId;
        this.slotId = slotId;
    }

    public Period(String atStatus,
                  String attendanceDate,
                  String attendanceId,
                  String batchId,
                  String batchName,
                  String creationDate,
                  String lastWrittenDate,
                  String periodId,
                  String slotId,
                  String randomno,
                  String schoolId,
                  String stUserId,
                  String type,
                  String userId) {
        this.atStatus = atStatus;
        this.attendanceDate = attendanceDate;
        this.attendanceId = attendanceId;
        this.batchId = batchId;

        this.batchName = batchName;

        this.creationDate = creationDate;

        this.lastWrittenDate = lastWrittenDate;

        this.periodId = periodId;

        this.slotId = slotId;
        this.randomno = randomno;
        this.schoolId = schoolId;
        this.stUserId = stUserId;
        this.type = type;
        this.userId = userId;

    }

    public String getAttendanceId() {
        return attendanceId;
    }

    /**
     * Boolean.valueOf returns true only for "true" ignoring case; null, empty or any other text
     * gives false.
     */
    public boolean getAtStatus() {
        return Boolean.valueOf(atStatus);
    }


}
