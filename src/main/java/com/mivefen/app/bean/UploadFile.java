/*
 * Describes one uploaded file by name, md5, type, thumbnail and url. The no-argument constructor
 * names the file after the current time. The Parcel path writes and reads filename, thumbnail and
 * url.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class UploadFile implements Parcelable {

    public String filename;
    public String md5;
    public String type;
    public String thumbnail;
    public String url;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeString(thumbnail);
        dest.writeString(url);
    }

    public UploadFile() {
        // Date.toString gives text with the day, month, time, zone and year, so a new upload gets
        // a time-based default name until it is replaced.
        filename = new Date().toString();
    }

    /**
     * Must read in writeToParcel's order: filename, thumbnail, url.
     */
    public UploadFile(Parcel in) {
        this.filename = in.readString();
        this.thumbnail = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            return new UploadFile(source);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UploadFile{" +
                "fileName='" + filename + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
