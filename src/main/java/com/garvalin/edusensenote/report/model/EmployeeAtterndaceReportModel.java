package com.garvalin.edusensenote.report.model;

/**
 * One day of the employee's own attendance report: the date in milliseconds as text and the
 * status the server gives ("NM" for not marked), which the screen may relabel for holidays.
 */
public class EmployeeAtterndaceReportModel {
    private String attendanceDate;
    private String attendanceStatus;

    public EmployeeAtterndaceReportModel(String attendanceDate, String attendanceStatus) {
        this.attendanceDate = attendanceDate;
        this.attendanceStatus = attendanceStatus;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }
}
