package com.mivefen.app.dao;

import com.mivefen.app.bean.Chat;

import java.util.List;

/**
 * Each update variant pairs a row id with one new text or flag value.
 */
public interface ChatDao {

    long insert(Chat chat);

    int update(Chat chat);

    /**
     * The A, B and C suffixes name distinct methods.
     */
    int updateByIdAndTextB(String id,String text);

    int updateByIdAndTextA(String id,String text);

    int updateByIdAndFlagB(String id,int flag);

    int updateByIdAndFlagA(String id,int flag);

    int updateByIdAndFlagC(String id,int flag);

    int deleteById(String id);

    Chat findChatById(String id);

    Chat findChatByKey(String key);

    List<Chat> findChatList();

    List<Chat> findAllChats();
}
