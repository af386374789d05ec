/*
 * Callback for a transfer's new state, identified by its id.
 */
package com.garvalin.edusensenote.interfacePref;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

public interface Upload {

    void onStateChanged(int id, TransferState newState);


}
