/*
 * Converts a CustomBill to JSON text and back by delegating both directions to GsonUtils.
 */
package com.mivefen.app.bean;

import com.mivefen.app.util.GsonUtils;

public class CustomBillConverter {

    public CustomBill parseBill(String value) {
        return GsonUtils.fromJsonClass(value, CustomBill.class);
    }

    public String billToJson(CustomBill bill) {
        return GsonUtils.toString(bill);
    }
}
