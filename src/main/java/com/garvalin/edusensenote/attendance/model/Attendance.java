/*
 * Holds one attendance record as plain strings, including the status flag, which is kept as text
 * and read back as a boolean through getAtStatus. Three constructors fill different subsets of
 * fields, and any field a constructor does not touch stays null until a setter assigns it. The
 * status field starts as "false", but each constructor overwrites it with its argument. Passing
 * null as the status therefore leaves it null, and getAtStatus still reports that as false.
 */
package com.garvalin.edusensenote.attendance.model;

public class Attendance {


    /**
     * All values are strings, so dates and identifiers are kept exactly as given, with no parsing
     * or checking. atStatus holds text that getAtStatus parses again on each call.
     */
    private String
            atStatus = "false",
            attendanceDate,
            attendanceId,
            batchId,
            batchName,
            creationDate,
            lastWrittenDate,
            notificationId,
            nrandomno,
            randomno,
            schoolId,
            stUserId,
            type,
            userId,
            preleave;

    /**
     * Builds a partial record. The arguments place notificationId, nrandomno and randomno before
     * attendanceId, unlike the full constructor, so switching a call to another constructor means
     * reordering its arguments. Batch, school, user, date, type and preleave fields stay null.
     */
    public Attendance(String atStatus,
                      String attendanceDate,
                      String notificationId,
                      String nrandomno,
                      String randomno,
                      String attendanceId) {

        this.
                atStatus = atStatus;
        this.
                attendanceDate = attendanceDate;
        this.
                notificationId = notificationId;
        this.
                nrandomno = nrandomno;
        this.
                randomno = randomno;
        this.
                attendanceId = attendanceId;
    }

    /**
     * Fills every field except preleave, which stays null, so getPreleave returns null for records
     * built here.
     */
    public Attendance(String atStatus,
                      String attendanceDate,
                      String attendanceId,
                      String batchId,
                      String batchName,
                      String creationDate,
                      String lastWrittenDate,
                      String notificationId,
                      String nrandomno,
                      String randomno,
                      String schoolId,
                      String stUserId,
                      String type,
                      String userId) {

        this.
                atStatus = atStatus;
        this.
                attendanceDate = attendanceDate;
        this.
                attendanceId = attendanceId;
        this.
                batchId = batchId;
        this.
                batchName = batchName;
        this.
                creationDate = creationDate;
        this.
                lastWrittenDate = lastWrittenDate;
        this.
                notificationId = notificationId;
        this.
                nrandomno = nrandomno;
        this.
                randomno = randomno;
        this.
                schoolId = schoolId;
        this.
                stUserId = stUserId;
        this.
                type = type;
        this.
                userId = userId;
    }


    /**
     * Takes the id first and the status second, the reverse of the other constructors. Dates,
     * batch, school, user and type fields stay null here.
     */
    public Attendance(String attendanceId, String attendanceStatus, String randomNo, String notificationId, String notiRandonno, boolean preleave) {
        this.
                attendanceId = attendanceId;
        atStatus = attendanceStatus;
        randomno = randomNo;
        this.
                notificationId = notificationId;
        nrandomno = notiRandonno;
        // Concatenating with an empty string turns the boolean into text, so true is stored as
        // "true" and false as "false".
        this.
                preleave = ""+preleave;

    }

    /**
     * Accepts any string, but only text equal to "true", ignoring case, later reads back as true
     * from getAtStatus.
     */
    public void setAtStatus(String atStatus) {
        this.atStatus = atStatus;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public void setNrandomno(String nrandomno) {
        this.nrandomno = nrandomno;
    }

    public void setStUserId(String stUserId) {
        this.stUserId = stUserId;
    }

    /**
     * Returns text set by setPreleave or by the boolean constructor. It is null for records built
     * by either of the other constructors unless setPreleave was called.
     */
    public String getPreleave() {
        return preleave;
    }

    public void setPreleave(String preleave) {
        this.preleave = preleave;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getAttendanceId() {
        return attendanceId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }


    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastWrittenDate() {
        return lastWrittenDate;
    }

    public void setLastWrittenDate(String lastWrittenDate) {
        this.lastWrittenDate = lastWrittenDate;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getRandomno() {
        return randomno;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStUserId() {
        return stUserId;
    }

    public String getType() {

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    /**
     * Parses on every call with Boolean.valueOf, which ignores case: "true" or "TRUE" give true,
     * while "1", "yes", an empty string or null give false.
     */
    public boolean getAtStatus() {
        return Boolean.valueOf(atStatus);
    }

    public String getNrandomno() {

        return nrandomno;
    }

    /**
     * Lists the fields in declaration order, leaving out preleave, with each value in single
     * quotes; unset fields print as null.
     */
    @Override
    public String toString() {
        return "Attendance{" +
                "atStatus='" + atStatus + '\'' +
                ", attendanceDate='" + attendanceDate + '\'' +
                ", attendanceId='" + attendanceId + '\'' +
                ", batchId='" + batchId + '\'' +
                ", batchName='" + batchName + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", lastWrittenDate='" + lastWrittenDate + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", nrandomno='" + nrandomno + '\'' +
                ", randomno='" + randomno + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", stUserId='" + stUserId + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
