package com.garvalin.edusensenote.reminders.model;

/**
 * A row of the Reminder table: reminders, assignments and fee reminders of a user. expiryDate is
 * a date stamp in seconds as text; description is JSON text when template is "true".
 */
public class Reminders {
    private String id;
    private String subject;
    private String source;
    private String description;
    private String expiryDate;
    private String createDate;
    private String toUserId;
    private String type;
    private String template;
    private String batchId;
    private String batchName;
    private String randomno;
    private String lateFees;
    private String feeAmount;
    private String feeDeleted;
    private String dueDate;

    public Reminders(String id, String subject, String source, String description, String expiryDate,
                     String createDate, String toUserId, String type, String template, String batchId,
                     String batchName, String randomno, String lateFees, String feeAmount,
                     String feeDeleted, String dueDate) {
        this.id = id;
        this.subject = subject;
        this.source = source;
        this.description = description;
        this.expiryDate = expiryDate;
        this.createDate = createDate;
        this.toUserId = toUserId;
        this.type = type;
        this.template = template;
        this.batchId = batchId;
        this.batchName = batchName;
        this.randomno = randomno;
        this.lateFees = lateFees;
        this.feeAmount = feeAmount;
        this.feeDeleted = feeDeleted;
        this.dueDate = dueDate;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * True when the stored template flag is "true" (any letter case).
     */
    public boolean getTemplate() {
        return Boolean.valueOf(template);
    }

    public String getBatchName() {
        return batchName;
    }

    public String getRandomno() {
        return randomno;
    }
}
