/*
 * Holds the fields of one collection request and moves them between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor handle the same thirteen fields
 * in the same order. attachmentDesc sits between attachments and remark in both, not at its
 * declared position, so a new field must be added at matching positions in both methods.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Collection implements Parcelable {

    public String receiveType;
    public String title;
    public String amount;
    public String payee;
    public String settleMethod;
    public String settleRatio;
    /**
     * attachments is a String, while attachmentDesc is a list of Attachment objects. The two are
     * stored separately, and nothing here keeps them in step.
     */
    public String attachments;
    public String remark;
    public int isAgent;
    public String email;
    public String qrtype;
    public String qrcode;
    public ArrayList<Attachment> attachmentDesc;

    protected Collection(Parcel in) {
        receiveType = in.readString();
        title = in.readString();
        amount = in.readString();
        payee = in.readString();
        settleMethod = in.readString();
        settleRatio = in.readString();
        attachments = in.readString();
        // createTypedArrayList uses Attachment.CREATOR, and a null list written by writeTypedList
        // comes back as null rather than as an empty list.
        attachmentDesc = in.createTypedArrayList(Attachment.CREATOR);
        remark = in.readString();
        isAgent = in.readInt();
        email = in.readString();
        qrtype = in.readString();
        qrcode = in.readString();
    }

    /**
     * Builds an instance that callers fill field by field; the Parcel constructor is protected and
     * is reached through CREATOR.
     */
    public Collection() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiveType);
        dest.writeString(title);
        dest.writeString(amount);
        dest.writeString(payee);
        dest.writeString(settleMethod);
        dest.writeString(settleRatio);
        dest.writeString(attachments);
        dest.writeTypedList(attachmentDesc);
        dest.writeString(remark);
        dest.writeInt(isAgent);
        dest.writeString(email);
        dest.writeString(qrtype);
        dest.writeString(qrcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    @Override
    public String toString() {
        return "Collection{" +
                "receiveType='" + receiveType + '\'' +
                ", title='" + title + '\'' +
                ", amount='" + amount + '\'' +
                ", payee='" + payee + '\'' +
                ", settleMethod='" + settleMethod + '\'' +
                ", settleRatio='" + settleRatio + '\'' +
                ", attachments='" + attachments + '\'' +
                ", attachmentDesc=" + attachmentDesc +
                ", remark='" + remark + '\'' +
                ", isAgent=" + isAgent +
                ", email='" + email + '\'' +
                ", qrtype='" + qrtype + '\'' +
                ", qrcode='" + qrcode + '\'' +
                '}';
    }
}
