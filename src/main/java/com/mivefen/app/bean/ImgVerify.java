/*
 * Holds a token, a captcha string and an int ttl whose unit is not fixed here; toString prints all
 * three.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ImgVerify implements Serializable {
    public String token;
    public String captcha;
    public int ttl;

    @Override
    public String toString() {
        return "ImgVerify{" +
                "token='" + token + '\'' +
                ", captcha='" + captcha + '\'' +
                ", ttl=" + ttl +
                '}';
    }
}
