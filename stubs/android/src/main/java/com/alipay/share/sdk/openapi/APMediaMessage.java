// Stand-in for the Alipay share SDK's APMediaMessage (not served): the shared content.
package com.alipay.share.sdk.openapi;

public class APMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
