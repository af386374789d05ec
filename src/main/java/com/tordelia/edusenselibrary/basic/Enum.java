/*
 * Keeps the request kind for the background tasks in a static field. Constructing an Enum stores
 * its Request in re, and AsyncTaskClass and AsyncTaskResponse read it through getRe when they run,
 * so the latest construction applies to every later task.
 */
package com.tordelia.edusenselibrary.basic;

public class Enum {

    public static Request re;

    public enum DynamoDBManagerType {
        GET_TABLE_STATUS, CREATE_TABLE, INSERT_USER, LIST_NOTIFICATION, LIST_COMMENT, LIST_ATTENDANCE,LIST_ATTENDANCEGRAPH, LIST_FEES, CLEAN_UP, LIST_NEWS,
        LIST_SETTINGS, LIST_BATCHATTENDANCE, LIST_PERIODATTENDANCE, LIST_ACTIVITY, LIST_ACTIVITYATTENDANCE, LIST_BATCHNOTIFICATION, LIST_SCHOOLNOTIFICATION,
        LIST_BATCHSETTINGS, LIST_SCHOOLSETTINGS, LIST_USER_UPDATES, LIST_PAYMENT_HISTORY}

    public Enum(Request request) {
        re = request;
    }


    public static Request getRe() {
        return re;
    }

    public enum Request {
        GET,
        POST,
        DELETE,
        JSONPOST
    }


}
