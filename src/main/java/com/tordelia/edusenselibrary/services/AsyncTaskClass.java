/*
 * Runs one ApiCall request off the main thread and reports the text result to an
 * AsyncTaskListener. The link, and for POST the body and type, arrive as execute arguments; GET or
 * POST is taken from the static Enum request kind at run time. A null or "FAILED" result goes to
 * onTaskFailed, and anything else goes to onTaskComplete.
 */
package com.tordelia.edusenselibrary.services;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tordelia.edusenselibrary.basic.Enum;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;

public class AsyncTaskClass extends AsyncTask<String, String, String> {

    private String answer;
    private AsyncTaskListener mCallback;

    public AsyncTaskClass(AsyncTaskListener<String> cb) {
        this.mCallback = cb;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ApiCall call = new ApiCall(params[0]);
            // DELETE and JSONPOST match no case and leave answer null, which is reported as a
            // failure. A null request kind throws here, is caught, and ends the same way.
            switch (Enum.getRe()) {
                case GET:
                    answer = call.getMethod();
                    break;
                case POST:
                    answer = call.postMethod(params[1], params[2]);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return answer;
    }


    @Override
    protected void onPostExecute(final String response) {
        super.onPostExecute(response);
        if (response == null || response.equals("FAILED"))
            callBackFailed(new Exception("Request Unsuccessful Try Again"));
        else
            callBackSuccess(response);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private void callBackSuccess(final String response) {
        runOnCallbackHandler(new Runnable() {
            @Override
            public void run() {
                AsyncTaskClass.this.mCallback.onTaskComplete(response);
            }
        });
    }

    private void callBackFailed(final Exception e) {
        runOnCallbackHandler(new Runnable() {
                                 @Override
                                 public void run() {
                                     mCallback.onTaskFailed(e);

                                 }
                             }
        );
    }

    /**
     * Posts to a Handler on the calling thread's Looper instead of calling the listener directly,
     * so the callback runs on a later turn of that thread's message loop. onPostExecute runs on
     * the main thread, which has a Looper.
     */
    private void runOnCallbackHandler(Runnable runnable) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalThreadStateException("A Looper must be associated with this thread.");
        } else {
            Handler mHandler = new Handler(looper);
            mHandler.post(runnable);
        }
    }

}
