/*
 * Serializable holder for a login result: a session token with its ttl and expires values, a user
 * id, an SDK account name and password, a message, and two flags, bind and password. toString
 * prints every field.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class User implements Serializable {

    public String token;
    public int ttl;
    public int expires;
    public String uid;
    public String sdkUser;
    public String sdkPwd;
    public String message;
    public boolean bind;
    public boolean password;

    @Override
    public String toString() {
        return "User{" +
                "token='" + token + '\'' +
                ", ttl=" + ttl +
                ", expires=" + expires +
                ", uid='" + uid + '\'' +
                ", sdkUser='" + sdkUser + '\'' +
                ", sdkPwd='" + sdkPwd + '\'' +
                ", message='" + message + '\'' +
                ", bind=" + bind +
                ", password=" + password +
                '}';
    }
}
