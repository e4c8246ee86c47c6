/*
 * Carries either a Pay or an int code; a holder built from a Pay reports code 0.
 */
package com.mivefen.app.event;

import com.mivefen.app.bean.Pay;

public class PayHolder {

    private Pay pay;
    private int code;

    public PayHolder(Pay pay) {
        this.pay = pay;
    }

    public PayHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
