package com.mivefen.app.dao;

import com.mivefen.app.bean.Chat;

import java.util.List;

/**
 * Each single-column update takes a chat id and the new value of the column it is named after.
 */
public interface ChatDao {

    long insert(Chat chat);

    int update(Chat chat);

    int updateName(String id,String text);

    int updateOwner(String id,String text);

    int updateUnread(String id,int flag);

    int updateStar(String id,int flag);

    int updateTop(String id,int flag);

    int deleteById(String id);

    Chat findChatById(String id);

    Chat findChatByOwnerOrCreator(String key);

    List<Chat> findAll();

    List<Chat> findGroupChats();
}
