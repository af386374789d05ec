/*
 * Serializable holder of one user's session details and settings, including many per-feed
 * last-seen markers. Each marker is kept as a String that starts at "0". Most setters take a long
 * and store its decimal text, so getters return strings such as "1500" rather than numbers. Fields
 * without a default, such as identityId or token, read as null until set, and the booleans start
 * false.
 */
package com.tordelia.edusenselibrary.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it, and previously serialized copies then fail to deserialize.
 */
public class UserPref implements Serializable{

    private String identityId;
    private String token;
    private String userId;
    private String mobileNo;
    private String languageCode;
    /**
     * Read through getRegistrationId but written through setRegisrationId; both names reach this
     * one field.
     */
    private String regisrationId;
    /**
     * The "0" default means a fresh instance reports a marker even before any setter has run.
     */
    private String notelastseen="0";
    private String batchnotelastseen="0";
    private String schoolnotelastseen="0";
    private String commentlastseen="0";
    private String attendancelastseen="0";
    private String feeslastseen ="0";
    private String dialCode;
    private String defaultUser;

    private boolean deviceActive;
    private String batchAlastseen="0";
    private String periodAlastseen="0";
    private String activitylastseen="0";
    private String activityAttendancelastseen="0";
    private String newslastseen="0";
    private String attendancegraphseen="0";
    private String appSetting;
    /**
     * These two are read back through getSchoolSettingslastseen and getBatchSettingslastseen.
     */
    private String schoolSettings ="0";
    private String batchSettings ="0";
    private String resultlastseen ="0";
    private String userUpdateslastseen ="0";
    private String paymentHistorylastseen ="0";

    private boolean welcomeScreen;
    /**
     * Public, so it can be changed directly as well as through setLanguage.
     */
    public String language;
    private boolean vibrate;


    public boolean isDeviceActive() {
        return deviceActive;
    }

    public void setDeviceActive(boolean deviceActive) {
        this.deviceActive = deviceActive;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRegistrationId() {
        return regisrationId;
    }

    public void setRegisrationId(String regisrationId) {
        this.regisrationId = regisrationId;
    }

    public String getNotelastseen() {
        return notelastseen;
    }

    /**
     * Stores the number's decimal text, for example 1500L becomes "1500"; every long setter in
     * this class converts the same way.
     */
    public void setNotelastseen(long notelastseen) {
        this.notelastseen = String.valueOf(notelastseen);
    }

    public String getCommentlastseen() {
        return commentlastseen;
    }

    public void setCommentlastseen(long commentlastseen) {
        this.commentlastseen = String.valueOf(commentlastseen);
    }

    public String getAttendancelastseen() {
        return attendancelastseen;
    }

    public void setAttendancelastseen(long attendancelastseen) {
        this.attendancelastseen = String.valueOf(attendancelastseen);
    }


    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public String getAppSetting() {
        return appSetting;
    }

    public void setAppSetting(String appSetting) {
        this.appSetting = appSetting;
    }

    public String getDefaultUser() {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser) {
        this.defaultUser = defaultUser;
    }

    public boolean getWelcomeScreen() {
        return welcomeScreen;
    }

    public void setWelcomeScreen(boolean welcomeScreen) {
        this.welcomeScreen = welcomeScreen;
    }

    /**
     * Returns the public language field, which is separate from languageCode.
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Unlike most markers, the String is stored as given with no conversion, so any text,
     * including null, is kept unchanged.
     */
    public void setFeeslastseen(String feeslastseen) {
        this.feeslastseen = feeslastseen;
    }

    public String getFeeslastseen() {
        return feeslastseen;
    }


    public String getBatchAlastseen() {
        return batchAlastseen;
    }

    public void setBatchAlastseen(long batchAlastseen) {
        this.batchAlastseen = String.valueOf(batchAlastseen);
    }

    public String getNewslastseen() {
        return newslastseen;
    }

    /**
     * Takes a boxed Long, so String.valueOf(Object) applies: null is stored as the four-letter
     * text "null", not as null.
     */
    public void setNewslastseen(Long newslastseen) {
        this.newslastseen = String.valueOf(newslastseen);
    }

    /**
     * languageCode has no default and does not change the language field.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setPeriodAlastseen(long periodAlastseen) {
        this.periodAlastseen = String.valueOf(periodAlastseen);
    }

    public String getPeriodAlastseen() {
        return periodAlastseen;
    }

    public String getActivitylastseen() {
        return activitylastseen;
    }

    public void setActivitylastseen(long activitylastseen) {
        this.activitylastseen = String.valueOf(activitylastseen);
    }

    public void setActivityAttendancelastseen(long activityAttendancelastseen) {
        this.activityAttendancelastseen = String.valueOf(activityAttendancelastseen);
    }

    public String getActivityAttendancelastseen() {
        return activityAttendancelastseen;
    }

    public String getBatchnotelastseen() {
        return batchnotelastseen;
    }

    public void setBatchnotelastseen(long batchnotelastseen) {
        this.batchnotelastseen = String.valueOf(batchnotelastseen);
    }

    public String getSchoolnotelastseen() {
        return schoolnotelastseen;
    }

    public void setSchoolnotelastseen(long schoolnotelastseen) {
        this.schoolnotelastseen = String.valueOf(schoolnotelastseen);
    }

    public String getAttendancegraphseen() {
        return attendancegraphseen;
    }

    /**
     * The field name has no "last", so its getter is getAttendancegraphseen rather than a lastseen
     * name.
     */
    public void setAttendancegraphseen(long attendancegraphseen) {
        this.attendancegraphseen = String.valueOf(attendancegraphseen);
    }

    /**
     * Writes the field that getSchoolSettingslastseen returns.
     */
    public void setSchoolSettings(long schoolSettings) {
        this.schoolSettings = String.valueOf(schoolSettings);
    }

    public void setBatchSettings(long batchSettings) {
        this.batchSettings = String.valueOf(batchSettings);
    }

    /**
     * Returns the batchSettings field; the lastseen suffix exists only in the method name.
     */
    public String getBatchSettingslastseen() {
        return batchSettings;
    }

    public String getSchoolSettingslastseen() {
        return schoolSettings;
    }

    public String getResultlastseen() {
        return resultlastseen;
    }

    /**
     * Like setFeeslastseen, stores the String directly.
     */
    public void setResultlastseen(String resultlastseen) {
        this.resultlastseen = resultlastseen;
    }

    public String getUserUpdateslastseen() {
        return userUpdateslastseen;
    }

    public void setUserUpdateslastseen(long userUpdateslastseen) {
        this.userUpdateslastseen = String.valueOf(userUpdateslastseen);
    }

    public String getPaymentHistorylastseen() {
        return paymentHistorylastseen;
    }

    public void setPaymentHistorylastseen(long paymentHistorylastseen) {
        this.paymentHistorylastseen = String.valueOf(paymentHistorylastseen);
    }
}
