/*
 * Pairs an order status code with its description as a Serializable object, and toString prints
 * both quoted.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class OrderStatus implements Serializable {
    public String orderStatus;
    public String statusDesc;

    @Override
    public String toString() {
        return "OrderStatus{" +
                "orderStatus='" + orderStatus + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                '}';
    }
}
