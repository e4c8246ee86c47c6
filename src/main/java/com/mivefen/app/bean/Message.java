/*
 * Holds one chat message and builds it in three ways: empty, as a local tips notice, or from a
 * server Conversation whose target becomes a Task, Pay or CustomBill depending on type. It also
 * crosses process boundaries as a Parcel, where writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. webUrl and bill travel as JSON strings through their
 * converters, and target travels only when it is Parcelable.
 */
package com.mivefen.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the message table (see MessageDaoImpl for the columns). target is the loaded task, pay,
 * picture or file and is not stored.
 */
@Keep
public class Message implements Parcelable {

    public long _id;
    /**
     * Gson writes this field under the JSON key "id" and, when reading, accepts either "id" or
     * "msgId".
     */
    @SerializedName(value = "id", alternate = "msgId")
    public String msgId;
    public String chatId;
    public String fileType;
    public String type;
    public String md5;
    public String creator;
    public String creatorDesc;
    public long createdAt;
    public String creatorAvatar;
    public long readAt;
    public long editedAt;
    public String editor;
    public String editorDesc;
    public String[] assignTo;
    public String[] assignToDesc;
    public String content;
    public String link;
    public String description;
    public long localStamp;
    public String fileLocalPath;
    public int state;
    public CustomUrl webUrl;
    public CustomBill bill;
    public String extra;
    public int unread;
    public MessageContent target;

    public Message() {
    }

    /**
     * A local notice row ("tips") with the given text, dated now.
     */
    public Message(String text) {
        type = "tips";
        content = text;
        // A single clock reading is assigned to both fields, so createdAt and localStamp are equal
        // for a tips row.
        createdAt = localStamp = System.currentTimeMillis();
        state = Conversation.SEND_SUCCESS;
    }

    /**
     * A message from the server. Task and pay targets become the Task / Pay they describe (link holds
     * their id), a bill target becomes bill.
     */
    public Message(Conversation c) {
        msgId = c.msgId;
        chatId = c.chatId;
        fileType = c.subType;
        type = c.type;
        md5 = c.md5;
        creator = c.creator;
        creatorDesc = c.creatorDesc;
        createdAt = c.createdAt;
        creatorAvatar = c.creatorAvatar;
        readAt = c.readAt;
        editedAt = c.editedAt;
        editor = c.editor;
        editorDesc = c.editorDesc;
        assignTo = c.assignTo;
        assignToDesc = c.assignToDesc;
        content = c.content;
        link = c.link;
        description = c.description;
        localStamp = c.localStamp;
        fileLocalPath = c.fileLocalPath;
        state = c.state;
        unread = c.unread;
        // Without a target the copy ends here, so target and bill stay null even for task, pay or
        // bill types, and link keeps the server value.
        if (c.target == null) return;
        if ("task".equals(type)) {
            Task task = new Task(c.target);
            // The built task is given this message's id, and link is overwritten with the task id,
            // replacing whatever link the server sent.
            task.msgId = msgId;
            link = task.taskId;
            target = task;
        } else if ("pay".equals(type)) {
            Pay pay = new Pay(c.target);
            pay.msgId = msgId;
            link = pay.payId;
            target = pay;
        } else if ("bill".equals(type)) {
            bill = new CustomBill(c.target);
        }
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * position on both sides.
     */
    protected Message(Parcel in) {
        _id = in.readLong();
        msgId = in.readString();
        chatId = in.readString();
        fileType = in.readString();
        type = in.readString();
        md5 = in.readString();
        creator = in.readString();
        creatorDesc = in.readString();
        createdAt = in.readLong();
        creatorAvatar = in.readString();
        readAt = in.readLong();
        editedAt = in.readLong();
        editor = in.readString();
        editorDesc = in.readString();
        assignTo = in.createStringArray();
        assignToDesc = in.createStringArray();
        content = in.readString();
        link = in.readString();
        description = in.readString();
        localStamp = in.readLong();
        fileLocalPath = in.readString();
        state = in.readInt();
        // webUrl and bill come back as JSON strings parsed by their converters. What a null string
        // yields depends on those converters.
        webUrl = new CustomUrlConverter().parseCustomUrl(in.readString());
        bill = new CustomBillConverter().parseBill(in.readString());
        extra = in.readString();
        unread = in.readInt();
        // The class loader of Message is passed so the platform can find the concrete target
        // class. A null written by writeToParcel reads back as null.
        target = (MessageContent) in.readParcelable(Message.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(msgId);
        dest.writeString(chatId);
        dest.writeString(fileType);
        dest.writeString(type);
        dest.writeString(md5);
        dest.writeString(creator);
        dest.writeString(creatorDesc);
        dest.writeLong(createdAt);
        dest.writeString(creatorAvatar);
        dest.writeLong(readAt);
        dest.writeLong(editedAt);
        dest.writeString(editor);
        dest.writeString(editorDesc);
        dest.writeStringArray(assignTo);
        dest.writeStringArray(assignToDesc);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeLong(localStamp);
        dest.writeString(fileLocalPath);
        dest.writeInt(state);
        dest.writeString(new CustomUrlConverter().customUrlToJson(webUrl));
        dest.writeString(new CustomBillConverter().billToJson(bill));
        dest.writeString(extra);
        dest.writeInt(unread);
        // A target that is not Parcelable is written as null, so it is lost after unparcelling.
        dest.writeParcelable(target instanceof Parcelable ? (Parcelable) target : null, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
