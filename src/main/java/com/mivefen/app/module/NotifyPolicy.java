/*
 * Decides whether a message alert should vibrate or play a ringtone; because isDisabled returns
 * false, both checks return true for every message, null included.
 */
package com.mivefen.app.module;

import com.hyphenate.chat.EMMessage;

public class NotifyPolicy {

    public static boolean isDisabled() {
        return false;
    }

    public static boolean shouldVibrate(EMMessage message) {
        if (message == null)
            return !isDisabled();
        else {
            return true;
        }
    }

    public static boolean shouldPlayRingtone(EMMessage message) {
        if (message == null)
            return !isDisabled();
        else {
            return true;
        }
    }
}
