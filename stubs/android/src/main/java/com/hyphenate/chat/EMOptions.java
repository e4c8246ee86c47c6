// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

/**
 * The setters here only store each value, while in the Hyphenate SDK these options steer the chat
 * client.
 */
public class EMOptions {
    boolean acceptInvitationAlways = true, autoTransferAttachments = true, autoDownloadThumbnail = true, requireAck, requireDeliveryAck;
    EMPushConfig pushConfig;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        autoTransferAttachments = value;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        autoDownloadThumbnail = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setPushConfig(EMPushConfig config) {
        pushConfig = config;
    }
}
