/*
 * Models one chat as public fields with getters and setters. Gson fills chatId from the JSON key
 * id, and the class moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same fields in the same order, which Parcel needs because it stores
 * values by position. getDisplayName picks the title for a chat: for single chats it asks
 * ContactCache about the other party, and for other types it returns name.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.mivefen.app.module.home.contact.ContactCache;

import java.util.List;

@Keep
public class Chat implements Parcelable {

    /**
     * These are the values compared against type; only SINGLE changes how getDisplayName behaves.
     */
    public static final String SERVICE = "service";
    public static final String GROUP = "group";
    public static final String SINGLE = "single";

    /**
     * _id is a long exposed through getId and setId, and it is distinct from the String chatId
     * that Gson fills from the key id.
     */
    public long _id;
    @SerializedName(value = "id")
    public String chatId;
    public String type;
    public int unread;
    public String name;
    public String latestMsg;
    public long latestTime;
    public int top;
    /**
     * star, status, members, operator and operatorDesc have no getter or setter, so code reads
     * them only as public fields. All five still go through the Parcel.
     */
    public int star;
    public int mute;
    public String avatar;
    public List<Member> members;
    public String owner;
    public String creator;
    public String operator;
    public String operatorDesc;
    public String latestName;
    public String latestCreator;
    public String latestReadAt;
    public String latestType;
    public long updateAt;
    public int status;

    /**
     * Leaves every field at its default; callers fill it in through the fields or the setters.
     */
    public Chat() {
    }


    public long getId() {
        return _id;
    }

    public void setId(long id) {
        this._id = id;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(String latestMsg) {
        this.latestMsg = latestMsg;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getLatestName() {
        return latestName;
    }

    public void setLatestName(String latestName) {
        this.latestName = latestName;
    }

    public String getLatestCreator() {
        return latestCreator;
    }

    public void setLatestCreator(String latestCreator) {
        this.latestCreator = latestCreator;
    }

    public String getLatestReadAt() {
        return latestReadAt;
    }

    public void setLatestReadAt(String latestReadAt) {
        this.latestReadAt = latestReadAt;
    }


    public String getLatestType() {
        return latestType;
    }

    public void setLatestType(String latestType) {
        this.latestType = latestType;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.chatId);
        dest.writeString(this.type);
        dest.writeInt(this.unread);
        dest.writeString(this.name);
        dest.writeString(this.latestMsg);
        dest.writeLong(this.latestTime);
        dest.writeInt(this.top);
        dest.writeInt(this.star);
        dest.writeInt(this.mute);
        dest.writeString(this.avatar);
        dest.writeString(this.owner);
        dest.writeString(this.creator);
        dest.writeString(this.latestCreator);
        dest.writeString(this.latestName);
        dest.writeString(this.latestReadAt);
        dest.writeString(this.latestType);
        dest.writeLong(this.updateAt);
        dest.writeInt(this.status);
        // writeTypedList accepts a null list, and createTypedArrayList reads it back as null
        // rather than as an empty list.
        dest.writeTypedList(this.members);
        dest.writeString(this.operator);
        dest.writeString(this.operatorDesc);
    }

    protected Chat(Parcel in) {
        this._id = in.readLong();
        this.chatId = in.readString();
        this.type = in.readString();
        this.unread = in.readInt();
        this.name = in.readString();
        this.latestMsg = in.readString();
        this.latestTime = in.readLong();
        this.top = in.readInt();
        this.star = in.readInt();
        this.mute = in.readInt();
        this.avatar = in.readString();
        this.owner = in.readString();
        this.creator = in.readString();
        this.latestCreator = in.readString();
        this.latestName = in.readString();
        this.latestReadAt = in.readString();
        this.latestType = in.readString();
        this.updateAt = in.readLong();
        this.status = in.readInt();
        // Member.CREATOR rebuilds each element, so Member must itself be Parcelable for this call
        // to compile.
        this.members = in.createTypedArrayList(Member.CREATOR);
        this.operator = in.readString();
        this.operatorDesc = in.readString();
    }

    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel source) {
            return new Chat(source);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };

    /**
     * Prints only some of the fields. owner, creator, the latest* fields apart from latestMsg and
     * latestTime, updateAt and the operator fields are left out, so log output does not show them.
     */
    @Override
    public String toString() {
        return "Chat{" +
                "_id=" + _id +
                ", chatId='" + chatId + '\'' +
                ", type='" + type + '\'' +
                ", unread=" + unread +
                ", name='" + name + '\'' +
                ", latestMsg='" + latestMsg + '\'' +
                ", latestTime=" + latestTime +
                ", top=" + top +
                ", star=" + star +
                ", mute=" + mute +
                ", avatar='" + avatar + '\'' +
                ", member='" + members + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * 获取会话名称
     */
    public String getDisplayName(String uid) {
        // type and uid must be non-null, because equals is called on them. For a single chat, if
        // uid equals owner the lookup uses creator; otherwise it uses owner, even when uid matches
        // neither of them. name is passed as the second argument in both cases.
        if (type.equals(SINGLE)) {
            if (uid.equals(owner)) {
                return ContactCache.getInstance().getDisplayName(creator,name);
            }
            return ContactCache.getInstance().getDisplayName(owner,name);
        } else {
            // Group, service or any other type returns the stored name without a cache lookup.
            return name;
        }
    }


}
