/*
 * Receives SMS broadcasts, joins the bodies of all message parts in order, and passes the first
 * standalone run of 4 to 8 digits to the registered SmsCodeListener. Nothing is reported until
 * setCodeListener has been called, and a message with no such number produces no callback.
 */
package com.belnelin.boomplay.tv.views.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for incoming SMS and hands the first 4 to 8 digit number in a message body to the
 * listener, so a verification code screen can fill its field.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * The lookarounds stop a match inside a longer digit run: "code 123456789" has nine digits and
     * matches nothing, while "pin 4821." yields 4821.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private SmsCodeListener codeListener;

    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }

    public void setCodeListener(SmsCodeListener codeListener) {
        this.codeListener = codeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops broadcasts that are not SMS_RECEIVED, and any that arrive before a listener is
        // set.
        if (codeListener == null || intent == null
                || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) return;
        // A long SMS arrives as several parts; joining them first lets a code split across two
        // parts still match.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher m = CODE.matcher(body);
        if (m.find()) {
            codeListener.onCodeReceived(m.group());
        }
    }
}
