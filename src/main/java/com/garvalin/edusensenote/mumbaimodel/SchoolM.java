/*
 * Holds one of the user's school entries: contact details, the user's enabled flag there, employee
 * info, the teacher list, a prefix and settings. setData fills everything except periodAttendance,
 * activity and settings, which have their own setters. Every non-transient field is serialized by
 * the default mechanism. The transient activity JSONObject is written as JSON text and rebuilt on
 * read.
 */
package com.garvalin.edusensenote.mumbaimodel;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolM implements Serializable {
    private String schoolId;
    private String schoolName;
    private String schoolAddress;
    private String schoolEmail;
    private String schoolContactNo;
    private String periodAttendance;
    private String schoolEnabled;

    private String schoolPicture;
    /**
     * A boxed Boolean, so it is null when setData received null. Unboxing it into a boolean would
     * then throw NullPointerException.
     */
    private Boolean userEnable;
    /**
     * Default serialization writes this field with the others, so a non-null value must itself be
     * serializable or writing fails with NotSerializableException.
     */
    private EmployeeInfo employeeInfo;

    private ArrayList<TeacherM> teacherData;
    private String schoolPrefix;
    private transient JSONObject activity ;
    private SettingsM settings;

    /**
     * Nine of the eleven arguments are strings in a fixed order, so swapping two still compiles.
     * schoolContact fills schoolContactNo and empInfo fills employeeInfo. The teacher list is
     * stored as given through setTeacherData.
     */
    public void setData(String schoolId,
                        String schoolName,
                        String schoolAddress,
                        String schoolContact,
                        String schoolEmail,
                        Boolean userEnable,
                        ArrayList<TeacherM> teacher,String schoolPicture,String schoolPrefix,String schoolEnabled,
                        EmployeeInfo empInfo)
    {
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.schoolAddress = schoolAddress;
        this.schoolContactNo = schoolContact;
        this.schoolEmail = schoolEmail;
        this.schoolPicture = schoolPicture;
        this.userEnable = userEnable;
        this.schoolPrefix = schoolPrefix;
        this.schoolEnabled = schoolEnabled;
        this.employeeInfo = empInfo;
        setTeacherData(teacher);
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public String getSchoolContactNo() {
        return schoolContactNo;
    }

    public void setSchoolContactNo(String schoolContactNo) {
        this.schoolContactNo = schoolContactNo;
    }

    public String getSchoolEmail() {
        return schoolEmail;
    }

    public void setSchoolEmail(String schoolEmail) {
        this.schoolEmail = schoolEmail;
    }

    public String getSchoolPicture() {
        return schoolPicture;
    }

    public void setSchoolPicture(String schoolPicture) {
        this.schoolPicture = schoolPicture;
    }

    public Boolean getUserEnable() {
        return userEnable;
    }

    /**
     * Returns the value just stored, so a caller can set and read the flag in one expression.
     */
    public Boolean setUserEnable(Boolean userEnable) {
        this.userEnable = userEnable;
        return this.userEnable;
    }

    public String getPeriodAttendance() {
        return periodAttendance;
    }

    public void setPeriodAttendance(String periodAttendance) {
        this.periodAttendance = periodAttendance;
    }

    public ArrayList<TeacherM> getTeacherData() {
        return teacherData;
    }

    /**
     * Throws NullPointerException when no teacher list was set or null was passed. An empty list
     * returns 0.
     */
    public int getTeacherDataSize(){
        return teacherData.size();
    }
    public void setTeacherData(ArrayList<TeacherM> teacher) {
        this.teacherData = teacher;
    }

    public void setActivity(JSONObject activity)
    {
        this.activity = activity;

    }

    public JSONObject getActivity()
    {
        return activity;
    }

    /**
     * Writes the default fields, then the activity text or null, in the order readObject reads
     * them.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(activity == null ? null : activity.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String act = (String) in.readObject();
        try {
            // A null string restores a null activity. Invalid JSON raises InvalidObjectException,
            // which fails the read of the whole object.
            activity = act == null ? null : new JSONObject(act);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }


    public void setSettings(SettingsM set)
    {
        this.settings = set;
    }

    public SettingsM getSettings()
    {
        return settings;
    }

    public String getSchoolPrefix() {
        return schoolPrefix;
    }

    public void setSchoolPrefix(String schoolPrefix) {
        this.schoolPrefix = schoolPrefix;
    }

    public String getSchoolEnabled() {
        return schoolEnabled;
    }

    public void setSchoolEnabled(String schoolEnabled) {
        this.schoolEnabled = schoolEnabled;
    }

    public EmployeeInfo getEmployeeInfo() {
        return employeeInfo;
    }

    public void setEmployeeInfo(EmployeeInfo employeeInfo) {
        this.employeeInfo = employeeInfo;
    }
}
