/*
 * Pairs an id with a signedOrder string as a Serializable value object, and toString prints both
 * fields as they are.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AlipayPay implements Serializable {
    public String id;
    public String signedOrder;

    @Override
    public String toString() {
        return "AlipayPay{" +
                "id='" + id + '\'' +
                ", signedOrder='" + signedOrder + '\'' +
                '}';
    }
}
