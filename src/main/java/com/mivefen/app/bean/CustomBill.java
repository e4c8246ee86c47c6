package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class CustomBill implements MessageContent, Serializable {

    public static final String DEPOSIT = "deposit"; //充值账单
    public static final String WITHDRAW = "withdraw"; //提现账单
    public static final String RECEIVE = "receive";//收款账单
    public static final String PAY = "pay";//支出账单

    public String orderTypeDesc;
    public String changeAmtDesc;
    public ArrayList<Item> items;
    public String type;

    /**
     * This copies four fields from target. items is the same list object as target.items, so edits
     * show in both. target must be non-null.
     */
    public CustomBill(ConversationTarget target) {
        this.type = target.type;
        this.orderTypeDesc = target.orderTypeDesc;
        this.changeAmtDesc = target.changeAmtDesc;
        this.items = target.items;
    }

    @Override
    public String toString() {
        return "CustomBill{" +
                "orderTypeDesc='" + orderTypeDesc + '\'' +
                ", changeAmtDesc='" + changeAmtDesc + '\'' +
                ", items=" + items +
                ", type='" + type + '\'' +
                '}';
    }
}
