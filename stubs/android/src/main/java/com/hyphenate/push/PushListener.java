// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.push;

public interface PushListener {
    void onError(EMPushType pushType, long errorCode);

    boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig);
}
