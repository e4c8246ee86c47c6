/*
 * Serializable holder for an SMS verification reply: a token, its ttl as an integer and a message.
 * toString prints all three.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SmsVerify implements Serializable {

    public String token;
    public int ttl;
    public String message;

    @Override
    public String toString() {
        return "SmsVerify{" +
                "token='" + token + '\'' +
                ", ttl=" + ttl +
                ", message='" + message + '\'' +
                '}';
    }
}
