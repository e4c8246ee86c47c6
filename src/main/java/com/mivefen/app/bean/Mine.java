/*
 * Holds a user profile summary: id, contact details, name, avatar, a paymentPwd flag, two pending
 * counts, user type and update time. It is Serializable. toString prints every field except
 * updatedAt.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Mine implements Serializable {
    public String uid;
    public String mobile;
    public String name;
    public String email;
    public boolean paymentPwd;
    public String avatar;
    public int taskPending;
    public int payPending;
    public String userType;
    public long updatedAt;

    @Override
    public String toString() {
        return "Mine{" +
                "uid='" + uid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", paymentPwd=" + paymentPwd +
                ", avatar='" + avatar + '\'' +
                ", taskPending='" + taskPending + '\'' +
                ", payPending='" + payPending + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
