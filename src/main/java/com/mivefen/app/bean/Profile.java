/*
 * Holds a user's profile fields as received and is Serializable so it can be passed whole.
 * toString shows uid, name, avatar, gender and region, but leaves out email and emailActivated.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Profile implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    public String gender;
    public String region;
    public String email;
    public int emailActivated;

    @Override
    public String toString() {
        return "Profile{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender='" + gender + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
