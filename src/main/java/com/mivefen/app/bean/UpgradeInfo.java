/*
 * Describes an available app update and moves it between components through a Parcel. It holds the
 * app name, version name and code, a download url, md5 text, a force-update flag and a
 * description.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class UpgradeInfo implements Parcelable{

    public String appName;
    public String versionName;
    public int versionCode;
    public String url;
    public String md5;
    /**
     * forceUpdate is a String, not a boolean, so callers compare its text.
     */
    public String forceUpdate;
    public String description;


    /**
     * Reads in the order writeToParcel writes: appName, versionName, versionCode, url, md5,
     * forceUpdate, description. Both must change together, or every later field is read from the
     * wrong slot.
     */
    protected UpgradeInfo(Parcel in) {
        appName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        url = in.readString();
        md5 = in.readString();
        forceUpdate = in.readString();
        description = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel through the protected constructor,
     * the only constructor in this class.
     */
    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel source) {
            return new UpgradeInfo(source);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "appName='" + appName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", forceUpdate='" + forceUpdate + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(forceUpdate);
        dest.writeString(description);
    }
}
