package com.garvalin.edusensenote.home.activity;

import com.tordelia.edusenselibrary.basic.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Scanner;

/**
 * Notes the school sent to a child, put into the stubs server's notification table as the ERP
 * stores a sent note (the next sync brings them to the parent's device): a note of a template
 * subject also gives the parent a reminder or an assignment.
 */
final class SchoolNotes {

    private SchoolNotes() {
    }

    /** A note from teacher 3001 to student 2001 (parent 1001, Class 5 A), written at writtenMs. */
    static void sendToAarav(String id, String subject, String description, boolean template, long writtenMs) throws Exception {
        JSONObject item = new JSONObject()
                .put("stubKey", s("note-" + id)).put("userId", s("1001")).put("toUserId", s("2001"))
                .put("batchId", s("601")).put("batchName", s("Class 5 A")).put("fromUserId", s("3001"))
                .put("fromUserName", s("Meera Iyer")).put("msgToBatch", s("true")).put("randomno", s("r" + id))
                .put("notificationId", s(id)).put("allowReply", s("true")).put("subject", s(subject))
                .put("description", s(description)).put("template", s(String.valueOf(template)))
                .put("creationDate", n(writtenMs)).put("lastWrittenDate", n(writtenMs))
                .put("type", s("Student")).put("seen", s("false")).put("role", s("Teacher"))
                .put("starred", s("false")).put("inbox", s("true")).put("sent", s("false"))
                .put("draft", s("false")).put("archive", s("false")).put("commentCount", s("0"))
                .put("schoolId", s("50788")).put("files", new JSONObject().put("L", new JSONArray()))
                .put("notificationTo", new JSONObject().put("L", new JSONArray()))
                .put("notificationToUser", new JSONObject().put("L", new JSONArray()));
        dynamo("PutItem", new JSONObject().put("TableName", "AFNotificationTableLive").put("Item", item));
    }

    /** Takes a note out of the table again, so that later signs-in of this parent do not get it. */
    static void remove(String id) throws Exception {
        dynamo("DeleteItem", new JSONObject().put("TableName", "AFNotificationTableLive")
                .put("Key", new JSONObject().put("stubKey", s("note-" + id))));
    }

    private static JSONObject s(String value) throws Exception {
        return new JSONObject().put("S", value);
    }

    private static JSONObject n(long value) throws Exception {
        return new JSONObject().put("N", String.valueOf(value));
    }

    private static String dynamo(String action, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.stubsServer + "/").openConnection(Proxy.NO_PROXY);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
            connection.setRequestProperty("X-Amz-Target", "DynamoDB_20120810." + action);
            connection.setRequestProperty("X-Amz-Date", "20200101T000000Z");
            connection.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=test/20200101/us-east-1/dynamodb/aws4_request, "
                    + "SignedHeaders=host;x-amz-date, Signature=00");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } finally {
            connection.disconnect();
        }
    }
}
