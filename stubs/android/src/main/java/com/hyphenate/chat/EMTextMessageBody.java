// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.chat;

public class EMTextMessageBody {
    final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }
}
