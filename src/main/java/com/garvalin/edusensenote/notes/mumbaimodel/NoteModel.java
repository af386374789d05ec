/*
 * Represents one note as a mostly string-valued record, built by one of three constructors or by
 * setters and read back through getters. Yes/no state is stored as the text "true" or "false";
 * each boolean getter decodes it with Boolean.valueOf, and each boolean setter writes the text
 * form back. Attachment and voice lists are kept as JSON array text and parsed on demand by
 * getArrayFiles and getArrayVoiceFiles, which differ in what they return when parsing fails. The
 * three constructors fill different subsets of fields, so a field a constructor skips keeps its
 * initializer or stays null.
 */
package com.garvalin.edusensenote.notes.mumbaimodel;

import java.io.Serializable;

import org.json.JSONArray;

public class NoteModel implements Serializable {
    private String userId, batchId, toUserId, subject, description, creationDate, lastWrittendate;
    /**
     * These defaults survive only where no constructor or setter assigns the field; passing null
     * replaces a default with null, which the boolean getters then read as false. For example,
     * replyStatus reads as true on a no-argument instance but as false if null is passed in.
     */
    private String allowReply = "false", replyStatus = "true", notificationId, files = "[]", voiceFiles = "[]";
    private String seen = "false", fromUserId, randomno, starred = "false", msgToBatch = "false", type;
    private String inbox = "false", sent = "false", fromUserName, role, template = "false", notificationToUser, sendStatus = "false";
    /**
     * None of these has an initializer, so each stays null unless a constructor or setter assigns
     * it.
     */
    private String notificationTo, batchName, draft, archive, count, fromUserJid;

    /**
     * Leaves every field at its initializer: each flag reads as false except replyStatus, which
     * reads as true, and files and voiceFiles parse to empty arrays.
     */
    public NoteModel() {

    }

    /**
     * Does not assign userId, toUserId, fromUserId, type, msgToBatch, notificationTo, draft,
     * archive or count, so getMsgToBatch() returns false and getUserId() returns null for notes
     * built this way; sendStatus and role come from the arguments.
     */
    public NoteModel(String notificationId, String randomno, String subject, String description, String template,
                     String creationDate, String lastWrittendate, String seen, String starred, String inbox,
                     String role, String sent, String files, String voiceFiles, String sendStatus,
                     String fromUserName, String notificationToUser, String batchName, String batchId,
                     String allowReply, String replyStatus, String fromUserJid) {
        this.notificationId = notificationId;
        this.randomno = randomno;
        this.subject = subject;
        this.description = description;
        this.template = template;
        this.creationDate = creationDate;
        this.lastWrittendate = lastWrittendate;
        this.seen = seen;
        this.starred = starred;
        this.inbox = inbox;
        this.role = role;
        this.sent = sent;
        this.files = files;
        this.voiceFiles = voiceFiles;
        this.sendStatus = sendStatus;
        this.fromUserName = fromUserName;
        this.notificationToUser = notificationToUser;
        this.batchName = batchName;
        this.batchId = batchId;
        this.allowReply = allowReply;
        this.fromUserJid = fromUserJid;
        this.replyStatus = replyStatus;
    }

    /**
     * Leaves role, count, draft and archive null and sendStatus at its "false" default, so
     * getSendStatus() returns false for notes built this way.
     */
    public NoteModel(String userId, String batchId, String toUserId, String fromUserId, String subject,
                     String description, String files, String voiceFiles, String creationDate, String lastWrittendate,
                     String allowReply, String replyStatus, String notificationId, String type, String msgToBatch,
                     String notificationTo, String starred, String fromUserName, String sent, String template,
                     String notificationToUser, String randomno, String seen, String batchName, String inbox,
                     String fromUserJid) {
        this.userId = userId;
        this.batchId = batchId;
        this.toUserId = toUserId;
        this.fromUserId = fromUserId;
        this.subject = subject;
        this.description = description;
        this.files = files;
        this.voiceFiles = voiceFiles;
        this.creationDate = creationDate;
        this.lastWrittendate = lastWrittendate;
        this.allowReply = allowReply;
        this.notificationId = notificationId;
        this.type = type;
        this.msgToBatch = msgToBatch;
        this.starred = starred;
        this.fromUserName = fromUserName;
        this.sent = sent;
        this.template = template;
        this.notificationTo = notificationTo;
        this.notificationToUser = notificationToUser;
        this.randomno = randomno;
        this.seen = seen;
        this.batchName = batchName;
        this.inbox = inbox;
        this.fromUserJid = fromUserJid;
        this.replyStatus = replyStatus;
    }


    /**
     * The only constructor that fills count, draft and archive. It has no sendStatus parameter and
     * always sets sendStatus to "true", and it leaves batchName null.
     */
    public NoteModel(String allowReply, String replyStatus, String count, String creationDate,
                     String description, String files, String voiceFiles, String fromUserId,
                     String batchId, String lastWrittendate, String notificationId,
                     String seen, String subject, String toUserId, String userId, String randomno,
                     String starred, String inbox, String sent, String draft, String archive,
                     String fromUserName, String type, String msgToBatch, String notificationTo,
                     String role, String template, String notificationToUser, String fromUserJid) {
        this.allowReply = allowReply;
        this.count = count;
        this.creationDate = creationDate;
        this.description = description;
        this.files = files;
        this.voiceFiles = voiceFiles;
        this.fromUserId = fromUserId;
        this.batchId = batchId;
        this.lastWrittendate = lastWrittendate;
        this.notificationId = notificationId;
        this.seen = seen;
        this.subject = subject;
        this.toUserId = toUserId;
        this.userId = userId;
        this.randomno = randomno;
        this.starred = starred;
        this.inbox = inbox;
        this.sent = sent;
        this.draft = draft;
        this.archive = archive;
        this.fromUserName = fromUserName;
        this.type = type;
        this.msgToBatch = msgToBatch;
        this.notificationTo = notificationTo;
        this.role = role;
        this.template = template;
        this.notificationToUser = notificationToUser;
        this.sendStatus = "true";
        this.fromUserJid = fromUserJid;
        this.replyStatus = replyStatus;
    }

    public String getNotificationTo() {
        return notificationTo;
    }

    public String getUserId() {
        return userId;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getLastWrittendate() {
        return lastWrittendate;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getFiles() {
        return files;
    }

    /**
     * When files cannot be parsed, for example after setFiles("x"), this prints the stack trace
     * and returns null rather than an empty array, so callers must check for null; with the
     * default "[]" it returns an empty array.
     */
    public JSONArray getArrayFiles() {
        JSONArray arrayFiles = null;
        try {
            arrayFiles = new JSONArray(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayFiles;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getRandomno() {
        return randomno;
    }

    /**
     * Boolean.valueOf ignores case, so "True" reads as true, while null or any other text such as
     * "yes" reads as false; the other boolean getters below decode their fields the same way.
     */
    public boolean getMsgToBatch() {
        return Boolean.valueOf(this.msgToBatch);
    }

    public String getType() {
        return type;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getRole() {
        return role;
    }

    public String getNotificationToUser() {
        return notificationToUser;
    }

    /**
     * Returned as stored text; only the third constructor and setCount assign it, so it is null
     * otherwise.
     */
    public String getCount() {
        return count;
    }

    public boolean getTemplate() {
        return Boolean.valueOf(template);
    }

    public boolean getSeen() {
        return Boolean.valueOf(this.seen);
    }

    public boolean getStarred() {
        return Boolean.valueOf(this.starred);
    }

    public boolean getSent() {
        return Boolean.valueOf(this.sent);
    }

    public boolean getSendStatus() {
        return Boolean.valueOf(this.sendStatus);
    }

    public boolean getAllowReply() {
        return Boolean.valueOf(allowReply);
    }

    public boolean getReplyStatus() {
        return Boolean.valueOf(replyStatus);
    }

    public void setReplyStatus(String replyStatus) {
        this.replyStatus = replyStatus;
    }

    /**
     * Stores the text "true" or "false", so the matching getter reads back exactly the value set;
     * the other boolean setters work the same way.
     */
    public void setSendStatus(boolean sendStatus) {
        this.sendStatus = String.valueOf(sendStatus);
    }

    public void setSeen(boolean seen) {
        this.seen = String.valueOf(seen);
    }

    public void setStarred(boolean starred) {
        this.starred = String.valueOf(starred);
    }

    public boolean getInbox() {
        return Boolean.valueOf(inbox);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setVoiceFiles(String voiceFiles) {
        this.voiceFiles = voiceFiles;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSent(boolean sent) {
        this.sent = String.valueOf(sent);
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTemplate(boolean template) {
        this.template = String.valueOf(template);
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getFromUserJid() {
        return fromUserJid;
    }

    public void setFromUserJid(String fromUserJid) {
        this.fromUserJid = fromUserJid;
    }

    public String getVoiceFiles() {
        return voiceFiles;
    }

    /**
     * Unlike getArrayFiles, a parse failure here yields an empty array and prints nothing, so the
     * result is never null.
     */
    public JSONArray getArrayVoiceFiles(){
        JSONArray arrayVoiceFiles;
        try{
            arrayVoiceFiles = new JSONArray(voiceFiles);
        }catch (Exception e){
            arrayVoiceFiles = new JSONArray();
        }
        return arrayVoiceFiles;
    }

    /**
     * Prints flag fields as their raw stored text, so a null flag shows as null even though its
     * getter reports false.
     */
    @Override
    public String toString() {
        return "NoteModel{" +
                "userId='" + userId + '\'' +
                ", batchId='" + batchId + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", subject='" + subject + '\'' +
                ", description='" + description + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", lastWrittendate='" + lastWrittendate + '\'' +
                ", allowReply=" + allowReply +
                ", replyStatus=" + replyStatus +
                ", notificationId='" + notificationId + '\'' +
                ", files='" + files + '\'' +
                ", voiceFiles='" + voiceFiles + '\'' +
                ", seen=" + seen +
                ", fromUserId='" + fromUserId + '\'' +
                ", randomno='" + randomno + '\'' +
                ", starred=" + starred +
                ", msgToBatch=" + msgToBatch +
                ", type='" + type + '\'' +
                ", inbox=" + inbox +
                ", sent=" + sent +
                ", fromUserName='" + fromUserName + '\'' +
                ", role='" + role + '\'' +
                ", template=" + template +
                ", notificationToUser='" + notificationToUser + '\'' +
                ", sendStatus=" + sendStatus +
                ", notificationTo='" + notificationTo + '\'' +
                ", batchName='" + batchName + '\'' +
                ", draft='" + draft + '\'' +
                ", archive='" + archive + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
