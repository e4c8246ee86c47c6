/*
 * Carries one invoiceable entry (id, title, amount, name, payee and creation time) between Android
 * components as a Parcel. invoiceAmount is kept as a String, not a number. writeToParcel and the
 * Parcel constructor share one layout: five strings followed by the createdAt long.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Invoicables implements Parcelable {
    public String id;
    public String title;
    public String invoiceAmount;
    public String name;
    public String payee;
    public long createdAt;

    /**
     * Reads in exactly the order writeToParcel writes: id, title, invoiceAmount, name, payee, then
     * createdAt. A change on one side must be mirrored on the other, or every later field is
     * misread.
     */
    protected Invoicables(Parcel in) {
        id = in.readString();
        title = in.readString();
        invoiceAmount = in.readString();
        name = in.readString();
        payee = in.readString();
        createdAt = in.readLong();
    }

    public Invoicables() {

    }

    @Override
    public String toString() {
        return "Invoicables{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", invoiceAmount='" + invoiceAmount + '\'' +
                ", name='" + name + '\'' +
                ", payee='" + payee + '\'' +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(invoiceAmount);
        dest.writeString(name);
        dest.writeString(payee);
        dest.writeLong(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Invoicables> CREATOR = new Creator<Invoicables>() {
        @Override
        public Invoicables createFromParcel(Parcel in) {
            return new Invoicables(in);
        }

        @Override
        public Invoicables[] newArray(int size) {
            return new Invoicables[size];
        }
    };
}
