/*
 * Holds one payment record with up to three channel-specific payloads, each in its own field named
 * after a channel. toString leaves out createdAt and unread.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ChatPay implements Serializable {
    public String id;
    public String payId;
    public long createdAt;
    public int unread;
    public AlipayPay ALIPAY;
    public WechatPay WECHAT;
    public UnionPay UNIONPAY;

    @Override
    public String toString() {
        return "ChatPay{" +
                "id='" + id + '\'' +
                ", payId='" + payId + '\'' +
                ", ALIPAY=" + ALIPAY +
                ", WECHAT=" + WECHAT +
                ", UNIONPAY=" + UNIONPAY +
                '}';
    }
}
