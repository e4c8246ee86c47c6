/*
 * Holds five string fields for one logged-in device entry and prints them quoted in toString.
 * expires stays a String and is not parsed as a time.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 已经登录的设备
 */
@Keep
public class Logged implements Serializable {
    public String site;
    public String siteDesc;
    public String expires;
    public String did;
    public String newId;

    @Override
    public String toString() {
        return "Logged{" +
                "site='" + site + '\'' +
                ", siteDesc='" + siteDesc + '\'' +
                ", expires='" + expires + '\'' +
                ", did='" + did + '\'' +
                ", newId='" + newId + '\'' +
                '}';
    }
}
