package com.amazonaws.mobileconnectors.cognito;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the Cognito Sync client stand-in (aws-android-sdk-cognito, not used: Amazon Software
 * License): the HTTP side, speaking the protocol written down in CognitoSyncManager.
 */
class CognitoSyncRemote {

    private final String endpoint;
    private final String identityPoolId;
    private final ClientConfiguration config;

    CognitoSyncRemote(String region, String identityPoolId, ClientConfiguration config) {
        // Requests go over plain HTTP and are not signed. The AWS SDK's Cognito Sync client
        // differs: by default it calls the HTTPS endpoint and signs each request with the
        // credentials provider's AWS credentials. Here the provider supplies only the pool id and
        // the identity id.
        this.endpoint = "http://cognito-sync." + region + ".amazonaws.com";
        this.identityPoolId = identityPoolId;
        this.config = config == null ? new ClientConfiguration() : config;
    }

    JSONObject listUpdates(String identityId, String name, long lastSyncCount) {
        return send("GET", datasetPath(identityId, name) + "?lastSyncCount=" + lastSyncCount, null, false).body;
    }

    /**
     * Pushes the device's changes. Returns null when the service answers 409: a record changed there
     * since the sync count the device sent, so the device has to pull first.
     */
    JSONObject putRecords(String identityId, String name, List<Record> changes) {
        try {
            JSONArray array = new JSONArray();
            for (Record r : changes) {
                JSONObject o = new JSONObject();
                o.put("key", r.getKey());
                o.put("value", r.getValue() == null ? JSONObject.NULL : r.getValue());
                o.put("syncCount", r.getSyncCount());
                o.put("deviceLastModifiedDate", r.getDeviceLastModifiedDate() == null ? 0 : r.getDeviceLastModifiedDate().getTime());
                array.put(o);
            }
            JSONObject body = new JSONObject();
            body.put("records", array);
            Reply reply = send("POST", datasetPath(identityId, name), body.toString(), true);
            return reply.status == 409 ? null : reply.body;
        } catch (DataStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new DataStorageException("Failed to push records of " + name, e);
        }
    }

    List<String> getDatasetNames(String identityId) {
        JSONObject body = send("GET", identityPath(identityId) + "/datasets", null, false).body;
        List<String> list = new ArrayList<>();
        JSONArray array = body.optJSONArray("datasets");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null)
                continue;
            list.add(o.optString("datasetName"));
        }
        return list;
    }

    void deleteDataset(String identityId, String name) {
        send("DELETE", datasetPath(identityId, name), null, false);
    }

    static List<Record> records(JSONObject body) {
        List<Record> list = new ArrayList<>();
        JSONArray array = body == null ? null : body.optJSONArray("records");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null)
                continue;
            list.add(new Record(o.optString("key"), o.isNull("value") ? null : o.optString("value"), o.optLong("syncCount"),
                    date(o, "lastModifiedDate"), date(o, "deviceLastModifiedDate"), false));
        }
        return list;
    }

    private static Date date(JSONObject o, String field) {
        return o.isNull(field) ? null : new Date(o.optLong(field));
    }

    private String identityPath(String identityId) {
        return "/identitypools/" + encode(identityPoolId) + "/identities/" + encode(identityId);
    }

    private String datasetPath(String identityId, String name) {
        return identityPath(identityId) + "/datasets/" + encode(name);
    }

    private static String encode(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return segment;
        }
    }

    private static class Reply {
        int status;
        JSONObject body;
    }

    /**
     * Any status other than 200 (or 409 where the caller handles it) fails with a DataStorageException.
     */
    private Reply send(String method, String path, String json, boolean conflictAllowed) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(endpoint + path);
            String proxyHost = config.getProxyHost();
            if (proxyHost != null && proxyHost.length() > 0 && config.getProxyPort() > 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, config.getProxyPort()));
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getSocketTimeout());
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (json != null) {
                byte[] bytes = json.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            Reply reply = new Reply();
            reply.status = connection.getResponseCode();
            InputStream in = reply.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1)
                    buffer.write(chunk, 0, n);
                in.close();
                text = buffer.toString("UTF-8");
            }
            if (reply.status == 409 && conflictAllowed)
                return reply;
            if (reply.status != 200)
                throw new DataStorageException(method + " " + path + " answered " + reply.status + ": " + text);
            reply.body = text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
            return reply;
        } catch (DataStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new DataStorageException(method + " " + path + " failed: " + e, e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
