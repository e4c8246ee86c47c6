package com.mivefen.app.dao;

import com.mivefen.app.bean.Message;

import java.util.List;

/**
 * Message persistence for chats. Chat-scoped queries take the chat id as a String. Paging calls
 * take a row count and a long id as the anchor.
 */
public interface MessageDao
{
  List<Message> getMessagesByChatId(String chatId);

  List<Message> getUnreadMessages(String chatId);

  List<Message> getFailedMessages(String chatId);

  List<Message> getMessagesByTypeAndUid(String uid, int type, String chatId);

  Message getMessageByMsgId(String msgId);

  Message getMessageByUid(String uid);

  List<Message> getMessagesByChatAndSender(String chatId, String sender);

  List<Message> getMessagesByChatAndType(String chatId, String type);

  Message getLatestMessage();

  Message getLastMessageByChat(String chatId);

  List<Message> getMessagesByStatus(String chatId, int status);

  int countMessagesByStatus(String chatId, int status);

  List<Message> getMessagesBefore(String chatId, int count, long id);

  List<Message> getMessagesAfter(String chatId, int count, long id);

  long insert(Message message);

  List<Long> insertMessages(List<Message> messages);

  int update(Message message);

  int deleteByChatId(String chatId);

  int deleteByMsgId(String msgId);

  int deleteByUid(String uid);
}
