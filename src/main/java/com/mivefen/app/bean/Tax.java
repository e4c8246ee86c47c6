/*
 * Serializable holder for a tax breakdown: the amount paid, the amount the payee gets, the tax and
 * its rate. All four are strings, so no arithmetic happens here.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Tax implements Serializable {

    public String payAmount;
    public String payeeAmount;
    public String taxAmount;
    public String taxRate;

    @Override
    public String toString() {
        return "Tax{" +
                "payAmount='" + payAmount + '\'' +
                ", payeeAmount='" + payeeAmount + '\'' +
                ", taxAmount='" + taxAmount + '\'' +
                ", taxRate='" + taxRate + '\'' +
                '}';
    }
}
