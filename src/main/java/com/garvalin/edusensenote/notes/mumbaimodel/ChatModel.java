/*
 * Holds one chat message as a mutable record: sender name and side, text, creation date, two type
 * strings, attached files, delivery status, a seen flag, and an AWS S3 TransferObserver with its
 * id for an upload. The constructor assigns every field except id, which stays 0 until setId is
 * called, and it starts isChecked as false. Getters return fields as stored, except getSeen, which
 * narrows the seen value to the text "true" or "false".
 */
package com.garvalin.edusensenote.notes.mumbaimodel;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;

import java.io.Serializable;

public class ChatModel implements Serializable{
    /**
     * Not assigned by the constructor, so it reads as 0 until setId sets it.
     */
    private long id;
    private String notificationId, randomno, description, fromUserName;
    private boolean fromMe;
    private String creationDate;
    private String msgType, files, type;
    /**
     * The constructor always overwrites this default, even with null, so "send" is never seen
     * after construction; the observer and observerId defaults below are replaced the same way.
     */
    private String status = "send";
    private TransferObserver observer = null;
    private String observerId = "0";
    /**
     * False after construction and changed only through setChecked.
     */
    private boolean isChecked;
    private String seen;

    /**
     * fromMe arrives as a boxed Boolean and is unboxed into the primitive field, so passing null
     * throws NullPointerException; msgType comes before type in the argument order.
     */
    public ChatModel(String notificationId, String randomno, Boolean fromMe, String fromUserName,
                     String description, String creationDate, String msgType, String type,
                     String files, TransferObserver observer, String observerId, String status,
                     String seen) {
        this.notificationId = notificationId;
        this.randomno = randomno;
        this.fromMe = fromMe;
        this.fromUserName = fromUserName;
        this.description = description;
        this.creationDate = creationDate;
        this.type = type;
        this.msgType = msgType;
        this.files = files;
        this.observer = observer;
        this.isChecked = false;
        this.observerId = observerId;
        this.status = status;
        this.seen = seen;
    }

    public String getObserverId() {
        return observerId;
    }

    public TransferObserver getObserver() {
        return observer;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getFiles() {
        return files;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getDescription() {
        return description;
    }

    public String getRandomno() {
        return randomno;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public long getId() {
        return id;
    }

    /**
     * Reads the same fromMe field as isFromMe.
     */
    public boolean getFromMe() {
        return fromMe;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setObserver(TransferObserver observer) {
        this.observer = observer;
    }

    public void setObserverId(String observerId) {
        this.observerId = observerId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns "true" only when the stored text equals "true" exactly, case included; null and any
     * other text give "false", so "TRUE" or "yes" both yield "false".
     */
    public String getSeen() {
        return seen == null ? "false" : seen.equals("true") ? seen : "false";
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    /**
     * Shows the raw seen field, which can be null or text that getSeen would report as "false".
     */
    @Override
    public String toString() {
        return "ChatModel{" +
                "id=" + id +
                ", notificationId='" + notificationId + '\'' +
                ", randomno='" + randomno + '\'' +
                ", description='" + description + '\'' +
                ", fromUserName='" + fromUserName + '\'' +
                ", fromMe=" + fromMe +
                ", creationDate='" + creationDate + '\'' +
                ", msgType='" + msgType + '\'' +
                ", files='" + files + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", observer=" + observer +
                ", observerId='" + observerId + '\'' +
                ", isChecked=" + isChecked +
                ", seen=" + seen +
                '}';
    }
}
