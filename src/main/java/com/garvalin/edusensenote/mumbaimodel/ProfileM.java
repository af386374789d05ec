/*
 * Holds the signed-in user's profile: personal details, school fields, the lists of ChildM,
 * TeacherM and SchoolM records, messaging ids and settings. setBasic fills most fields in one call
 * and turns the userStatus and profile strings into booleans. Other values come afterwards through
 * individual setters. Java serialization writes the whole object graph, including the nested
 * lists, whose element classes handle their own JSON fields. The transient activity JSONObject is
 * written as JSON text by writeObject and rebuilt by readObject.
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

public class ProfileM implements Serializable {
    private String firstName;
    private String fullName;
    private String schoolName;
    private String address;
    private String mobileNo;
    private String dob;
    private String emailId;
    private String gender;
    private String enabled;


    private String schoolId;
    private String schoolEmail;
    private String schoolContactNo;
    private String schoolAddress;
    private String picture ;
    private String schoolPicture;

    /**
     * Public, and set from text by setBasic, so it is true only when the given string is "true"
     * ignoring case.
     */
    public boolean userStatus;

    private String jId;
    private String jPassword;
    private String userId;
    private String e_jId;
    private String support_jId;
    private SettingsM settings;
    /**
     * Both flags start false. setBasic and setPeriodAttendance replace them by parsing strings.
     */
    private boolean profile = false;
    private boolean periodAttendance = false;

    /**
     * These list fields are assigned the lists passed in, not copies, so a caller that later
     * changes a passed list also changes this profile.
     */
    private ArrayList<ChildM> childData;
    private ArrayList<TeacherM> teacherData;
    private ArrayList<SchoolM> schoolData;
    /**
     * Kept out of default serialization and carried as its JSON text by writeObject and
     * readObject.
     */
    private transient JSONObject activity ;

    /**
     * The argument order mixes school fields (s_ prefixes) with personal ones: the plain address
     * argument goes to address, while s_Address goes to schoolAddress. jId, jPassword, e_jId,
     * support_jId, settings and periodAttendance are not touched and keep whatever was set before.
     */
    public void setBasic(String userId,
                         String s_dob,
                         String s_Name,
                         String s_Address,
                         String s_ContactNo,
                         String s_Email,
                         String mobileno,
                         String fullName,
                         String enabled,
                         ArrayList<ChildM> child,
                         ArrayList<TeacherM> teacher
            ,String address,String picture,String schoolId,String userStatus,String profile,String emailId,String gender,
                         String schoolPicture,ArrayList<SchoolM> schoolData,String firstName) {


        this.userId = userId;
        this.dob = s_dob;
        this.fullName = fullName;
        this.mobileNo = mobileno;
        this.enabled = enabled;
        this.schoolName = s_Name;
        this.schoolAddress = s_Address;
        this.schoolContactNo = s_ContactNo;
        this.schoolEmail = s_Email;
        setChildData(child);
        this.teacherData = teacher;
        this.address = address;
        this.picture = picture;
        this.schoolId = schoolId;
        // Boolean.valueOf maps null, and any text other than "true" ignoring case, to false. For
        // example, "TRUE" gives true and "1" gives false.
        this.userStatus = Boolean.valueOf(userStatus);
        // Parsed the same way as userStatus, so a null string leaves profile false.
        this.profile = Boolean.valueOf(profile);
        this.emailId = emailId;
        this.gender = gender;
        this.schoolPicture = schoolPicture;
        setSchoolData(schoolData);
        this.firstName = firstName;
    }

    public String getSupport_jId() {
        return support_jId;
    }

    public void setSupport_jId(String support_jId) {
        this.support_jId = support_jId;
    }

    /**
     * Alias for setChildData. getChild likewise returns the same list as getChildData.
     */
    public void setChild(ArrayList<ChildM> child){
        setChildData(child);
    }

    public ArrayList<ChildM>  getChild(){
        return getChildData();
    }

    public ArrayList<ChildM> getChildData() {
        return childData;
    }

    public void setChildData(ArrayList<ChildM> childData) {
        this.childData = childData;
    }

    public ArrayList<TeacherM> getTeacherData() {
        return teacherData;
    }


    public String getFullName() {
        return fullName;
    }

    public String getSchoolName(){
        return schoolName;
    }
    public String getmobileNo() {
        return mobileNo;
    }

    public String getschoolAddress(){
        return schoolAddress;
    }
    public String getschoolContactNo(){
        return schoolContactNo;
    }

    public String getschoolEmail(){
        return schoolEmail;
    }

    public String getDob(){
        return dob;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns emailId, the value set by setBasic or setEmailId.
     */
    public String getEmialId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getGender(){
        return gender;
    }

    public String getPicture()
    {
        return picture;
    }

    public String getjPassword() {
        return jPassword;
    }


    public String getjId() {
        return jId;
    }


    public void setjId(String jId) {
        this.jId = jId;
    }


    public void setjPassword(String jPassword) {
        this.jPassword = jPassword;
    }

    public String getE_jId()
    {
        return e_jId;
    }

    public void setE_jId(String e_jId) {
        this.e_jId = e_jId;
    }

    public String getUserId() {
        return userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobileNo() {
        return mobileNo;
    }


    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Boolean getEnabled() {
        return Boolean.valueOf(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setGender(String gender){
        this.gender = gender;
    }

    public String getSchoolContactNo() {
        return schoolContactNo;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isProfile() {
        return profile ;
    }

    public void setProfile( boolean profile)
    {
        this.profile = profile;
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
     * Default fields go first, then the activity text or null. readObject reads them back in the
     * same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(activity == null ? null : activity.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            // A null string restores a null activity. Bad JSON becomes InvalidObjectException and
            // fails the whole read.
            activity = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public String getSchoolPicture() {
        return schoolPicture;
    }

    public void setSettings(SettingsM set)
    {
        this.settings = set;
    }

    public SettingsM getSettings()
    {
        return settings;
    }

    /**
     * Parses with Boolean.valueOf, so only "true" in any letter case turns the flag on. "false",
     * "1" and null all store false.
     */
    public void setPeriodAttendance(String periodATt)
    {
        this.periodAttendance = Boolean.valueOf(periodATt);
    }

    public boolean getPeriodAttendance()
    {
        return periodAttendance;

    }

    public ArrayList<SchoolM> getSchoolData() {
        return schoolData;
    }

    public void setSchoolData(ArrayList<SchoolM> schoolData) {
        this.schoolData = schoolData;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
