/*
 * Maps one payment record to and from JSON through Gson. Each field names the key it is read from
 * and written to, and @Expose keeps it included when Gson is configured to require that
 * annotation. The record holds cheque, demand draft and bank details, amounts and charges as
 * strings, dates as long values, and feeId as a list of fee identifiers. Gson builds an instance
 * with the no-arg constructor and sets fields directly, so the getters and setters serve Java
 * callers.
 */
package com.garvalin.edusensenote.fees.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentHistory {


    @SerializedName("accountNo")
    @Expose
    private String accountNo;
    /**
     * Explicitly null. A JSON document without a bank key therefore leaves it null, because Gson
     * runs the no-arg constructor and keeps this initializer.
     */
    @SerializedName("bank")
    @Expose
    private String bank = null;
    @SerializedName("batchId")
    @Expose
    private String batchId;
    /**
     * Primitive long, so a missing or null chequeIssueDate key leaves the value at 0 rather than
     * null. The same holds for the other long dates. 0 is therefore the only sign that a date was
     * absent.
     */
    @SerializedName("chequeIssueDate")
    @Expose
    private long chequeIssueDate;
    @SerializedName("collectedBy")
    @Expose
    private String collectedBy;
    @SerializedName("creationDate")
    @Expose
    private long creationDate;
    /**
     * The JSON key DDNo begins with two capitals, while the field begins with a lowercase d. The
     * annotation decides which incoming key fills the field, so editing it changes which JSON is
     * accepted.
     */
    @SerializedName("DDNo")
    @Expose
    private String dDNo;
    @SerializedName("draftDate")
    @Expose
    private long draftDate;
    /**
     * Gson's String handling reads a JSON string or number here as text, so 1500 arrives as
     * "1500". The other String amount fields behave the same way.
     */
    @SerializedName("feeAmount")
    @Expose
    private String feeAmount;


    /**
     * Read from a JSON array of strings, so ["f1","f2"] gives a two-element list. A plain string
     * under this key makes Gson throw a syntax exception, because it expects an array.
     */
    @SerializedName("feeId")
    @Expose
    private List<String> feeId = null;
    @SerializedName("lastWrittenDate")
    @Expose
    private long lastWrittenDate;
    @SerializedName("lateFees")
    @Expose
    private String lateFees;
    /**
     * The key MICRNo differs in case from the field mICRNo. Matching uses the annotation value,
     * not the field name.
     */
    @SerializedName("MICRNo")
    @Expose
    private String mICRNo;
    /**
     * The key PaidAmount starts with a capital P, unlike the lowercase keys around it, so the
     * incoming JSON must use exactly that spelling.
     */
    @SerializedName("PaidAmount")
    @Expose
    private String paidAmount;
    @SerializedName("payedDate")
    @Expose
    private long payedDate;
    @SerializedName("paymentMode")
    @Expose
    private String paymentMode;
    @SerializedName("paymentStatus")
    @Expose
    private String paymentStatus;
    @SerializedName("randomno")
    @Expose
    private String randomno;
    @SerializedName("receiptNo")
    @Expose
    private String receiptNo;
    @SerializedName("schoolId")
    @Expose
    private String schoolId;
    @SerializedName("stUserId")
    @Expose
    private String stUserId;
    @SerializedName("totalAmount")
    @Expose
    private String totalAmount;
    @SerializedName("transactionId")
    @Expose
    private String transactionId;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("payeeName")
    @Expose
    private String payeeName;
    @SerializedName("chequeNo")
    @Expose
    private String chequeNo;
    /**
     * This field and paymentGatetwayCharges are not constructor parameters. Each stays null unless
     * the JSON carries its key or a setter runs.
     */
    @SerializedName("edusenseMiscellaneousCharges")
    @Expose
    private String edusenseMiscellaneousCharges;

    @SerializedName("paymentGatetwayCharges")
    @Expose
    private String paymentGatetwayCharges;

    /**
     * Gson uses this constructor, so field initializers such as bank = null and feeId = null apply
     * before any keys are read.
     */
    public PaymentHistory() {
    }

    /**
     * Arguments follow the field declaration order up to chequeNo. The feeId list is stored by
     * reference, not copied.
     */
    public PaymentHistory(String accountNo, String bank, String batchId, long chequeIssueDate, String collectedBy, long creationDate, String dDNo, long draftDate, String feeAmount, List<String> feeId, long lastWrittenDate, String lateFees, String mICRNo, String paidAmount, long payedDate, String paymentMode, String paymentStatus, String randomno, String receiptNo, String schoolId, String stUserId, String totalAmount, String transactionId, String userId, String payeeName, String chequeNo) {
        this.accountNo = accountNo;
        this.bank = bank;
        this.batchId = batchId;
        this.chequeIssueDate = chequeIssueDate;
        this.collectedBy = collectedBy;
        this.creationDate = creationDate;
        this.dDNo = dDNo;
        this.draftDate = draftDate;
        this.feeAmount = feeAmount;
        this.feeId = feeId;
        this.lastWrittenDate = lastWrittenDate;
        this.lateFees = lateFees;
        this.mICRNo = mICRNo;
        this.paidAmount = paidAmount;
        this.payedDate = payedDate;
        this.paymentMode = paymentMode;
        this.paymentStatus = paymentStatus;
        this.randomno = randomno;
        this.receiptNo = receiptNo;
        this.schoolId = schoolId;
        this.stUserId = stUserId;
        this.totalAmount = totalAmount;
        this.transactionId = transactionId;
        this.userId = userId;
        this.payeeName = payeeName;
        this.chequeNo = chequeNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getChequeIssueDate() {
        return chequeIssueDate;
    }

    public void setChequeIssueDate(long chequeIssueDate) {
        this.chequeIssueDate = chequeIssueDate;
    }

    public String getCollectedBy() {
        return collectedBy;
    }

    public void setCollectedBy(String collectedBy) {
        this.collectedBy = collectedBy;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * getDDNo/setDDNo and getdDNo/setdDNo further down read and write the same dDNo field, so
     * either pair gives the same result.
     */
    public String getDDNo() {
        return dDNo;
    }

    public void setDDNo(String dDNo) {
        this.dDNo = dDNo;
    }

    public long getDraftDate() {
        return draftDate;
    }

    public void setDraftDate(long draftDate) {
        this.draftDate = draftDate;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    /**
     * Returns the stored list itself, so callers that change it change this record.
     */
    public List<String> getFeeId() {
        return feeId;
    }

    public void setFeeId(List<String> feeId) {
        this.feeId = feeId;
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

    public String getMICRNo() {
        return mICRNo;
    }

    public void setMICRNo(String mICRNo) {
        this.mICRNo = mICRNo;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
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

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getRandomno() {
        return randomno;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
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

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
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

    /**
     * A second accessor pair for dDNo with the same effect as getDDNo and setDDNo.
     */
    public String getdDNo() {
        return dDNo;
    }

    public void setdDNo(String dDNo) {
        this.dDNo = dDNo;
    }

    /**
     * A second accessor pair for mICRNo with the same effect as getMICRNo and setMICRNo.
     */
    public String getmICRNo() {
        return mICRNo;
    }

    public void setmICRNo(String mICRNo) {
        this.mICRNo = mICRNo;
    }

    public String getChequeNo() {
        return chequeNo;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getEdusenseMiscellaneousCharges() {
        return edusenseMiscellaneousCharges;
    }

    public void setEdusenseMiscellaneousCharges(String edusenseMiscellaneousCharges) {
        this.edusenseMiscellaneousCharges = edusenseMiscellaneousCharges;
    }

    /**
     * Like the miscellaneous charges field, this returns null unless the value came from JSON or
     * from the setter, because the long constructor never sets it.
     */
    public String getPaymentGatetwayCharges() {
        return paymentGatetwayCharges;
    }

    public void setPaymentGatetwayCharges(String paymentGatetwayCharges) {
        this.paymentGatetwayCharges = paymentGatetwayCharges;
    }
}
