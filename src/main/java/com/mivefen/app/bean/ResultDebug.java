/*
 * Holds captcha, mobile and token strings from a response and is Serializable. toString prints all
 * three.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ResultDebug implements Serializable {

    public String captcha;
    public String mobile;
    public String token;

    @Override
    public String toString() {
        return "ResultDebug{" +
                "captcha='" + captcha + '\'' +
                ", mobile='" + mobile + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
