// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.push;

import android.content.Context;

import java.util.EnumSet;

public class EMPushConfig {
    final EnumSet<EMPushType> types;
    final String miAppId, miAppKey;

    EMPushConfig(Builder b) {
        types = b.types;
        miAppId = b.miAppId;
        miAppKey = b.miAppKey;
    }

    public static class Builder {
        final EnumSet<EMPushType> types = EnumSet.noneOf(EMPushType.class);
        String miAppId, miAppKey;

        /**
         * The context is ignored here, while the SDK's builder keeps it for its push setup.
         */
        public Builder(Context context) {
        }

        public Builder enableMiPush(String appId, String appKey) {
            types.add(EMPushType.MIPUSH);
            miAppId = appId;
            miAppKey = appKey;
            return this;
        }

        public Builder enableHWPush() {
            types.add(EMPushType.HMSPUSH);
            return this;
        }

        public EMPushConfig build() {
            return new EMPushConfig(this);
        }
    }
}
