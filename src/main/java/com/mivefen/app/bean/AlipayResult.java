/*
 * Wraps the object found under the JSON key alipay_trade_app_pay_response, which Gson maps onto
 * payResponse through the SerializedName annotation. PayResponse keeps snake_case field names, so
 * they match their JSON keys without annotations.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AlipayResult implements Serializable {

    @SerializedName("alipay_trade_app_pay_response")
    public PayResponse payResponse;

    @Override
    public String toString() {
        return "AlipayResult{" +
                "payResponse=" + payResponse +
                '}';
    }

    /**
     * PayResponse is a non-static inner class, so each instance is bound to an enclosing
     * AlipayResult. Every field, including total_amount, is kept as a String.
     */
    @Keep
    public class PayResponse{
        public String code;
        public String msg;
        public String app_id;
        public String out_trade_no;
        public String trade_no;
        public String total_amount;
        public String seller_id;
        public String charset;
        public String timestamp;

        @Override
        public String toString() {
            return "PayResponse{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", out_trade_no='" + out_trade_no + '\'' +
                    ", trade_no='" + trade_no + '\'' +
                    ", total_amount='" + total_amount + '\'' +
                    ", seller_id='" + seller_id + '\'' +
                    ", charset='" + charset + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    '}';
        }
    }
}
