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
 * Stand-in for the OTP client SDK class otp.internal.ApiService (an outside SDK, not served):
 * sends the generate and verify requests with OkHttp and returns the raw Response, which
 * OtpAsyncTask reads.
 *
 * Protocol (JSON over HTTP; the stubs server implements this):
 * <pre>
 * POST &lt;baseUrl&gt;generate  {"phone":phone,"dialCode":dialCode}
 *   200 {"type":"success","message":...}                      code issued (sent by SMS)
 * POST &lt;baseUrl&gt;verify    {"phone":phone,"dialCode":dialCode,"otp":otp}
 *   200 {"type":"success","message":...}                      code right
 *   200 {"type":"error","message":"otp_not_verified"}          no code to check (none issued)
 * Errors: non-200 with {"response":{"code":C}}, C e.g. OTP_INVALID, OTP_EXPIRED; the code becomes
 *   the listener's message.
 * </pre>
 * There is no default base URL: Edusense sets it from the edusense.stubs setting; without it every
 * request fails.
 */
public class ApiService {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static String baseUrl;
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The flag is taken as the callers pass it; this stand-in does not use it.
     */
    public ApiService(Context context, boolean flag) {
    }

    /**
     * Base URL of the OTP service, ending in "/" (generate and verify are appended).
     */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public Response generateRequest(String phone, String dialCode) throws IOException {
        try {
            JSONObject body = new JSONObject();
            body.put("phone", phone);
            body.put("dialCode", dialCode);
            return post("generate", body);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    public Response verifyRequest(String phone, String dialCode, String otp) throws IOException {
        try {
            JSONObject body = new JSONObject();
            body.put("phone", phone);
            body.put("dialCode", dialCode);
            body.put("otp", otp);
            return post("verify", body);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private Response post(String path, JSONObject body) throws IOException {
        if (baseUrl == null) {
            throw new IOException("No OTP service address (edusense.stubs is not set)");
        }
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        return client.newCall(request).execute();
    }
}
