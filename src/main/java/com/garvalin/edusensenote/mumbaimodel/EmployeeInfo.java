package com.garvalin.edusensenote.mumbaimodel;

import java.io.Serializable;

/**
 * The signed-in user's employee record at one school (the "employeeInfo" object of a school
 * entry in the profile dataset). All values are kept as the text received.
 */
public class EmployeeInfo implements Serializable {
    private String address;
    private String fullName;
    private String enabled;
    private String employeeNo;
    private String dob;
    private String emailId;
    private String gender;
    private String picture;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
