/*
 * Carries one fee record as a serializable bean. It holds school, batch, student and fee
 * identifiers, money amounts as strings, dates as long values, and a list of BankModel entries.
 * Values enter through the 25-argument constructor or through setters and leave through getters.
 * No method validates or converts them, except getDeleted, which turns the stored deleted text
 * into a Boolean.
 */
package com.garvalin.edusensenote.fees.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class structure. Adding or removing members changes that value, and earlier serialized instances
 * then no longer deserialize.
 */
public class FeesModel implements Serializable {
    /**
     * Java serialization writes this list along with the rest of the object, so every BankModel in
     * it must also be serializable or writing the object throws.
     */
    private ArrayList<BankModel> bankList;
    private String batchId;
    /**
     * Date fields are raw long values and stay 0 until a constructor argument or a setter supplies
     * them.
     */
    private long creationDate;
    private long dueDate;
    /**
     * Amounts are kept as text. Any arithmetic needs the caller to parse them, and no number
     * format is enforced here.
     */
    private String feeAmount;
    private String feeCategory;
    /**
     * The field is named isPayable, but its accessors are isPayable() and setPayable(), so
     * JavaBeans introspection reports a property named payable.
     */
    private boolean isPayable;
    private String feeCategoryId;
    private String feeId;
    private String feeStatus;
    private long lastWrittenDate;
    private String lateFees;
    private boolean overDue;
    private long payedDate;
    private String paymentMode;
    private String randomno;
    private String schoolId;
    private String stUserId;
    private String transactionId;
    private String userId;
    private String feeName;
    private String reciptNo;
    private String feeCount;
    private String totalFeeAmount;
    private String totalAmount;
    private String collectedBy;
    private String feeType;
    private String reminderDate;
    /**
     * Held as text. The only reader is getDeleted, which returns a Boolean, so the setter takes a
     * String but the getter does not return one.
     */
    private String deleted;
    private String totalLateFeeAmount;

    public String getTotalLateFeeAmount() {
        return totalLateFeeAmount;
    }

    public void setTotalLateFeeAmount(String totalLateFeeAmount) {
        this.totalLateFeeAmount = totalLateFeeAmount;
    }

    /**
     * Leaves every field at its default: null for references, 0 for the long dates, and false for
     * overDue and isPayable.
     */
    public FeesModel() {
    }

    /**
     * Parameter order differs from field order. feeCategoryId comes after userId, and reciptNo,
     * collectedBy, feeType, reminderDate and deleted close the list, so positional callers must
     * follow this signature exactly. isPayable, feeCount, totalFeeAmount, totalAmount and
     * totalLateFeeAmount are not parameters and keep their defaults.
     */
    public FeesModel(ArrayList<BankModel> bankList, String batchId, long creationDate, long dueDate, String feeAmount, String feeCategory, String feeId, String feeStatus, long lastWrittenDate, String lateFees, boolean overDue, long payedDate, String paymentMode, String randomno, String schoolId, String stUserId, String transactionId, String userId, String feeCategoryId, String feeName, String reciptNo,String collectedBy,String feeType,String reminderDate,String deleted) {
        // The list reference is stored as given, so later changes the caller makes to that list
        // are visible through this model.
        this.bankList = bankList;
        this.batchId = batchId;
        this.creationDate = creationDate;
        this.dueDate = dueDate;
        this.feeAmount = feeAmount;
        this.feeCategory = feeCategory;
        this.feeId = feeId;
        this.feeStatus = feeStatus;
        this.lastWrittenDate = lastWrittenDate;
        this.lateFees = lateFees;
        this.overDue = overDue;
        this.payedDate = payedDate;
        this.paymentMode = paymentMode;
        this.randomno = randomno;
        this.schoolId = schoolId;
        this.stUserId = stUserId;
        this.transactionId = transactionId;
        this.userId = userId;
        this.feeCategoryId = feeCategoryId;
        this.feeName = feeName;
        this.reciptNo = reciptNo;
        this.collectedBy = collectedBy;
        this.feeType = feeType;
        this.reminderDate = reminderDate;
        this.deleted=deleted;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers that modify it modify this
     * record.
     */
    public ArrayList<BankModel> getBankList() {
        return bankList;
    }

    public void setBankList(ArrayList<BankModel> bankList) {
        this.bankList = bankList;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getFeeCategory() {
        return feeCategory;
    }

    public void setFeeCategory(String feeCategory) {
        this.feeCategory = feeCategory;
    }

    public String getFeeId() {
        return feeId;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public String getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(String feeStatus) {
        this.feeStatus = feeStatus;
    }

    public long getLastWrittenDate() {
        return lastWrittenDate;
    }

    public void setLastWrittenDate(long lastWrittenDate) {
        this.lastWrittenDate = lastWrittenDate;
    }

    public String getLateFees() {
        return lateFees;
    }

    public void setLateFees(String lateFees) {
        this.lateFees = lateFees;
    }

    public boolean isOverDue() {
        return overDue;
    }

    public void setOverDue(boolean overDue) {
        this.overDue = overDue;
    }

    public long getPayedDate() {
        return payedDate;
    }

    public void setPayedDate(long payedDate) {
        this.payedDate = payedDate;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getRandomno() {
        return randomno;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStUserId() {
        return stUserId;
    }

    public void setStUserId(String stUserId) {
        this.stUserId = stUserId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isPayable() {
        return isPayable;
    }

    public void setPayable(boolean payable) {
        isPayable = payable;
    }

    public String getFeeName() {
        return feeName;
    }

    public String getReciptNo() {
        return reciptNo;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getFeeCategoryId() {
        return feeCategoryId;
    }

    public void setFeeCategoryId(String feeCategoryId) {
        this.feeCategoryId = feeCategoryId;
    }

    public void setReciptNo(String reciptNo) {
        this.reciptNo = reciptNo;
    }

    public String getFeeCount() {
        return feeCount;
    }

    public void setFeeCount(String feeCount) {
        this.feeCount = feeCount;
    }

    public String getTotalFeeAmount() {
        return totalFeeAmount;
    }

    public void setTotalFeeAmount(String totalFeeAmount) {
        this.totalFeeAmount = totalFeeAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
    public String getCollectedBy() {
        return collectedBy;
    }

    public void setCollectedBy(String collectedBy) {
        this.collectedBy = collectedBy;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    @Override
    public String toString() {
        // Builds a short JSON-shaped string from only bankList, batchId, schoolId and stUserId.
        // bankList is inserted through ArrayList.toString, which gives square brackets around each
        // element's own toString. A null String field appears as the text null between the quotes.
        return  "{\"bankList\":" +
                bankList +
                ",\" batchId\":\" "  + batchId + "\", "  + "\"schoolId\":\"" + schoolId+"\", \"" +
                "stUserId"+"\":\"" + stUserId +"\"}" ;


    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    /**
     * Converts the stored text with Boolean.parseBoolean, which returns true only for "true" in
     * any letter case. It returns false for null and for any other text: "TRUE" gives true, while
     * "yes", "1" or an unset field give false.
     */
    public  Boolean getDeleted()
    {
        Boolean b ;
        try{
             b=Boolean.parseBoolean(deleted);
        }catch (Exception e)
        {
            b=false;
        }
        return b;
    }
}
