package com.ebs.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the EBS payment gateway SDK's PaymentRequest (a vendor SDK, not served; billing):
 * the one request being paid. The app puts its own data under the key "data" of the first custom
 * post value and reads it back when the answer arrives (TransactionDetails).
 */
public class PaymentRequest {

    private static PaymentRequest instance;

    private ArrayList<HashMap<String, String>> customPostValues = new ArrayList<>();

    public static synchronized PaymentRequest getInstance() {
        if (instance == null)
            instance = new PaymentRequest();
        return instance;
    }

    public ArrayList<HashMap<String, String>> getCustomPostValues() {
        return customPostValues;
    }

    public void setCustomPostValues(ArrayList<HashMap<String, String>> customPostValues) {
        this.customPostValues = customPostValues;
    }
}
