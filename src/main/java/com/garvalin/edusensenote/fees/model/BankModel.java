package com.garvalin.edusensenote.fees.model;

import java.io.Serializable;

/**
 * One bank payment entry of a fee (the fee's "bank" array): account, bank, date, transaction,
 * status and payment mode. Serializable because FeesModel, which holds a list of them, is.
 */
public class BankModel implements Serializable {
    private String accountNo;
    private String bankName;
    private Long date;
    private String transactionId;
    private String status;
    private String paymentMode;

    public BankModel(String accountNo, String bankName, Long date, String transactionId, String status, String paymentMode) {
        this.accountNo = accountNo;
        this.bankName = bankName;
        this.date = date;
        this.transactionId = transactionId;
        this.status = status;
        this.paymentMode = paymentMode;
    }

    public String getAccountNo() {
        return accountNo;
    }
}
