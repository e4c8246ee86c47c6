// Stand-in for Walle's ChannelInfo (com.meituan.android.walle, not served), under its real name.
package com.meituan.android.walle;

import java.util.Map;

public final class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    /** The extra key/values written beside the channel. */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
