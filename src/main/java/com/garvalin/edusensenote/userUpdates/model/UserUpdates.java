package com.garvalin.edusensenote.userUpdates.model;

/**
 * A row of the UserUpdates table: an update sent to a user, such as a fee change ("Fees" type),
 * with its title, description, sender, seen flag and dates (milliseconds as text). Id is the id
 * of the item it is about, e.g. the fee.
 */
public class UserUpdates {
    private String userId;
    private String batchId;
    private String toUserId;
    private String subject;
    private String description;
    private String creationDate;
    private String lastWrittenDate;
    private String type;
    private String seen;
    private String fromUserId;
    private String randomno;
    private String schoolId;
    private String Id;
    private String title;

    public String getUserId() {
        return userId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastWrittenDate() {
        return lastWrittenDate;
    }

    public void setLastWrittenDate(String lastWrittenDate) {
        this.lastWrittenDate = lastWrittenDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getRandomno() {
        return randomno;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
