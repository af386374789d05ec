/*
 * Abstract class with no members of its own, only a nested Download callback for transfer state
 * changes by id.
 */
package com.garvalin.edusensenote.interfacePref;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

public abstract class Test {

    public interface Download {
        void onStateChanged(int id, TransferState newState);

    }
}
