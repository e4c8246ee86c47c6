/*
 * Holds a user's account state as public fields and is Serializable, so instances can go through
 * Java serialization. logged is a nested Logged object, and its own toString decides how it
 * appears in this toString output.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AccountStatus implements Serializable {
    public String uid;
    public String mobile;
    public String name;
    public String email;
    public String avatar;
    public boolean paymentPwd;
    public Logged logged;
    public long updateAt;

    @Override
    public String toString() {
        return "AccountStatus{" +
                "uid='" + uid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", avatar='" + avatar + '\'' +
                ", paymentPwd=" + paymentPwd +
                ", logged=" + logged +
                ", updateAt=" + updateAt +
                '}';
    }
}
