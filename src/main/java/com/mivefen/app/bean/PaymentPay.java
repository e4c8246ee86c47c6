/*
 * Groups payment data for each channel in one object. Gson matches the upper-case field names
 * ALIPAY, WECHAT and UNIONPAY to JSON keys spelled the same way.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PaymentPay implements Serializable {

    //支付的渠道
    public AlipayPay ALIPAY;
    public WechatPay WECHAT;
    public UnionPay UNIONPAY;

    @Override
    public String toString() {
        return "PaymentPay{" +
                "ALIPAY=" + ALIPAY +
                ", WECHAT=" + WECHAT +
                ", UNIONPAY=" + UNIONPAY +
                '}';
    }
}
