/*
 * Serializable holder for the parameters of a WeChat Pay order: id, transaction id, app id,
 * merchant id, nonce, signature, timestamp and package value, all strings. toString prints each of
 * them.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WechatPay implements Serializable {

    public String id;
    public String transactionId;
    public String appId;
    public String mchId;
    public String nonceStr;
    public String sign;
    public String timestamp;
    public String packageValue;

    @Override
    public String toString() {
        return "WechatPay{" +
                "id='" + id + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", appId='" + appId + '\'' +
                ", mchId='" + mchId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", packageValue='" + packageValue + '\'' +
                '}';
    }
}
