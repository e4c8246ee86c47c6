// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    /**
     * Only TXT here; the SDK's Type also has IMAGE, VOICE, VIDEO, FILE, LOCATION, CMD and more.
     */
    public enum Type { TXT }

    /**
     * No ChatRoom here, unlike the SDK.
     */
    public enum ChatType { Chat, GroupChat }

    /**
     * The SDK also has FAIL, INPROGRESS and CREATE.
     */
    public enum Status { SUCCESS }

    final Type type;
    String msgId = UUID.randomUUID().toString(), from, to;
    long msgTime = System.currentTimeMillis(), localTime = msgTime;
    ChatType chatType = ChatType.Chat;
    Status status;
    boolean unread = true;
    final List<EMTextMessageBody> bodies = new ArrayList<>();
    final Map<String, Object> ext = new HashMap<>();

    EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMsgTime(long time) {
        msgTime = time;
    }

    public void setLocalTime(long time) {
        localTime = time;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String key, boolean value) {
        ext.put(key, value);
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void addBody(EMTextMessageBody body) {
        bodies.add(body);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = ext.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
}
