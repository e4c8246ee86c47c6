/*
 * Event describing a status change for one chat message, or for all unread counts at once. Which
 * fields are set depends on the constructor used.
 */
package com.mivefen.app.event;

import java.util.HashMap;

/**
 * 消息状态变化
 */
public class ConversationStateChange {

    public String chatId;
    public String status;
    public String msgId;
    /**
     * Null when built with the per-message constructor; chatId and msgId are null with the map
     * constructor.
     */
    public HashMap<String, Integer> unreadMap;

    public ConversationStateChange(String chatId, String status, String msgId) {
        this.chatId = chatId;
        this.status = status;
        this.msgId = msgId;
    }

    /**
     * 全部未读消息
     */
    public ConversationStateChange(String status, HashMap<String, Integer> unreadMap) {
        this.status = status;
        this.unreadMap = unreadMap;
    }

    @Override
    public String toString() {
        return "EMStateChange{" +
                "chatId='" + chatId + '\'' +
                ", status='" + status + '\'' +
                ", msgId='" + msgId + '\'' +
                ", unreadMap=" + unreadMap +
                '}';
    }
}
