/*
 * Holds one child's record with its batch, school, teacher and parent details. setData fills most
 * fields in one call, and individual setters adjust them afterwards. The batch settings object and
 * the three jId strings are set separately after setData. The class is Java-serializable. Its
 * JSONObject settings is kept out of default serialization: writeObject writes it as JSON text and
 * readObject rebuilds it, so the two methods must use the same order.
 */
package com.garvalin.edusensenote.mumbaimodel;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildM implements Serializable {

    private String id;
    private String batchName;
    private String schoolContactNo;
    private String fullName;
    private String picture;
    private String schoolAddress;
    private String batchId;
    private String type;
    private String enabled;
    private String dob;
    private String schoolName;
    private String teacherName;
    private String schoolEmail;
    private String parentName;
    private String parentEmail;
    private String schoolId;
    private String teacherId;
    private String gender;
    private String b_jId;
    private String s_jId;
    private String t_jId;
    /**
     * Serialized by the default mechanism along with the other fields, since SettingsM is
     * Serializable.
     */
    private SettingsM batchsettings;
    private String schoolPicture;
    private String childFirstName;
    private String rollNo;
    private String mobileNo;
    private String lastName;
    private String schoolPrefix;
    /**
     * Kept out of default serialization. writeObject and readObject carry it as its JSON text
     * instead.
     */
    private transient JSONObject settings;

    /**
     * All arguments are positional strings, so swapping two of them still compiles. sName, sEmail,
     * pName and sPic fill school name, school email, parent name and school picture, and prefix
     * fills schoolPrefix. Fields not named here, such as the jIds, batchsettings and settings,
     * keep their earlier values.
     */
    public void setData(String teacherName, String id, String batchName, String schoolContact, String fullName, String schoolAddress
            , String batchId, String type, String enabled,String dob,String sName, String sEmail, String pName, String pEmali,
                        String Picture,String school_id,String teacherId,String Gender,String rollNo,String mobileNo,String sPic,String childFullName,String prefix) {
        this.id = id;
        this.batchName = batchName;
        this.schoolContactNo = schoolContact;
        this.fullName = fullName;
        this.schoolAddress = schoolAddress;
        this.batchId = batchId;
        this.type = type;
        this.enabled = enabled;
        this.dob = dob;
        this.schoolName = sName;
        this.teacherName = teacherName;
        this.schoolEmail = sEmail;
        this.parentName = pName;
        this.parentEmail = pEmali;
        this.picture = Picture;
        this.schoolId = school_id;
        this.teacherId = teacherId;
        this.gender = Gender;
        this.rollNo = rollNo;
        this.mobileNo = mobileNo;
        this.schoolPicture = sPic;
        // The childFullName argument is stored in childFirstName, which getChildFirstName returns.
        this.childFirstName = childFullName;
        this.schoolPrefix = prefix;

    }

    public String getTeacherName() {
        return teacherName;
    }


    public String getFullName() {
        return fullName;
    }

    public String getschoolName() {
        return schoolName;
    }

    public String getId() {
        return id;
    }

    public String getBatchId() {
        return batchId;
    }
    public String getType(){
        return  type;
    }

    /**
     * Returns the same field as getBatchName.
     */
    public String getbatchName() {
        return batchName;
    }

    public  String getschoolAddress(){
        return schoolAddress;
    }

    public  String getparentName(){
    return parentName;
    }
    public  String getPicture(){
        return picture;
    }
    public  String getSchoolId(){
           return     schoolId;
    }
    public  String getTeacherId(){
        return teacherId;
    }

    public void setB_jId(String b_jId) {
        this.b_jId = b_jId;
    }

    public void setT_jId(String t_jId) {
        this.t_jId = t_jId;
    }

    public String getT_jId()
    {
        return t_jId;
    }
    public String getS_jId()
    {
        return s_jId;
    }
    /**
     * Stores the four-character text "null", not a null reference, so a later getS_jId() != null
     * check passes.
     */
    public void setS_jId()
    {
        s_jId = "null";
    }
    public void setS_jId(String s_jId) {
        this.s_jId = s_jId;
    }

    public String getGender(){
        return gender;
    }
    public String getRollNo(){return rollNo;}
    public void setId(String id) {
        this.id = id;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getSchoolContactNo() {
        return schoolContactNo;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case. Null, "1" and "yes" all give
     * false, so an unset enabled reads as disabled.
     */
    public Boolean getEnabled() {
        return Boolean.valueOf(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }


    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }



    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }



    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setGender(String gender){
        this.gender = gender;
    }
    
    public void setSettings(JSONObject activity)
    {
        this.settings = activity;

    }

    public JSONObject getSettings()
    {
        return settings;
    }

    public String getSchoolPicture() {
        return schoolPicture;
    }

    /**
     * Stores the reference given, so later changes to that SettingsM show through
     * getBatchSettings.
     */
    public void newBatchSettings(SettingsM settings) {
        this.batchsettings = settings;
    }

    public SettingsM getBatchSettings(){
            return batchsettings;
    }

    public String getChildFirstName() {
        return childFirstName;
    }

    public void setChildFirstName(String childFirstName) {
        this.childFirstName = childFirstName;
    }


    public String getSchoolPrefix() {
        return schoolPrefix;
    }

    public void setSchoolPrefix(String schoolPrefix) {
        this.schoolPrefix = schoolPrefix;
    }

    /**
     * Writes the default fields first and then one extra object, the settings JSON text or null,
     * which readObject expects in that position.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(settings != null ? settings.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must come after defaultReadObject to match the write order. A null string restores a
        // null settings.
        String json = (String) in.readObject();
        try {
            settings = json != null ? new JSONObject(json) : null;
        } catch (JSONException e) {
            // Malformed JSON text raises InvalidObjectException, so reading the whole object fails
            // instead of leaving settings half-built.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
