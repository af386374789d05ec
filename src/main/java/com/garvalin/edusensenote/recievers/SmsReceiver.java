/*
 * Reads incoming SMS broadcasts and, for senders whose displayed address contains either of two
 * markers, takes the first four characters of the body as a number and passes it to
 * VerifyOTP.recivedSms. A message that fails to parse is logged, and the loop moves on to the next
 * one. A failure to read the message array at all is rethrown as UnsupportedOperationException.
 */
package com.garvalin.edusensenote.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.garvalin.edusensenote.welcome.activity.VerifyOTP;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        try {
            // "pdus" is the standard extra holding one raw PDU byte array per message part; a null
            // bundle or a missing extra lands in the outer catch.
            Object[] objects = (Object[]) bundle.get("pdus");
            for (Object obj : objects) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) obj);
                sms.getDisplayOriginatingAddress();
                String message = sms.getMessageBody();
                String senderNum = sms.getDisplayOriginatingAddress();
                try {
                    if (senderNum.contains("KLNDER") || senderNum.contains("EdNote")) {
                        // The OTP is the first four characters of the message
                        String verificationCode = message.substring(0, 4);
                        // parseInt rejects a non-digit code such as "12ab", and a body shorter
                        // than four characters makes substring throw; the inner catch logs both.
                        VerifyOTP.recivedSms(Integer.parseInt(verificationCode));
                    }
                } catch (Exception e) {
                    Log.e("Exception", e + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnsupportedOperationException("Sms format changed");
        }
    }


}
