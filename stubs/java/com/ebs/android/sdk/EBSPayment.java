package com.ebs.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the EBS payment gateway SDK's EBSPayment (a vendor SDK, not served; billing). There
 * is no gateway: init() answers at once, always unpaid, by starting the activity named by hostName
 * (a fully qualified class name of the app) with the extra "payment_id": the gateway's JSON answer
 * {TransactionId, PaymentId, MerchantRefNo, DateCreated (yyyy-MM-dd), Amount, PaymentMode,
 * ResponseCode "1", ResponseMessage "Transaction Failed: ..." (the reason), PaymentStatus "Failed"}.
 * Only tests may make it answer paid, through the package-private switch answerPaid (ResponseCode
 * "0", ResponseMessage "Transaction Successful", PaymentStatus "Authorized").
 */
public class EBSPayment {

    /**
     * Test-only switch: set from a test class in package com.ebs.android.sdk.
     */
    static boolean answerPaid = false;

    private static EBSPayment instance;

    public static synchronized EBSPayment getInstance() {
        if (instance == null)
            instance = new EBSPayment();
        return instance;
    }

    public void init(Context context, int accountId, String secretKey, Config.Mode mode, Config.Encryption encryption,
                     String hostName) {
        PaymentRequest request = PaymentRequest.getInstance();
        try {
            String id = String.valueOf(System.currentTimeMillis());
            JSONObject answer = new JSONObject();
            answer.put("TransactionId", id);
            answer.put("PaymentId", id);
            answer.put("MerchantRefNo", request.getReferenceNo() == null ? "" : request.getReferenceNo());
            answer.put("DateCreated", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            answer.put("Amount", request.getTransactionAmount() == null ? "0" : request.getTransactionAmount());
            answer.put("PaymentMode", "Online");
            if (answerPaid) {
                answer.put("ResponseCode", "0");
                answer.put("ResponseMessage", "Transaction Successful");
                answer.put("PaymentStatus", "Authorized");
            } else {
                answer.put("ResponseCode", "1");
                answer.put("ResponseMessage", "Transaction Failed: no payment gateway is connected");
                answer.put("PaymentStatus", "Failed");
            }
            Intent intent = new Intent();
            intent.setClassName(context, hostName);
            intent.putExtra("payment_id", answer.toString());
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
