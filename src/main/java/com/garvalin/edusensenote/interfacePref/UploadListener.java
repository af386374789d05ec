/*
 * Adapts the S3 TransferListener to the narrower Upload callback. State changes are passed on with
 * the same id and state, while progress and error events are ignored here.
 */
package com.garvalin.edusensenote.interfacePref;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

public class UploadListener implements TransferListener {

    private static final String TAG = UploadListener.class.getSimpleName();

    Context context;
    /**
     * Must be non-null, since onStateChanged calls it without a check.
     */
    Upload upload;


    public UploadListener(Context ctx, Upload upload1){
        context = ctx;
        upload = upload1;

    }

    @Override
    public void onStateChanged(int id, TransferState newState) {

        upload.onStateChanged(id,newState);

    }

    /**
     * Progress events are dropped; only state changes reach the Upload callback.
     */
    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {

    }
}
