// Stand-in for the Alipay share SDK's SendMessageToZFB (not served): the share request.
package com.alipay.share.sdk.openapi;

public class SendMessageToZFB {
    public static class Req {
        public APMediaMessage message;
        public String transaction;
    }
}
