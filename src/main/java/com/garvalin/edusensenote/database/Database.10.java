package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.fees.model.PaymentHistory;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Database {
    private static SQLiteDatabase database;

    //-----------------FEES-----------------------

    private static Boolean insertPaymentHistoryItem(Map<String, AttributeValue> item) {
        ContentValues cValues = new ContentValues();
        Boolean suc = false;

        try {
            if (checkDataConditionSting(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else cValues.put("schoolId", "");

            if (checkDataConditionSting(item.get("edusenseMiscellaneousCharges").getS())) {
                cValues.put("edusenseMiscellaneousCharges", item.get("edusenseMiscellaneousCharges").getS());
            } else cValues.put("edusenseMiscellaneousCharges", "0");

            if (checkDataConditionSting(item.get("paymentGatetwayCharges").getS())) {
                cValues.put("paymentGatetwayCharges", item.get("paymentGatetwayCharges").getS());
            } else cValues.put("paymentGatetwayCharges", "0");

            if (checkDataConditionSting(item.get("accountNo").getS())) {
                cValues.put("accountNo", item.get("accountNo").getS());
            } else cValues.put("accountNo", "");

            if (checkDataConditionSting(item.get("collectedBy").getS())) {
                cValues.put("collectedBy", item.get("collectedBy").getS());
            } else cValues.put("collectedBy", "");

            if (checkDataConditionSting(item.get("DDNo").getS())) {
                cValues.put("DDNo", item.get("DDNo").getS());
            } else cValues.put("DDNo", "");

            if (checkDataConditionSting(item.get("draftDate").getN())) {
                cValues.put("draftDate", item.get("draftDate").getN());
            } else cValues.put("draftDate", "0");

            if (checkDataConditionSting(item.get("accountNo").getS())) {
                cValues.put("accountNo", item.get("accountNo").getS());
            } else cValues.put("accountNo", "");

            if (checkDataConditionSting(item.get("feeAmount").getS())) {
                cValues.put("feeAmount", item.get("feeAmount").getS());
            } else cValues.put("feeAmount", "");

            if (checkDataConditionSting(item.get("lateFees").getS())) {
                cValues.put("lateFees", item.get("lateFees").getS());
            } else cValues.put("lateFees", "");

            if (checkDataConditionSting(item.get("MICRNo").getS())) {
                cValues.put("MICRNo", item.get("MICRNo").getS());
            } else cValues.put("MICRNo", "");

            if (checkDataConditionSting(item.get("PaidAmount").getS())) {
                cValues.put("PaidAmount", item.get("PaidAmount").getS());
            } else cValues.put("PaidAmount", "");

            if (checkDataConditionSting(item.get("payedDate").getN())) {
                cValues.put("payedDate", item.get("payedDate").getN());
            } else cValues.put("payedDate", "0");

            if (checkDataConditionSting(item.get("paymentStatus").getS())) {
                cValues.put("paymentStatus", item.get("paymentStatus").getS());
            } else cValues.put("paymentStatus", "");

            if (checkDataConditionSting(item.get("receiptNo").getS())) {
                cValues.put("receiptNo", item.get("receiptNo").getS());
            } else cValues.put("receiptNo", "");

            if (checkDataConditionSting(item.get("stUserId").getS())) {
                cValues.put("stUserId", item.get("stUserId").getS());
            } else cValues.put("stUserId", "");

            if (checkDataConditionSting(item.get("totalAmount").getS())) {
                cValues.put("totalAmount", item.get("totalAmount").getS());
            } else cValues.put("totalAmount", "");

            if (checkDataConditionSting(item.get("transactionId").getS())) {
                cValues.put("transactionId", item.get("transactionId").getS());
            } else cValues.put("transactionId", "");

            if (checkDataConditionSting(item.get("paymentMode").getS())) {
                cValues.put("paymentMode", item.get("paymentMode").getS());
            } else cValues.put("paymentMode", "");

            if (checkDataConditionSting(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else cValues.put("batchId", "");

            if (checkDataConditionSting(item.get("payeeName").getS())) {
                cValues.put("payeeName", item.get("payeeName").getS());
            } else cValues.put("payeeName", "");

            if (checkDataConditionSting(item.get("chequeNo").getS())) {
                cValues.put("chequeNo", item.get("chequeNo").getS());
            } else cValues.put("chequeNo", "");

            if (checkDataConditionSting(item.get("userId").getS())) {
                cValues.put("userId", item.get("userId").getS());
            } else cValues.put("userId", "");

            try {
                List<AttributeValue> lItem = item.get("bank").getL();
                JSONArray arr = new JSONArray();
                if (lItem.size() != 0) {
                    for (int i = 0; i < lItem.size(); i++) {
                        try {
                            arr.put(lItem.get(i).getS());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cValues.put("bank", arr.toString());
                } else cValues.put("bank", arr.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                List<AttributeValue> lItem = item.get("feeId").getL();
                JSONArray arr = new JSONArray();
                if (lItem.size() != 0) {
                    for (int i = 0; i < lItem.size(); i++) {
                        try {
                            arr.put(lItem.get(i).getS());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cValues.put("feeId", arr.toString());
                } else cValues.put("feeId", arr.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            cValues.put("chequeIssueDate", item.get("chequeIssueDate").getN());
            cValues.put("creationDate", item.get("creationDate").getN());

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

            cValues.put("randomno", item.get("randomno").getS());

            long result = database.insert("PaymentHistory", null, cValues);
            suc = result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            suc = false;
        }
        return suc;
    }


    public static PaymentHistory getPaymentHistoryTransaction(String stUserId, String transactionId) {
        String getTransactionsQuery = "SELECT * FROM PaymentHistory WHERE stUserId = " + quote(stUserId) + " AND transactionId = " + quote(transactionId) + " ";
        Cursor cursor = DataFilter.query(getTransactionsQuery);
        return DataFilter.getPaymentHistoryModel(cursor);
    }

    public static Boolean insertPaymentHistory(QueryResult dynamo) {
        Boolean status = false;
        for (Map<String, AttributeValue> item : dynamo.getItems()) {
            String query = "SELECT * FROM PaymentHistory WHERE schoolId = " + quote(item.get("schoolId").getS()) + " AND randomno = " + quote(item.get("randomno").getS());
            Cursor cursor = null;
            try {
                try {
                    cursor = DataFilter.query(query);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() == 0) {
                            status = insertPaymentHistoryItem(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return status;
    }


    public static ArrayList<FeesModel> getPendingFeeStructureWithoutCatagory(String stUserId, String status) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId ='' and feeStatus = 'Pending' AND deleted != 'true'";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }


    public static ArrayList<FeesModel> getAllFeeStructureWithoutCatagory(String stUserId, String status, String feesType) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType=" + quote(feesType) + " and feeCategoryId ='' " +
                " AND deleted != 'true'";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }

    public static ArrayList<FeesModel> getFeesForCatagory(String stUserId, String catagoryId, String status) {
        String query = "";

        if (status.equals("all")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "AND deleted != 'true'";
        }
        if (status.equals("Pending")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "and feeStatus = 'Pending' AND deleted != 'true'";
        }
        if (status.equals("Paid")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " and " +
                    "feeStatus = 'Paid' AND deleted != 'true'";
        }
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }

    public static ArrayList<FeesModel> getFeesForCatagory(String stUserId, String catagoryId, String status, String feeType) {
        String query = "";

        if (status.equals("all")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "AND deleted != 'true'";
        }
        if (status.equals("Pending")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "and feeStatus = 'Pending' AND deleted != 'true'";
        }
        if (status.equals("Paid")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " and feeCategoryId = " + quote(catagoryId) + " and " +
                    "feeStatus = 'Paid' AND deleted != 'true'";
        }
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }

    public static ArrayList<FeesModel> getFeesForCatagoryWithTransaction(String stUserId, String catagoryId, String status, String transactionId) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " " +
                "and feeStatus = 'Paid' AND transactionId = " + quote(transactionId) + " AND deleted != 'true'";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }


    //-----------------FEECATEGORY-----------------------

    public static ArrayList<FeesStructure> getPendingFeeStructureGroup(String stUserId, String status) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId != ''" +
                "and feeStatus='Pending' AND deleted != 'true' GROUP BY feeCategoryId";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesDataGroupBy(cursor,stUserId,status);
    }


    public static ArrayList<FeesStructure> getAllFeeStructureGroup(String stUserId, String status, String feeType) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " AND feeCategoryId != '' " +
                "AND deleted != 'true' GROUP BY feeCategoryId";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesDataGroupBy(cursor,stUserId,status,feeType);
    }


    public static JSONArray getSelectedFees(String randomnos) {
        // the last character of randomnos is a trailing separator and is dropped
        String query = "SELECT  * FROM FeesTable WHERE randomno IN (" + randomnos.substring(0, randomnos.length() - 1) + ")";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getSelectedFeesJson(cursor);
    }


    public static boolean insertIntoPendingRequest(String data, String name) {
        ContentValues cValues = new ContentValues();
        boolean suc = false;
        try {
            cValues.put("data", data);
            cValues.put("name", name);

            database.insert("PendingRequest", null, cValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    public static boolean updateFeesTransactionStatus(String transactionId, String feesId, String studentId, String transactionStatus, String paymentMode, String date) {
        boolean status = false;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("transactionId", transactionId);
            cValues.put("feeStatus", transactionStatus);
            cValues.put("payedDate", date);
            cValues.put("paymentMode", paymentMode);
            String condition = "feeId = ? and stUserId = ?";
            status = database.update("FeesTable", cValues, condition, new String[]{String.valueOf(feesId), String.valueOf(studentId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static int getFeeTotal(String feeType, String stUserId){
        int totalFeesAmount=0;
        String query =  "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " AND deleted != 'true'";
        try{
            Cursor cursor = DataFilter.query(query);
            totalFeesAmount = Integer.parseInt(DataFilter.getFirstColomnValue(cursor));
        }catch (Exception e){}

       return totalFeesAmount;

    }

    //-----------------USERUPDATES-----------------------

    public static Boolean insertUserUpdates(QueryResult dynamo) {
        Boolean status = false;
        for (Map<String, AttributeValue> item : dynamo.getItems()) {
            String query = "SELECT * FROM UserUpdates WHERE schoolId = " + quote(item.get("schoolId").getS()) + " AND randomno = " + quote(item.get("randomno").getS());
            Cursor cursor = null;
            try {
                try {
                    cursor = DataFilter.query(query);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() == 0) {
                            status = insertUserUpdatesItem(item);
                        } else {
                            status = updateUserUpdatesItem(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return status;
    }


    private static Boolean insertUserUpdatesItem(Map<String, AttributeValue> item) {
        ContentValues cValues = new ContentValues();
        Boolean suc = false;
        try {
            if (checkDataConditionSting(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else cValues.put("schoolId", "");

            if (checkDataConditionSting(item.get("description").getS())) {
                cValues.put("description", item.get("description").getS());
            } else cValues.put("description", "");

            if (checkDataConditionSting(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else cValues.put("batchId", "");

            if (checkDataConditionSting(item.get("fromUserId").getS())) {
                cValues.put("fromUserId", item.get("fromUserId").getS());
            } else cValues.put("fromUserId", "");

            if (checkDataConditionSting(item.get("Id").getS())) {
                cValues.put("Id", item.get("Id").getS());
            } else cValues.put("Id", "");


            if (checkDataConditionSting(item.get("seen").getS())) {
                cValues.put("seen", item.get("seen").getS());
            } else cValues.put("seen", "");

            if (checkDataConditionSting(item.get("subject").getS())) {
                cValues.put("subject", item.get("subject").getS());
            } else cValues.put("subject", "");

            if (checkDataConditionSting(item.get("title").getS())) {
                cValues.put("title", item.get("title").getS());
            } else cValues.put("title", "");

            if (checkDataConditionSting(item.get("toUserId").getS())) {
                cValues.put("toUserId", item.get("toUserId").getS());
            } else cValues.put("toUserId", "");

            if (checkDataConditionSting(item.get("type").getS())) {
                cValues.put("type", item.get("type").getS());
            } else cValues.put("type", "");

            if (checkDataConditionSting(item.get("userId").getS())) {
                cValues.put("userId", item.get("userId").getS());
            } else cValues.put("userId", "");

            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            long result = database.insert("UserUpdates", null, cValues);
            suc = result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            suc = false;
        }
        return suc;
    }


    private static boolean updateUserUpdatesItem(Map<String, AttributeValue> item) {
        try {
            ContentValues cValues = new ContentValues();
            if (checkDataConditionSting(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else cValues.put("schoolId", "");

            if (checkDataConditionSting(item.get("description").getS())) {
                cValues.put("description", item.get("description").getS());
            } else cValues.put("description", "");

            if (checkDataConditionSting(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else cValues.put("batchId", "");

            if (checkDataConditionSting(item.get("fromUserId").getS())) {
                cValues.put("fromUserId", item.get("fromUserId").getS());
            } else cValues.put("fromUserId", "");

            if (checkDataConditionSting(item.get("Id").getS())) {
                cValues.put("Id", item.get("Id").getS());
            } else cValues.put("Id", "");


            if (checkDataConditionSting(item.get("seen").getS())) {
                cValues.put("seen", item.get("seen").getS());
            } else cValues.put("seen", "");

            if (checkDataConditionSting(item.get("subject").getS())) {
                cValues.put("subject", item.get("subject").getS());
            } else cValues.put("subject", "");

            if (checkDataConditionSting(item.get("title").getS())) {
                cValues.put("title", item.get("title").getS());
            } else cValues.put("title", "");

            if (checkDataConditionSting(item.get("toUserId").getS())) {
                cValues.put("toUserId", item.get("toUserId").getS());
            } else cValues.put("toUserId", "");

            if (checkDataConditionSting(item.get("type").getS())) {
                cValues.put("type", item.get("type").getS());
            } else cValues.put("type", "");

            if (checkDataConditionSting(item.get("userId").getS())) {
                cValues.put("userId", item.get("userId").getS());
            } else cValues.put("userId", "");

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            String condition = "randomno = ?";
            long result = database.update("UserUpdates", cValues, condition, new String[]{item.get("randomno").getS()});
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private static boolean checkDataConditionSting(String str) {
        return str != null && !TextUtils.equals(str, "null") && !TextUtils.isEmpty(str);
    }


    private static boolean checkDataConditionNumber(String num) {
        return num != null && !TextUtils.equals(num, "null") && !TextUtils.isEmpty(num);
    }


    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    public static ArrayList<UserUpdates> getFeesUpdateList(String studentId) {

        String query = "SELECT * FROM UserUpdates WHERE toUserId = " + quote(studentId) + " and type ='Fees' " +
                " ORDER BY lastWrittenDate DESC";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getUserFeesUpdatesData(cursor);
    }

    public static ArrayList<UserUpdates> getFeesUpdateList(String studentId, String feesId) {

        String query = "SELECT * FROM UserUpdates WHERE toUserId = " + quote(studentId) + " and type ='Fees' " +
                " and Id =" + quote(feesId) + " " +
                " ORDER BY lastWrittenDate DESC";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getUserFeesUpdatesData(cursor);
    }


}
