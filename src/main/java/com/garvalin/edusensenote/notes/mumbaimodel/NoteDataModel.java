/*
 * Holds note data as strings, with getters for most fields; template and replyStatus are read back
 * as booleans and voiceFiles as a parsed JSON array. Only voiceFiles and replyStatus have setters
 * here, and voiceFiles starts as the empty JSON array "[]".
 */
package com.garvalin.edusensenote.notes.mumbaimodel;

import org.json.JSONArray;

public class NoteDataModel {
    String creationDate, subject, receiver, randomno, lastWrittenDate, batchName, fromUserId, allowReply, notificationToUser;
    private String fromUserName, description, template, schoolId, batchId, periodId, files, notificationId, fromUserJid, toUserId, sender, replyStatus;
    private String voiceFiles = "[]";

    public String getFromUserJid() {
        return fromUserJid;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getFiles() {
        return files;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSender() {
        return sender;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getPeriodId() {
        return periodId;
    }

    /**
     * Boolean.valueOf ignores case, so "True" reads as true, while null or any other text reads as
     * false.
     */
    public boolean getTemplate() {
        return Boolean.valueOf(template);
    }

    public String getDescription() {
        return description;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getVoiceFiles() {
        return voiceFiles;
    }

    /**
     * Any parse failure, including malformed text passed to setVoiceFiles, yields an empty array
     * instead of an exception, so the result is never null.
     */
    public JSONArray getVoiceFilesArray(){
        JSONArray voiceFilesArray;
        try{
            voiceFilesArray = new JSONArray(voiceFiles);
        }catch (Exception e){
            voiceFilesArray = new JSONArray();
        }
        return voiceFilesArray;
    }

    public void setVoiceFiles(String voiceFiles) {
        this.voiceFiles = voiceFiles;
    }

    public boolean getReplyStatus() {
        return Boolean.valueOf(replyStatus);
    }

    public void setReplyStatus(String replyStatus) {
        this.replyStatus = replyStatus;
    }
}
