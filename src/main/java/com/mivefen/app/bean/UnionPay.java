/*
 * Serializable holder for a single id string, printed by toString as UnionPay{id='...'}.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UnionPay implements Serializable {

    public String id;

    @Override
    public String toString() {
        return "UnionPay{" +
                "id='" + id + '\'' +
                '}';
    }
}
