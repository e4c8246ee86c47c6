package com.mivefen.app.dao;

import com.mivefen.app.bean.Pay;

import java.util.List;

/**
 * Storage for Pay records, looked up by chat or by id, or searched by title or creator.
 */
public interface PayDao
{
  List<Pay> getPaysByChatId(String chatId);

  List<Pay> searchPays(String keyword);

  Pay getPayById(String id);

  long insert(Pay pay);

  List<Long> insertPays(List<Pay> pays);

  int update(Pay pay);

  int deleteByChatId(String chatId);

  int deleteByMsgId(String msgId);
}
