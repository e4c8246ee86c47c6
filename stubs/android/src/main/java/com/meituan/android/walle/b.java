// Stand-in for Walle's ChannelInfo (com.meituan.android.walle, not served), under the name the app calls.
package com.meituan.android.walle;

import java.util.Map;

public final class b {
    private final String channel;
    private final Map<String, String> extraInfo;

    b(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    /** The extra key/values written beside the channel. */
    public Map<String, String> Io() {
        return extraInfo;
    }
}
