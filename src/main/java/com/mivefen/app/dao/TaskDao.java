package com.mivefen.app.dao;

import com.mivefen.app.bean.Task;

import java.util.List;

/**
 * Storage for Task records, looked up by uid, by chat, or by id.
 */
public interface TaskDao
{
  List<Task> getTasksByUid(String uid);

  List<Task> getTasksByChatId(String chatId);

  Task getTaskById(String id);

  long insert(Task task);

  List<Long> insertTasks(List<Task> tasks);

  int update(Task task);

  int deleteByChatId(String chatId);

  int deleteByMsgId(String msgId);
}
