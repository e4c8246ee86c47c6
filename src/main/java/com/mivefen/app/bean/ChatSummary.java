/*
 * Carries a chat's avatar, last message and update time across an Android Parcel.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatSummary implements Parcelable {
    public String avatar;
    public long updatedAt;
    public String message;

    /**
     * Reads fields in the same order writeToParcel writes them: updatedAt, avatar, message.
     * Changing one order without the other shifts every field.
     */
    protected ChatSummary(Parcel in) {
        updatedAt = in.readLong();
        avatar = in.readString();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(updatedAt);
        dest.writeString(avatar);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances and arrays through the protected Parcel constructor.
     */
    public static final Creator<ChatSummary> CREATOR = new Creator<ChatSummary>() {
        @Override
        public ChatSummary createFromParcel(Parcel in) {
            return new ChatSummary(in);
        }

        @Override
        public ChatSummary[] newArray(int size) {
            return new ChatSummary[size];
        }
    };
}
