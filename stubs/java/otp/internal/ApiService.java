package otp.internal;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the OTP provider's client SDK class otp.internal.ApiService (an outside SDK, not
 * served): sends the generate and verify requests with OkHttp and returns the raw Response, which
 * OtpAsyncTask reads.
 *
 * Protocol (JSON over HTTP; the stubs server implements this):
 * <pre>
 * POST &lt;baseUrl&gt;generateOTP  {"countryCode":dialCode,"mobileNumber":phone}
 *   200 {"type":"success","message":...}                      code issued (sent by SMS)
 * POST &lt;baseUrl&gt;verifyOTP    {"countryCode":dialCode,"mobileNumber":phone,"oneTimePassword":otp}
 *   200 {"type":"success","message":...}                      code right
 *   200 {"type":"error","message":"otp_not_verified"}          no code to check (none issued)
 * Errors: non-200 with {"response":{"code":C}}, C e.g. OTP_INVALID, OTP_EXPIRED,
 *   INVALID_KEY_HASH_OR_PACKAGE_NAME_OR_APP_NOT_EXIST; the code becomes the listener's message.
 * </pre>
 * The base URL defaults to the provider's (SendOTP); setBaseUrl points it elsewhere, e.g. at the
 * local stubs server.
 */
public class ApiService {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static String baseUrl = "https://sendotp.msg91.com/api/";
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The flag is taken as the SDK takes it; this stand-in does not use it.
     */
    public ApiService(Context context, boolean flag) {
    }

    /**
     * Base URL of the OTP service, ending in "/" (generateOTP and verifyOTP are appended).
     */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public Response generateRequest(String phone, String dialCode) throws IOException {
        try {
            JSONObject body = new JSONObject();
            body.put("countryCode", dialCode);
            body.put("mobileNumber", phone);
            return post("generateOTP", body);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    public Response verifyRequest(String phone, String dialCode, String otp) throws IOException {
        try {
            JSONObject body = new JSONObject();
            body.put("countryCode", dialCode);
            body.put("mobileNumber", phone);
            body.put("oneTimePassword", otp);
            return post("verifyOTP", body);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private Response post(String path, JSONObject body) throws IOException {
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        return client.newCall(request).execute();
    }
}
