/*
 * Runs a JSON POST through ApiCall.getResponse in the background and hands the body text to an
 * optional AsyncTaskListener. The body is read in doInBackground because reading it is network
 * I/O; any read error is saved and reported from onPostExecute. The listener gets the body on HTTP
 * 200, and an exception for a null response, any other status, or a read error. With the
 * one-argument constructor no listener is called.
 */
package com.tordelia.edusenselibrary.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tordelia.edusenselibrary.basic.Enum;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;

import java.io.IOException;

import okhttp3.Response;

public class AsyncTaskResponse extends AsyncTask<String, String, Response> {

    private Response answer;
    private AsyncTaskListener mCallback;
    private String responseBody;
    /**
     * Carries an IOException from the background thread to onPostExecute, where it is rethrown so
     * the failure path runs there.
     */
    private IOException readError;
    private Context mContext;
    Handler mHandler;
    private static final String TAG = "AsyncTaskClass";

    public AsyncTaskResponse(Context context) {
        mContext = context;
    }

    public AsyncTaskResponse(Context context, AsyncTaskListener<Response> cb) {
        mContext = context;
        this.mCallback = cb;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            ApiCall call = new ApiCall();
            // Only POST is handled; for any other request kind answer stays null and the failure
            // callback runs. params[0] is the URL and params[1] the JSON body.
            switch (Enum.getRe()) {
               case POST:
                    answer = call.getResponse(params[0], params[1]);
                    if (answer != null && answer.code() == 200) {
                        try {
                            // string() reads the whole body and closes it, so it can be read only
                            // once; onPostExecute uses responseBody, not the Response body.
                            responseBody = answer.body().string();
                        } catch (IOException e) {
                            readError = e;
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return answer;
    }


    @Override
    protected void onPostExecute(final Response response) {
        super.onPostExecute(response);
        if (response == null) {
            callBackFailed(new Exception("Request Unsuccessful Try Again"));
        } else {
            if (response.code() == 200) {
                try {
                    if (readError != null) {
                        // Rethrowing lets the catch below handle a background read error like any
                        // other IOException.
                        throw readError;
                    }
                    callBackSuccess(responseBody);
                } catch (IOException e) {
                    e.printStackTrace();
                    callBackFailed(e);
                    Log.e("IOException", e.getMessage());
                }
            } else {
                String messageCode = "";
                try {
                    callBackFailed(new Exception("FAILED"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!messageCode.equals("")) {

                }
                // A non-200 body was never read, so it is closed here to release the connection.
                response.body().close();
            }

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private void callBackSuccess(final String response) {
        runOnCallbackHandler(new Runnable() {
            @Override
            public void run() {
                if (AsyncTaskResponse.this.mCallback != null) {
                    AsyncTaskResponse.this.mCallback.onTaskComplete(response);
                }
            }
        });
    }

    private void callBackFailed(final Exception e) {
        runOnCallbackHandler(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (mCallback != null) {
                                         mCallback.onTaskFailed(e);
                                     }

                                 }
                             }
        );
    }

    /**
     * Like AsyncTaskClass, posts the callback to the current thread's Looper so it runs on a later
     * message-loop turn; mHandler keeps the last Handler used.
     */
    private void runOnCallbackHandler(Runnable runnable) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalThreadStateException("A Looper must be associated with this thread.");
        } else {
            mHandler = new Handler(looper);
            mHandler.post(runnable);
        }
    }

}
