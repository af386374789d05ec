/*
 * Callback handed the text of a received message as one string.
 */
package com.garvalin.edusensenote.interfacePref;

public interface SmsListener {
    void messageReceived(String messageText);
}
