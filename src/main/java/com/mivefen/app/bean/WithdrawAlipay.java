/*
 * Serializable holder for an Alipay withdrawal: a preview flag, an id, and the service fee and its
 * percentage, both kept as strings. toString prints all four.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WithdrawAlipay implements Serializable {

    public boolean preview;
    public String id;
    // 服务费
    public String orderCommission;
    // 服务费百分比
    public String orderCommissionPrecent;

    @Override
    public String toString() {
        return "WithdrawAlipay{" +
                "preview=" + preview +
                ", id='" + id + '\'' +
                ", orderCommission='" + orderCommission + '\'' +
                ", orderCommissionPrecent='" + orderCommissionPrecent + '\'' +
                '}';
    }
}
