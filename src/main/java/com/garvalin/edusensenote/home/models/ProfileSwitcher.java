package com.garvalin.edusensenote.home.models;

import com.github.clans.fab.FloatingActionButton;

/**
 * One profile the user can switch to: a child ("Student") or the user at one school
 * ("Employee"). identifier is the entry's index in the account's child list or school list; the
 * menu button that selects it is kept with it.
 */
public class ProfileSwitcher {
    private String id;
    private String name;
    private String picture;
    private String userType;
    private int identifier;
    private String schoolName;
    private String schoolId;
    private FloatingActionButton floatingActionButton;

    public ProfileSwitcher(String id, String name, String picture, String userType, int identifier,
                           String schoolName, String schoolId) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.userType = userType;
        this.identifier = identifier;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getUserType() {
        return userType;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }

    public void setFloatingActionButton(FloatingActionButton floatingActionButton) {
        this.floatingActionButton = floatingActionButton;
    }
}
