/*
 * Holds one teaching assignment of a user: the batch id, name and type, role, school, subject, the
 * batch's students, and its settings and timetable. setData fills the core fields. Subject, jIds,
 * settings, timetable and the admin and selection flags come from separate setters. Default
 * serialization covers every non-transient field, including the StudentM list. The transient
 * timetable JSONObject is written as JSON text by writeObject and rebuilt by readObject.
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

public class TeacherM implements Serializable  {

    private String id;
    private String batchName;
    private String type;
    private String enabled;
    private String role;
    private String schoolId;

    private String b_jId;
    private String s_jId;
    private String schoolName;
    /**
     * Package-private, so classes in this package can read or assign it directly as well as
     * through newBatchSettings. It is serialized by default like the private fields.
     */
    SettingsM batchsettings;
    private String subjectId;
    private String subjectName;
    /**
     * Kept out of default serialization and carried as JSON text instead. It is set through
     * setTimetable and read by getTimeTable.
     */
    private transient JSONObject timeTable;
    private boolean batchAdmin;
    private boolean isSelected;
    /**
     * setData assigns the passed list itself, not a copy, so the caller's list and this one are
     * the same object.
     */
    private ArrayList<StudentM> students;



    /**
     * Every argument is a string except the student list, all in a fixed order: school_id fills
     * schoolId and sName fills schoolName. Fields not named here keep their earlier values.
     */
    public void setData(String id, String batchName, String type, ArrayList<StudentM> studentData,String role,
                        String enabled,String school_id,String sName)
    {
        this.id = id;
        this.batchName = batchName;
        this.type = type;
        this.students = studentData;
        this.role = role;
        this.enabled = enabled;
        this.schoolId = school_id;
        this.schoolName = sName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Only "true" in any letter case gives true. Null or other text, such as "1", gives false.
     */
    public Boolean getEnabled() {
        return Boolean.valueOf(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getId() {
        return id;
    }
    public String getType(){
        return  type;
    }

    public ArrayList<StudentM> getStudents(){
        return students;
    }

    public void setB_jId(String b_jId) {
        this.b_jId = b_jId;
    }
    public String getS_jId()
    {
        return s_jId;
    }
    public void setS_jId(String s_jId) {this.s_jId = s_jId;}
    public void setId(String id) {
        this.id = id;
    }
    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getRole()
    {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean getBatchAdmin() {
        return batchAdmin;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setBatchAdmin(boolean batchAdmin) {
        this.batchAdmin = batchAdmin;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public JSONObject getTimeTable(){
        return timeTable;
    }

    public void setTimetable(JSONObject timetable){
        this.timeTable = timetable;
    }

    public void newBatchSettings(SettingsM settings) {
        this.batchsettings = settings;
    }

    public SettingsM getBatchSettings(){
        return batchsettings;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Writes the default fields first, then the timetable text or null, which is the order
     * readObject expects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(timeTable != null ? timeTable.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            // A null string restores a null timetable. Invalid JSON becomes
            // InvalidObjectException, and the whole object fails to load.
            timeTable = json != null ? new JSONObject(json) : null;
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
