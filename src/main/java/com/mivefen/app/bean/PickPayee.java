/*
 * Carries one chosen payee as a flat Parcelable. It holds the payee's uid and name beside the
 * settleMethod, settleRatio and desc of a single option, the same three fields Payee.Options
 * holds. writeToParcel and the Parcel constructor handle the five strings in the same order, and
 * Android rebuilds instances through CREATOR.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PickPayee implements Parcelable {
    public String uid;
    public String name;
    public String settleMethod;
    public String settleRatio;
    public String desc;

    @Override
    public String toString() {
        return "PickPayee{" + "uid='" + uid + '\'' + ", name='" + name + '\''
                + ", settleMethod='" + settleMethod + '\'' + ", settleRatio='"
                + settleRatio + '\'' + ", desc='" + desc + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.settleMethod);
        dest.writeString(this.settleRatio);
        dest.writeString(this.desc);
    }

    /**
     * Reads the five strings back in the order writeToParcel wrote them. A new field must be added
     * to both methods in the same position.
     */
    protected PickPayee(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.settleMethod = in.readString();
        this.settleRatio = in.readString();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<PickPayee> CREATOR = new Parcelable.Creator<PickPayee>() {
        @Override
        public PickPayee createFromParcel(Parcel source) {
            return new PickPayee(source);
        }

        @Override
        public PickPayee[] newArray(int size) {
            return new PickPayee[size];
        }
    };

    /**
     * Public no-argument constructor for building an instance and then setting fields one by one.
     * All fields start null.
     */
    public PickPayee() {}
}
