/*
 * Pairs an invoice type code with its description and carries the pair as a Parcel. writeToParcel
 * writes type then typeDesc, and the Parcel constructor reads them back in the same order.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class InvoiceType implements Parcelable {
    public String type;
    public String typeDesc;

    public InvoiceType() {

    }

    protected InvoiceType(Parcel in) {
        type = in.readString();
        typeDesc = in.readString();
    }

    @Override
    public String toString() {
        return "InvoiceType{" +
                "type='" + type + '\'' +
                ", typeDesc='" + typeDesc + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(typeDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild InvoiceType objects and arrays from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Creator<InvoiceType> CREATOR = new Creator<InvoiceType>() {
        @Override
        public InvoiceType createFromParcel(Parcel in) {
            return new InvoiceType(in);
        }

        @Override
        public InvoiceType[] newArray(int size) {
            return new InvoiceType[size];
        }
    };
}
