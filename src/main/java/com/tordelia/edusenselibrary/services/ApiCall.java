/*
 * Performs HTTP exchanges. The String-link constructor opens an HttpURLConnection; getMethod or
 * postMethod then sends the request, reads the whole body as text through readStream and
 * disconnects. Results are strings: the body on HTTP 200, null from a failed GET, and "FAILED"
 * from a failed POST. getResponse instead posts a JSON body through OkHttp and returns the raw
 * Response. The network calls block; the async task classes in this package run them in their
 * background step.
 */
package com.tordelia.edusenselibrary.services;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import otp.internal.ApiService;

/**
 * Api Call to get response from Server
 */
public class ApiCall {

    public static final String TAG = "ApiCall";
    private HttpURLConnection conn;
    private InputStream in = null;
    OutputStream out = null;
    private int resCode = -1;
    private String answer = null;

    /**
     * Leaves conn null; AsyncTaskResponse builds instances this way because getResponse needs no
     * HttpURLConnection.
     */
    ApiCall() {

    }

    /**
     * Any failure, such as a malformed link, is logged and leaves conn null. The later request
     * then fails inside its own try block, so getMethod returns null and postMethod returns
     * "FAILED".
     */
    ApiCall(String link) {
        try {
            URL url = new URL(link);
            conn = (HttpURLConnection) url.openConnection();
            if (conn == null) throw new IOException("URL is not an Http URL");

        } catch (Exception e) {
            Log.e(TAG, "Unable to open connection", e);
        }
    }


    /**
     * Returns the body text only for HTTP 200; any other code or any exception leaves answer null.
     * readStream drops line breaks, so a body made of the lines a and b comes back as "ab".
     */
    public String getMethod() {
        try {
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(conn.getInputStream());
                String responseString = readStream(in);
                try {
                    answer = responseString;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return answer;
    }

    /**
     * A type of "JSON" writes params as the raw body; any other value sends a form body with
     * params under the key data. Returns the body on 200, and "FAILED" for any other status or any
     * exception, including a null type.
     */
    public String postMethod(String params, String type)
    {
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            if (type.equals("JSON")) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setRequestProperty("Accept", "application/json");

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
                writer.write(params);
                writer.flush();
                writer.close();
            } else {
                // Example: params {"x":1} becomes data=%7B%22x%22%3A1%7D, and its byte length of
                // 22 goes into Content-Length.
                HashMap<String, String> meMap = new HashMap<>();
                meMap.put("data", params);
                String urlParameters = getEncoding(meMap);

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // After URL encoding the text is ASCII, so the byte count equals the character
                // count whatever the default charset.
                conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));

                conn.setUseCaches(false);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
            }


            Log.e("Connection Code", "resCode = " + conn.getResponseCode());
            resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(conn.getInputStream());

                String responseString = readStream(in);
                try {
                    answer = responseString;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                in = conn.getErrorStream();
                readStream(in);
                try {
                    answer = "FAILED";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            try {
                answer = "FAILED";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return answer;
    }


    /**
     * Joins each key=value pair with &, URL-encoding both sides as UTF-8, in the HashMap's
     * iteration order. The counter i keeps a trailing & off the last pair, and an empty map yields
     * an empty string.
     */
    private String getEncoding(HashMap mapping) {
        StringBuilder urlEncode = new StringBuilder();
        if (mapping.size() > 0) {
            Iterator ite = mapping.keySet().iterator();
            int i = 0;
            while (ite.hasNext()) {

                Object obj = ite.next();
                try {

                    urlEncode.append(URLEncoder.encode((String) obj, "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode((String) (mapping.get(obj)), "UTF-8"));

                    if (i < mapping.size() - 1) {
                        urlEncode.append("&");
                    }
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return urlEncode.toString();
    }

    /**
     * Parses text shaped like Map.toString output, such as {data=abc, k=v}. It drops the first and
     * last characters, splits entries on ", " and each entry on "=", then encodes them as the map
     * overload does, giving data=abc&k=v.
     */
    private String getEncoding(String mapping) {
        StringBuilder urlEncode = new StringBuilder();
        if (mapping.length() > 0) {
            String[] inputStr = mapping.substring(1, mapping.length() - 1).split(", ");
            for (int i = 0; i < inputStr.length; i++) {
                // Only the parts before and after the first "=" are used; text after a second "="
                // is dropped.
                String[] string = inputStr[i].split("=");
                try {
                    urlEncode.append(URLEncoder.encode(string[0], "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(string[1], "UTF-8"));
                    if (i < inputStr.length - 1) {
                        urlEncode.append("&");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return urlEncode.toString();
    }




    /**
     * Reads line by line and concatenates with no separators, so line breaks are lost. The reader,
     * and the stream with it, is closed in finally. On a read error the text read so far is
     * returned.
     */
    private String readStream(InputStream urlData) {
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(urlData));

            String line = "";

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Posts json as the body with the ApiService.JSON media type and returns OkHttp's Response, or
     * null when execute throws an IOException. execute is synchronous, and the caller must read or
     * close the returned body.
     */
    Response getResponse(String url, String json) {
        Response response = null;

        // request body to send object to server
        HashMap<String, String> meMap = new HashMap<>();
        meMap.put("data", json);
        getEncoding(meMap.toString());

        RequestBody body = RequestBody.create(ApiService.JSON, json);

        OkHttpClient client = new OkHttpClient();
        //url for that particular request
        Request request = new Request.Builder()
                .url(url).post(body)
                .build();

        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
