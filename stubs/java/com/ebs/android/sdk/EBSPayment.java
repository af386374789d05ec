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
 * is no gateway: pay() answers at once, always unpaid, by starting the activity named by hostName
 * (a fully qualified class name of the app) with the extra "payment_id": the JSON answer that
 * TransactionDetails reads {TransactionId, DateCreated (yyyy-MM-dd), Amount, PaymentMode,
 * ResponseMessage "Transaction Failed: ..." (the reason), PaymentStatus "Failed"}.
 * Only tests may make it answer paid, through the package-private switch answerPaid
 * (ResponseMessage "Transaction Successful", PaymentStatus "Authorized").
 */
public class EBSPayment {

    /**
     * Test-only switch: set from a test class in package com.ebs.android.sdk.
     */
    static boolean answerPaid = false;

    public static void pay(Context context, String amount, String hostName) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("TransactionId", String.valueOf(System.currentTimeMillis()));
            answer.put("DateCreated", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            answer.put("Amount", amount == null ? "0" : amount);
            answer.put("PaymentMode", "Online");
            if (answerPaid) {
                answer.put("ResponseMessage", "Transaction Successful");
                answer.put("PaymentStatus", "Authorized");
            } else {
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
