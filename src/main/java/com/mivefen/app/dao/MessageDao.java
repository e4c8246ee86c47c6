package com.mivefen.app.dao;

import com.mivefen.app.bean.Message;

import java.util.List;

/**
 * Message persistence for chats. Chat-scoped queries take the chat id as a String. Paging calls
 * take a row limit and a create_time as the anchor.
 */
public interface MessageDao
{
  List<Message> getMessagesByChatId(String chatId);

  List<Message> searchTextMessages(String keyword);

  List<Message> getFileMessages(String chatId);

  List<Message> getMessagesFrom(String chatId, int limit, String createdAt);

  Message getMessageByMsgId(String msgId);

  Message getNewestMessageByChat(String chatId);

  List<Message> searchMessagesInChat(String chatId, String keyword);

  List<Message> getMessagesByChatAndCreator(String chatId, String creator);

  Message getLatestMessage();

  Message getLastMessageByChat(String chatId);

  List<Message> getNewestMessages(String chatId, int limit);

  int updateUnread(String msgId, int unread);

  List<Message> getMessagesBefore(String chatId, int limit, long createdAt);

  List<Message> getMessagesAfter(String chatId, int limit, long createdAt);

  long insert(Message message);

  List<Long> insertMessages(List<Message> messages);

  int update(Message message);

  int deleteByChatId(String chatId);

  int deleteByMsgId(String msgId);

  int deleteMessagesByChatId(String chatId);
}
