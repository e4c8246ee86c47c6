// Stand-in for the Alipay share SDK's IAPApi (not served), the members the app calls.
package com.alipay.share.sdk.openapi;

public interface IAPApi {
    boolean isZFBSupportAPI();

    boolean sendReq(SendMessageToZFB.Req req);
}
