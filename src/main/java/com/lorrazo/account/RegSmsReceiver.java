/*
 * Decodes each PDU in an SMS broadcast's "pdus" extra into a message and passes its body to the
 * activity given at construction. Only RegisterActivity and FindPasswordActivity receive bodies;
 * any other activity type gets nothing.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class RegSmsReceiver extends BroadcastReceiver {
    /**
     * Its runtime type alone picks which fill method receives the text.
     */
    private Activity activity;

    public RegSmsReceiver(Activity activity) {
        this.activity = activity;
    }

    // Hands the body of each received SMS to the registering or password-recovery activity.
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Object[] pdusObjs = (Object[]) intent.getExtras().get("pdus");
        if (pdusObjs != null && pdusObjs.length > 0) {
            SmsMessage[] msgs = new SmsMessage[pdusObjs.length];
            for (int i = 0; i < pdusObjs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObjs[i]);
            }
            // Runs once per PDU, so a multi-part SMS reaches the activity as several separate
            // bodies.
            for (SmsMessage msg : msgs) {
                String msgBody = msg.getMessageBody();
                if (this.activity instanceof RegisterActivity) {
                    ((RegisterActivity) this.activity).fillVerificationCode(msgBody);
                } else if (this.activity instanceof FindPasswordActivity) {
                    ((FindPasswordActivity) this.activity).fillVerifyCode(msgBody);
                }
            }
        }
    }
}
