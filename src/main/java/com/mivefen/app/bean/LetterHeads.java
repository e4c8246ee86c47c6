/*
 * Holds one letterhead entry (type, name, default flag, tax number, address, phone and bank
 * details) and passes it between Android components as a Parcel. writeToParcel and the Parcel
 * constructor must keep one order: id, type, name, isDefault as an int, then taxNo, address,
 * mobile, bankName and bankAccount.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * {
 * id:xxxx,
 * type:个人/公司,
 * name:xxxx,
 * isDefault:1(1/0),
 * taxNo:xxx,
 * address:xx,
 * mobile:xxxxxxxx,
 * bankName:xxxx,
 * bankAccount:xxx
 * }
 */
@Keep
public class LetterHeads implements Parcelable {
    public String id;
    public String type;
    public String name;
    /**
     * Kept as an int rather than a boolean and parcelled with writeInt. toString prints it quoted,
     * for example isDefault='1'.
     */
    public int isDefault;
    public String taxNo;
    public String address;
    public String mobile;
    public String bankName;
    public String bankAccount;

    public LetterHeads() {

    }

    @Override
    public String toString() {
        return "LetterHeads{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", taxNo='" + taxNo + '\'' +
                ", address='" + address + '\'' +
                ", mobile='" + mobile + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankAccount='" + bankAccount + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(isDefault);
        dest.writeString(taxNo);
        dest.writeString(address);
        dest.writeString(mobile);
        dest.writeString(bankName);
        dest.writeString(bankAccount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields back in writeToParcel's order. Reading isDefault at any other position
     * would misread it and every string that follows.
     */
    protected LetterHeads(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        isDefault = in.readInt();
        taxNo = in.readString();
        address = in.readString();
        mobile = in.readString();
        bankName = in.readString();
        bankAccount = in.readString();
    }

    public static final Creator<LetterHeads> CREATOR = new Creator<LetterHeads>() {
        @Override
        public LetterHeads createFromParcel(Parcel in) {
            return new LetterHeads(in);
        }

        @Override
        public LetterHeads[] newArray(int size) {
            return new LetterHeads[size];
        }
    };
}
