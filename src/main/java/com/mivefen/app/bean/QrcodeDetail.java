/*
 * Carries the details linked to a QR code. It can travel either as Serializable or through a
 * Parcel. writeToParcel and the Parcel constructor handle nine strings, the attachment list and
 * one int in a single fixed order, so the two must change together. Several field names match
 * Pay's, but createdAt here is a String.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class QrcodeDetail implements Parcelable, Serializable {

    public String id;
    public String title;
    public String amount;
    /**
     * This is a String, while Pay keeps createdAt as a long, so moving the value between the two
     * types needs a conversion.
     */
    public String createdAt;
    public String attachments;
    public ArrayList<Attachment> attachmentDesc;
    public String payStatus;

    public String type;

    public String name;
    public String avatar;
    /**
     * Written and read with writeInt and readInt as the last value in the Parcel.
     */
    public int memberCount;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is id, title, amount, createdAt, attachments, the attachment list, payStatus,
     * type, name, avatar and memberCount. The Parcel constructor must read the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.amount);
        dest.writeString(this.createdAt);
        dest.writeString(this.attachments);
        dest.writeTypedList(this.attachmentDesc);
        dest.writeString(this.payStatus);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.memberCount);
    }

    /**
     * Reads back in write order. attachmentDesc is created as an empty list before readTypedList
     * fills it, so after unparceling it is never null.
     */
    protected QrcodeDetail(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.amount = in.readString();
        this.createdAt = in.readString();
        this.attachments = in.readString();
        this.attachmentDesc = new ArrayList<Attachment>();
        in.readTypedList(this.attachmentDesc, Attachment.CREATOR);
        this.payStatus = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.memberCount = in.readInt();
    }

    /**
     * Android rebuilds instances from a Parcel through this field. newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<QrcodeDetail> CREATOR = new Parcelable.Creator<QrcodeDetail>() {
        @Override
        public QrcodeDetail createFromParcel(Parcel source) {
            return new QrcodeDetail(source);
        }

        @Override
        public QrcodeDetail[] newArray(int size) {
            return new QrcodeDetail[size];
        }
    };

    @Override
    public String toString() {
        return "QrcodeDetail{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", amount='" + amount + '\''
                + ", createdAt='" + createdAt + '\'' + ", attachments='" + attachments + '\'' + ", attachmentDesc="
                + attachmentDesc + ", payStatus='" + payStatus + '\'' + ", type='" + type + '\'' + ", name='" + name
                + '\'' + ", avatar='" + avatar + '\'' + ", memberCount=" + memberCount + '}';
    }
}
