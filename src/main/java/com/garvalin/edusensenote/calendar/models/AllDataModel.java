package com.garvalin.edusensenote.calendar.models;

/**
 * One row of the calendar's mixed list: a holiday or a reminder/assignment ("Holidays" or
 * "Reminders" as type), dated by a date stamp in seconds. Holiday rows have no batch, reminder id
 * or random number.
 */
public class AllDataModel {
    private String type;
    private String title;
    private long timeStamp;
    private String batchName;
    private String reminderId;
    private String randomNo;
    private String description;
    private String subject;

    public AllDataModel(String type, String title, long timeStamp, String batchName, String reminderId,
                        String randomNo, String description, String subject) {
        this.type = type;
        this.title = title;
        this.timeStamp = timeStamp;
        this.batchName = batchName;
        this.reminderId = reminderId;
        this.randomNo = randomNo;
        this.description = description;
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getReminderId() {
        return reminderId;
    }

    public String getRandomNo() {
        return randomNo;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }
}
