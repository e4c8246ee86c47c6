/*
 * Describes an image by name, path, date, size and md5, and can be sent through a Parcel. Only the
 * parcelled fields survive the trip.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Picture implements Parcelable, MessageContent {
    /**
     * Field initialisers run before the constructor body, so takePicture ends up true here even
     * though its declaration says false. The four-argument constructor leaves it false.
     */
    public Picture() {
        super();
        takePicture = true;
    }
    public Picture(String name, String path, long date, long size) {
        super();
        this.name = name;
        this.path = path;
        this.date = date;
        this.size = size;
    }

    public String name;
    public String path;
    public long date;
    public long size;
    public String md5;
    public boolean takePicture = false;
    /**
     * Not written to the Parcel, so an unparceled copy always has false here.
     */
    public boolean needUploadOrg;



    /**
     * Reads in the order writeToParcel writes: two strings, two longs, one string, then a single
     * byte. A non-zero byte becomes takePicture true.
     */
    public Picture(Parcel in){
        name = in.readString();
        path = in.readString();
        date = in.readLong();
        size = in.readLong();
        md5 = in.readString();
        takePicture = in.readByte() != 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(date);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeByte((byte) (takePicture ? 1 : 0)); // boolean 以 byte 形式序列化
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    /**
     * Leaves out md5, takePicture and needUploadOrg.
     */
    @Override
    public String toString() {
        return "Picture{" + "name='" + name + '\'' + ", path='" + path + '\'' + ", date=" + date + ", size=" + size + '}';
    }
}
