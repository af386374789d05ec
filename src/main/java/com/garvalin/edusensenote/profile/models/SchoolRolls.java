/*
 * Holds one school's name with a roles string; both fields start as empty strings, not null, until
 * set.
 */
package com.garvalin.edusensenote.profile.models;

public class SchoolRolls {

    private String schoolName = "";
    private String roles = "";

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getRoles() {
        return roles;
    }

    public String getSchoolName() {

        return schoolName;
    }
}
