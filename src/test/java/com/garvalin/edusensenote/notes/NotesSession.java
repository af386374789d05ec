package com.garvalin.edusensenote.notes;

import android.content.ComponentName;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.xmpp.XmppConnect;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.tordelia.edusenselibrary.model.UserPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The notes tests' session: a person of stubs/server/school.json signed in at the stubs server (its
 * verifiedUser), the records the ERP wrote into that identity's Cognito Sync datasets put into the
 * device's datasets, and the Edusense session set from them as ConstantMumbai sets it; the app's
 * sync run as the host runs it. Also the other side's part: ERP calls and S3 uploads as another
 * person's app makes them, and the DynamoDB items that person's sync reads.
 */
public final class NotesSession {

    private static XmppConnect xmppService;

    private NotesSession() {
    }

    /** Signs in with a +91 number of school.json; returns the user id. */
    public static String signIn(String contactNo) throws Exception {
        Host.freshDevice();
        String userId = SignedIn.as(contactNo).getString("userId");
        KlanderPreference.setUserID(Edusense.getInstance(), userId);
        bindXmppService();
        return userId;
    }

    /** Runs the app's sync (SyncService, as the system runs a started service) until done says yes. */
    public static void sync(String what, BooleanSupplier done) throws Exception {
        SyncService.startService(Edusense.getInstance());
        Host.runStartedServices();
        Host.waitFor(what, 30, done);
    }

    /** Puts an object into the stubs server's S3 bucket eduschool, as another person's app uploads it. */
    public static void putS3(String key, String text) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubsServer.start() + "/eduschool/" + key).openConnection(Proxy.NO_PROXY);
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(text.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("S3 PUT " + key + ": " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }

    /** One ERP call as another person's app makes it; returns the reply. */
    public static JSONObject erp(String method, JSONObject data) throws Exception {
        return new JSONObject(StubsServer.get("/api/method/erpnext.edusense.MobileFunctions." + method + "?data="
                + URLEncoder.encode(data.toString(), "UTF-8")));
    }

    /** The host's part when a notes screen binds the XMPP service: the service's own binder (no connection is made). */
    private static void bindXmppService() {
        // held here as the system holds a running service (its binder keeps only a weak reference)
        xmppService = Robolectric.buildService(XmppConnect.class).create().get();
        Shadows.shadowOf(Edusense.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(Edusense.getInstance(), XmppConnect.class), xmppService.onBind(null));
    }

    /**
     * The items of a DynamoDB table that the sync of the account userId reads (its
     * lastWrittenDate-index), as DynamoDB answers them ({"attr": {"S": ...}}).
     */
    public static JSONArray items(String table, String userId) throws Exception {
        JSONObject query = new JSONObject().put("TableName", table).put("IndexName", "lastWrittenDate-index")
                .put("KeyConditionExpression", "userId = :u AND lastWrittenDate > :t")
                .put("ExpressionAttributeValues", new JSONObject()
                        .put(":u", new JSONObject().put("S", userId)).put(":t", new JSONObject().put("N", "0")));
        HttpURLConnection connection = (HttpURLConnection) new URL(StubsServer.start() + "/").openConnection(Proxy.NO_PROXY);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
            connection.setRequestProperty("X-Amz-Target", "DynamoDB_20120810.Query");
            connection.setRequestProperty("X-Amz-Date", "20260101T000000Z");
            connection.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=test/20260101/us-east-1/dynamodb/aws4_request, "
                    + "SignedHeaders=host;x-amz-date;x-amz-target, Signature=0000000000000000000000000000000000000000000000000000000000000000");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("Items");
            }
        } finally {
            connection.disconnect();
        }
    }
}
