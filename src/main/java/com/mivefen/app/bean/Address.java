/*
 * Holds one address record as public fields that callers read and write directly. Gson's
 * SerializedName ties id to the JSON key id, which matches the field name, so renaming the field
 * keeps the key.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Address {
    @SerializedName("id")
    public String id;
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String address;
    public String postalCode;
    /**
     * isDefault is an int, not a boolean, so checks on it must compare numbers.
     */
    public int isDefault;

    @Override
    public String toString() {
        return "Address{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", address='" + address + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
