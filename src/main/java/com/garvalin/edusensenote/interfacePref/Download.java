/*
 * Abstract TransferListener with no members, leaving all transfer callbacks to subclasses.
 */
package com.garvalin.edusensenote.interfacePref;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;

public abstract class Download implements TransferListener {


}
