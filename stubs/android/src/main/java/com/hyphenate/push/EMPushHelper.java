// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.push;

/** Holds the push listener; no vendor push service runs here, so nothing is pushed through it. */
public class EMPushHelper {
    private static final EMPushHelper INSTANCE = new EMPushHelper();
    PushListener listener;

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void setPushListener(PushListener listener) {
        this.listener = listener;
    }
}
