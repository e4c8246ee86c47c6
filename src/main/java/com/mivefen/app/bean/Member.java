/*
 * Holds one member record (user id, display name, avatar, chat id, join time, pinyin, user type,
 * status and update time) and passes it between Android components as a Parcel. A Member can be
 * built empty, from a Parcel, or from a ContactUser. When built from a ContactUser, only the
 * contact-derived fields are filled. Fields are public and also have plain getters and setters, so
 * callers may use either route to the same values.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class Member implements Parcelable {

    /**
     * id
     */
    public long _id;


    /**
     * 用户id
     */
    public String uid;
    /**
     * 名字
     */
    public String name;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 聊天id
     */
    public String chatId;
    /**
     * 加入时间
     */
    public long joinTime;
    /**
     * 拼音
     */
    public String pinyin;
    /**
     * 用户类型
     */
    public String userType;
    /**
     * 状态
     */
    public String status;
    /**
     * 联系人更新时间
     */
    public long updateAt;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public Member() {
    }

    /**
     * Copies contact data into a new member. _id and joinTime stay 0 and chatId stays null,
     * because a ContactUser does not supply them.
     */
    public Member(ContactUser contact) {
        this.uid = contact.getUid();
        // TextUtils.isEmpty treats null and "" alike, so a missing note name falls back to
        // getName(). For example, note name "" and name "x" gives name "x".
        this.name = TextUtils.isEmpty(contact.getNoteName()) ? contact.getName() : contact.getNoteName();
        this.avatar = contact.getAvatar();
        this.pinyin = contact.getPinyin();
        this.userType = contact.getUserType();
        this.status = contact.getStatus();
        this.updateAt = contact.getUpdatedAt();
    }

    /**
     * The order here must match Member(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.chatId);
        dest.writeLong(this.joinTime);
        dest.writeString(this.pinyin);
        dest.writeString(this.userType);
        dest.writeString(this.status);
        dest.writeLong(this.updateAt);
    }

    /**
     * Public, unlike the Parcel constructors of the other beans here. It reads in writeToParcel's
     * order: long _id, four strings, long joinTime, three strings, then long updateAt.
     */
    public Member(Parcel in) {
        this._id = in.readLong();
        this.uid = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.chatId = in.readString();
        this.joinTime = in.readLong();
        this.pinyin = in.readString();
        this.userType = in.readString();
        this.status = in.readString();
        this.updateAt = in.readLong();
    }


    /**
     * Android uses this to rebuild Member objects and arrays from a Parcel; createFromParcel
     * delegates to the public Parcel constructor.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel source) {
            return new Member(source);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    /**
     * updateAt is a long but printed quoted, for example updateAt='0'.
     */
    @Override
    public String toString() {
        return "Member{" +
                "_id=" + _id +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", chatId='" + chatId + '\'' +
                ", joinTime=" + joinTime +
                ", pinyin='" + pinyin + '\'' +
                ", userType='" + userType + '\'' +
                ", status='" + status + '\'' +
                ", updateAt='" + updateAt + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
