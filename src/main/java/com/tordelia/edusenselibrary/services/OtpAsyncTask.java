/*
 * Runs one OTP request off the UI thread and reports the outcome through a VerificationListener.
 * The first string argument selects the request: getOtp takes two further arguments and verifyOtp
 * takes three. That argument is kept in returnType so that onPostExecute can choose between the
 * initiation callbacks and the verification callbacks. Each callback is posted to the Looper of
 * the thread that triggers it, which for onPostExecute is the UI thread, so listeners run after
 * onPostExecute returns.
 */
package com.tordelia.edusenselibrary.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

import otp.InvalidInputException;
import otp.ServiceErrorException;
import otp.VerificationListener;
import otp.internal.ApiService;
import otp.internal.VerificationException;

/**
 * Background task that calls {@link ApiService} to verify or generate otp and then calls the
 * appropriate callback.
 */
public class OtpAsyncTask extends AsyncTask<String, String,Response> {
    public static String TAG = OtpAsyncTask.class.getSimpleName();
    /**
     * Stays null when the request type is unknown or the call throws, and onPostExecute reports
     * null as a failure.
     */
    private Response response;

    private Context context;
    private String returnType;
    private VerificationListener mCallback;

    public OtpAsyncTask(VerificationListener callback,Context context) {
        this.mCallback = callback;
        this.context=context;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            ApiService call = new ApiService(context,true);
            returnType=params[0];

            String request_type=params[0];
            // Maps the request type to a case: getOtp gives 0, verifyOtp gives 1, and anything
            // else gives -1, which matches no case, so no request is made.
            int switchParam =
                    request_type.equals("getOtp")
                            ?
                            0
                            :
                            request_type.equals("verifyOtp")
                                    ?
                                    1
                                    :
                                    -1;

            switch (switchParam) {
                case 0:
                    response = call.generateRequest(params[1], params[2]);
                    break;

                case 1:
                    response = call.verifyRequest(params[1], params[2], params[3]);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A null response gives onInitiationFailed for getOtp and onVerificationFailed for every
        // other type, including an unknown one.
        if (response == null) {
            if (returnType.equals("getOtp")) {
                callbackInitiationFailed(new Exception("Request Unsuccessful Try Again"));
            }
            else {
                callbackVerificationFailed(new InvalidInputException("Request Unsuccessful Try Again"));
            }
        } else if (response.code() == 200) {
            try {
                if (returnType.equals("getOtp")){
                    callbackInitiated(response.body().string());
                }
                else {
                    try {
                        onVerificationResult(response);
                    }catch (Exception ex){
                        callbackVerificationFailed(new VerificationException(response.message()));
                        ex.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // A failed body read for getOtp lands here and is reported as an initiation
                // failure.
                e.printStackTrace();
                callbackInitiationFailed(new Exception("Request Unsuccessful Try Again"));
            }
        } else {
            // For non-200 replies the body is parsed as JSON and response.code becomes the error
            // message; for example, a body of {"response":{"code":"X"}} gives an Exception with
            // message X. If parsing fails, messageCode stays empty and the HTTP reason phrase from
            // response.message() is used instead.
            String messageCode = "";
            try {
                JSONObject object = new JSONObject(response.body().string());
                JSONObject resObject = object.getJSONObject("response");
                messageCode = resObject.getString("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (returnType.equals("getOtp")) {

                if (!messageCode.equals("")) {
                    callbackInitiationFailed(new Exception(messageCode));
                }
                else {
                    callbackInitiationFailed(new Exception(response.message()));
                }
                response.body().close();
            }

            else {
                if (!messageCode.equals("")) {
                    callbackVerificationFailed(new Exception(messageCode));
                }
                else {
                    callbackVerificationFailed(new InvalidInputException(response.message()));
                }

            }
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private void callbackVerificationFailed(final Exception e) {
        runOnCallbackHandler(new Runnable() {
            @Override
            public void run() {
                mCallback.onVerificationFailed(e);
            }
        });
    }

    private void callbackInitiationFailed(final Exception e) {
        runOnCallbackHandler(new Runnable() {
            @Override
            public void run() {
                mCallback.onInitiationFailed(e);
            }
        });
    }

    private void callbackInitiated(final String body) {
        runOnCallbackHandler(new Runnable() {
            @Override
            public void run() {
                mCallback.onInitiated(body);
            }
        });
    }

    /**
     * The body is read inside the posted runnable, on the callback Looper. If that read fails, the
     * error goes to onVerificationFailed.
     */
    private void callbackVerified(final Response response) {
        runOnCallbackHandler(new Runnable() {
            @Override
            public void run() {
                    try {
                        mCallback.onVerified(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callbackVerificationFailed(new Exception("Request Unsuccessful Try Again"));
                    }
            }
        });
    }

    /**
     * Only a 200 reply leads to a callback. The catch covers exceptions thrown while reading the
     * code or posting the runnable.
     */
    protected void onVerificationResult(Response response) {
        try {
            if (response.code()==200) {
                callbackVerified(response);
            }
        } catch (Exception e) {
            callbackVerificationFailed(new ServiceErrorException(
                    "SendOtp backend service error: cannot parse success reply from server."));
        }
    }

    /**
     * Posts the runnable to the Looper of the current thread.
     */
    private void runOnCallbackHandler(Runnable runnable) {
        // With no Looper on the calling thread, this throws IllegalThreadStateException instead of
        // posting. A new Handler is made on each call, so callbacks share no handler state.
        Looper mLooper = Looper.myLooper();
        Handler mHandler = null;
        if (mLooper == null) {
            throw new IllegalThreadStateException("A Looper must be associated with this thread.");
        } else {
            mHandler = new Handler(mLooper);
            mHandler.post(runnable);
        }
    }
}
