/*
 * Holds cash, frozen and total balances as floats, each paired with a String description. Nothing
 * here computes totalBalance from the other two, so all three come from whoever fills the object.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Balance implements Serializable {
    public float cashBalance;
    public String cashDesc;
    public float frozenBalance;
    public String frozenDesc;
    public float totalBalance;
    public String totalDesc;

    @Override
    public String toString() {
        return "Balance{" +
                "cashBalance=" + cashBalance +
                ", cashDesc='" + cashDesc + '\'' +
                ", frozenBalance=" + frozenBalance +
                ", frozenDesc='" + frozenDesc + '\'' +
                ", totalBalance=" + totalBalance +
                ", totalDesc='" + totalDesc + '\'' +
                '}';
    }
}
