package com.mivefen.app.dao;

import com.mivefen.app.bean.Task;

import java.util.List;

/**
 * Storage for Task records, searched by title or creator, or looked up by chat or by id.
 */
public interface TaskDao
{
  List<Task> searchTasks(String keyword);

  List<Task> getTasksByChatId(String chatId);

  Task getTaskById(String id);

  long insert(Task task);

  List<Long> insertTasks(List<Task> tasks);

  int update(Task task);

  int deleteByChatId(String chatId);

  int deleteByMsgId(String msgId);
}
