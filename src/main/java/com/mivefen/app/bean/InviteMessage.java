/*
 * Holds one invitation notice (id, sender, time, reason, group id, name and inviter, and a status)
 * and passes it between Android components as a Parcel. The nested status enum is itself
 * Parcelable and is stored as its ordinal. InviteMessage writes the enum last through
 * writeParcelable. writeToParcel and the Parcel constructor must use the same field order, and
 * that order is not the declaration order: reason comes before the group fields and status comes
 * last.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class InviteMessage implements Parcelable {
    public int id;
    public String from;

    public long time;
    public InviteMessageStatus status;
    public String reason;

    /**
     * 群id
     */
    public String groupId;

    /**
     * 群名称
     */
    public String groupName;

    /**
     * 群邀请人
     */
    public String groupInviter;

    /**
     * Each constant goes into a Parcel as its ordinal. Inserting, removing or reordering constants
     * changes those numbers, so a parcel written with one ordering and read with another yields a
     * different status.
     */
    @Keep
    public enum InviteMessageStatus implements Parcelable {
        /**
         * 接收到的邀请
         */
        BEINVITEED,
        /**
         * 接收到的拒绝好友申请
         */
        BEREFUSED,
        /**
         * 用户同意对方的好友申请
         */
        BEAGREED,
        /**
         * 好友申请被同意
         */
        BEAPPLYED,
        /**
         * 我同意好友申请
         */
        AGREED,
        /**
         * 我拒绝好友申请
         */
        REFUSED,
        /**
         * 邀请加入群
         */
        GROUPINVITATION,
        /**
         * 同意加入群
         */
        GROUPINVITATION_ACCEPTED,
        /**
         * 拒绝
         */
        GROUPINVITATION_DECLINED,
        /**
         * 多端同步-通知同意联系人
         */
        MULTI_DEVICE_CONTACT_ACCEPT,
        /**
         * 多端同步-通知拒绝联系人
         */
        MULTI_DEVICE_CONTACT_DECLINE,
        /**
         * 多端同步-通知添加联系人
         */
        MULTI_DEVICE_CONTACT_ADD,
        /**
         * 多端同步-通知拉黑联系人
         */
        MULTI_DEVICE_CONTACT_BAN,
        /**
         * 多端同步-通知解除拉黑联系人
         */
        MULTI_DEVICE_CONTACT_ALLOW,
        /**
         * 多端同步-通知建群
         */
        MULTI_DEVICE_GROUP_CREATE,
        /**
         * 多端同步-通知解散群
         */
        MULTI_DEVICE_GROUP_DESTROY,
        /**
         * 多端同步-通知加入群
         */
        MULTI_DEVICE_GROUP_JOIN,
        /**
         * 多端同步-通知退群
         */
        MULTI_DEVICE_GROUP_LEAVE,
        /**
         * 多端同步-通知群申请加入
         */
        MULTI_DEVICE_GROUP_APPLY,
        /**
         * 多端同步-通知通过申请加入的群
         */
        MULTI_DEVICE_GROUP_APPLY_ACCEPT,
        /**
         * 多端同步-通知拒绝申请加入的群
         */
        MULTI_DEVICE_GROUP_APPLY_DECLINE,
        /**
         * 多端同步-通知群邀请
         */
        MULTI_DEVICE_GROUP_INVITE,
        /**
         * 多端同步-通知通过邀请加入的群
         */
        MULTI_DEVICE_GROUP_INVITE_ACCEPT,
        /**
         * 多端同步-通知拒绝邀请加入的群
         */
        MULTI_DEVICE_GROUP_INVITE_DECLINE,
        /**
         * 多端同步-通知被管理踢出群
         */
        MULTI_DEVICE_GROUP_KICK,
        /**
         * 多端同步-通知群封禁
         */
        MULTI_DEVICE_GROUP_BAN,
        /**
         * 多端同步-通知群解除封禁
         */
        MULTI_DEVICE_GROUP_ALLOW,
        /**
         * 多端同步-通知群拉黑成员
         */
        MULTI_DEVICE_GROUP_BLOCK,
        /**
         * 多端同步-通知群解除拉黑成员
         */
        MULTI_DEVICE_GROUP_UNBLOCK,
        /**
         * 多端同步-通知群赋予所有者
         */
        MULTI_DEVICE_GROUP_ASSIGN_OWNER,
        /**
         * 多端同步-通知群添加管理员
         */
        MULTI_DEVICE_GROUP_ADD_ADMIN,
        /**
         * 多端同步-通知群移除管理员
         */
        MULTI_DEVICE_GROUP_REMOVE_ADMIN,
        /**
         * 多端同步-通知群添加禁言
         */
        MULTI_DEVICE_GROUP_ADD_MUTE,
        /**
         * 多端同步-通知群移除禁言
         */
        MULTI_DEVICE_GROUP_REMOVE_MUTE;


        /**
         * Rebuilds a status by indexing values() with the int that writeToParcel wrote. For
         * example, a stored 6 gives GROUPINVITATION, the seventh constant. An int outside 0 to
         * values().length - 1 throws ArrayIndexOutOfBoundsException instead of returning null.
         */
        public static final Creator<InviteMessageStatus> CREATOR = new Creator<InviteMessageStatus>() {
            @Override
            public InviteMessageStatus createFromParcel(Parcel source) {
                return InviteMessageStatus.values()[source.readInt()];
            }

            @Override
            public InviteMessageStatus[] newArray(int size) {
                return new InviteMessageStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }




    public InviteMessage() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one, so a
     * new field must be added at the same position on both sides. status goes through
     * writeParcelable, which writes the enum's class name before its own content and also accepts
     * a null status.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.from);
        dest.writeLong(this.time);
        dest.writeString(this.reason);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupInviter);
        dest.writeParcelable(this.status, flags);
    }

    protected InviteMessage(Parcel in) {
        this.id = in.readInt();
        this.from = in.readString();
        this.time = in.readLong();
        this.reason = in.readString();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupInviter = in.readString();
        // The enum's class loader is passed so readParcelable can locate the status type's
        // CREATOR. The result is the enum constant, or null when null was written.
        this.status = in.readParcelable(InviteMessage.InviteMessageStatus.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild InviteMessage objects, and arrays of them, from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<InviteMessage> CREATOR = new Creator<InviteMessage>() {
        @Override
        public InviteMessage createFromParcel(Parcel source) {
            return new InviteMessage(source);
        }

        @Override
        public InviteMessage[] newArray(int size) {
            return new InviteMessage[size];
        }
    };
}
