/*
 * Holds the name, size, type and md5 of one attachment and moves it between Android components as
 * a Parcel. writeToParcel writes the four fields in a fixed order, and the Parcel constructor
 * reads them back in that same order through the public constructor. CREATOR lets the platform
 * rebuild single instances and arrays.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Describes one uploaded attachment of a task or pay (stored as JSON by AttachmentConverter).
 */
@Keep
public class Attachment implements Parcelable {
    public String name;
    public long size;
    public String type;
    public String md5;

    public Attachment(String name, long size, String type, String md5) {
        this.name = name;
        this.size = size;
        this.type = type;
        this.md5 = md5;
    }

    protected Attachment(Parcel in) {
        // The reads must match the write order in writeToParcel exactly (string, long, string,
        // string). Reordering either side shifts every later value into the wrong field.
        this(in.readString(), in.readLong(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(type);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
