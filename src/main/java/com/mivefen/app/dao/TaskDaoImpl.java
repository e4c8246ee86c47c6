/*
 * Maps Task objects to rows of the task table and back, using Room's insertion, update and
 * shared-statement helpers over one RoomDatabase. The constructor builds the write helpers once.
 * Each one binds a Task's fields to numbered placeholders in a fixed column order and turns
 * attachmentDesc into a JSON string through the shared AttachmentConverter. Every write method
 * runs inside a transaction that commits only if its statement finishes without throwing. Read
 * methods bind their arguments to a pooled RoomSQLiteQuery and copy each cursor row into a new
 * Task, field by field. They parse attachment_desc back with the same converter and always close
 * the cursor and release the query in a finally block.
 */
package com.mivefen.app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivefen.app.bean.AttachmentConverter;
import com.mivefen.app.bean.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * None of the public methods calls another, so they can be used in any order. They share only the
 * helpers created once for each instance.
 */
public final class TaskDaoImpl implements TaskDao {
    /**
     * Every helper and query in this class runs against this database, and the write methods open
     * and close their transactions on it.
     */
    private final RoomDatabase database;

    /**
     * Binds all 23 task columns and runs INSERT OR REPLACE. Both insert and insertTasks use it.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * The insert and update binders and all three read methods share this converter. The JSON form
     * written to attachment_desc and the form parsed back therefore come from one place.
     */
    private final AttachmentConverter attachmentConverter = new AttachmentConverter();

    /**
     * Deletes one row matched by _id, the only value its binder reads from the Task.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites every column of the row whose _id equals the Task's _id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reusable DELETE keyed on chat_id. deleteByChatId acquires it and releases it around each
     * call.
     */
    private final SharedSQLiteStatement deleteByChatIdAdapter;

    /**
     * Reusable DELETE keyed on msg_id, used the same way by deleteByMsgId.
     */
    private final SharedSQLiteStatement deleteByMsgIdAdapter;

    /**
     * Each helper takes its SQL text from its createQuery and compiles that text when a statement
     * is first acquired. Building them here lets every later call reuse them.
     */
    public TaskDaoImpl(RoomDatabase database) {
        this.database = database;
    insertAdapter = new EntityInsertionAdapter<Task>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Task value) {
        // Position 1 feeds nullif(?, 0) in the INSERT, so an _id of 0 is written as NULL. If _id
        // is the table's integer primary key, SQLite then picks a fresh row id. For example, _id 0
        // gets a new id, while _id 42 targets row 42.
        statement.bindLong(1, value._id);
        // Each nullable String is bound as SQL NULL when absent, because bindString rejects null.
        // Positions must follow the column list in createQuery exactly, or values land in the
        // wrong columns.
        if (value.msgId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.msgId);
        }
        if (value.taskId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.taskId);
        }
        if (value.chatId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.chatId);
        }
        if (value.title == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.title);
        }
        if (value.condition == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.condition);
        }
        // deadline is a primitive long and is always bound as a number, so an unset deadline is
        // stored as 0, not NULL. createdAt, takenAt and finishedAt below work the same way.
        statement.bindLong(7, value.deadline);
        if (value.assignTo == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.assignTo);
        }
        if (value.attachments == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.attachments);
        }
        final String _tmp;
        // attachmentDesc is stored as text. The converter serializes it, and if the converter
        // returns null the column gets NULL.
        _tmp = attachmentConverter.toJson(value.attachmentDesc);
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        if (value.remark == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.remark);
        }
        if (value.taskStatus == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.taskStatus);
        }
        if (value.creator == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.creator);
        }
        if (value.creatorDesc == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.creatorDesc);
        }
        if (value.creatorAvatar == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.creatorAvatar);
        }
        statement.bindLong(16, value.createdAt);
        if (value.taker == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.taker);
        }
        if (value.takerDesc == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.takerDesc);
        }
        if (value.takerAvatar == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.takerAvatar);
        }
        if (value.assignToDesc == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.assignToDesc);
        }
        statement.bindLong(21, value.takenAt);
        statement.bindLong(22, value.finishedAt);
        if (value.reason == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.reason);
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means an insert that collides with an existing key removes the old row and
        // writes this one. Re-inserting a Task with an existing _id therefore overwrites that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `task`(`_id`,`msg_id`,`task_id`,`chat_id`,`title`,`condition`,`deadline`,`assignTo`,`attachments`,`attachment_desc`,`remark`,`task_status`,`creator`,`creatorDesc`,`creatorAvatar`,`createdAt`,`taker`,`takerDesc`,`takerAvatar`,`assignToDesc`,`takenAt`,`finishedAt`,`reason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Task>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Task value) {
        // Only _id is bound, and every other field of the Task is ignored. A Task that holds just
        // the right _id is enough to delete its row.
        statement.bindLong(1, value._id);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `task` WHERE `_id` = ?";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Task>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Task value) {
        // Positions 1 to 23 follow the same column order as the insert binder, so changes to the
        // column set must be made in both binders and both queries.
        statement.bindLong(1, value._id);
        if (value.msgId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.msgId);
        }
        if (value.taskId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.taskId);
        }
        if (value.chatId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.chatId);
        }
        if (value.title == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.title);
        }
        if (value.condition == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.condition);
        }
        statement.bindLong(7, value.deadline);
        if (value.assignTo == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.assignTo);
        }
        if (value.attachments == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.attachments);
        }
        final String _tmp;
        _tmp = attachmentConverter.toJson(value.attachmentDesc);
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        if (value.remark == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.remark);
        }
        if (value.taskStatus == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.taskStatus);
        }
        if (value.creator == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.creator);
        }
        if (value.creatorDesc == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.creatorDesc);
        }
        if (value.creatorAvatar == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.creatorAvatar);
        }
        statement.bindLong(16, value.createdAt);
        if (value.taker == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.taker);
        }
        if (value.takerDesc == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.takerDesc);
        }
        if (value.takerAvatar == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.takerAvatar);
        }
        if (value.assignToDesc == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.assignToDesc);
        }
        statement.bindLong(21, value.takenAt);
        statement.bindLong(22, value.finishedAt);
        if (value.reason == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.reason);
        }
        // Position 24 fills the WHERE _id = ? key with the same value written to position 1. The
        // row is found by its own _id, and that _id is left unchanged.
        statement.bindLong(24, value._id);
      }

      @Override
      public String createQuery() {
        // OR ABORT stops on a constraint violation and undoes this statement's changes. The
        // resulting exception leaves update before the transaction is marked successful.
        return "UPDATE OR ABORT `task` SET `_id` = ?,`msg_id` = ?,`task_id` = ?,`chat_id` = ?,`title` = ?,`condition` = ?,`deadline` = ?,`assignTo` = ?,`attachments` = ?,`attachment_desc` = ?,`remark` = ?,`task_status` = ?,`creator` = ?,`creatorDesc` = ?,`creatorAvatar` = ?,`createdAt` = ?,`taker` = ?,`takerDesc` = ?,`takerAvatar` = ?,`assignToDesc` = ?,`takenAt` = ?,`finishedAt` = ?,`reason` = ? WHERE `_id` = ?";
      }
    };
    this.deleteByChatIdAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so TASK refers to the same table as
        // task in the other queries.
        final String _query = "DELETE FROM TASK WHERE chat_id = ?";
        return _query;
      }
    };
    this.deleteByMsgIdAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task WHERE msg_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite reports for the written row. The transaction commits only when
   * setTransactionSuccessful is reached. If the insert throws, that call is skipped and
   * endTransaction in the finally rolls the write back.
   */
  @Override
  public long insert(Task task) {
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(task);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts all tasks in one transaction and returns their row ids in the same order as the list.
   * If any insert throws, none of the rows are kept. An empty list writes nothing and returns an
   * empty list.
   */
  @Override
  public List<Long> insertTasks(List<Task> task) {
    database.beginTransaction();
    try {
      List<Long> _result = insertAdapter.insertAndReturnIdsList(task);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns how many rows the UPDATE changed: 0 when no row has the Task's _id. Updating a Task
   * that was never inserted therefore returns 0 and writes nothing.
   */
  @Override
  public int update(Task task) {
    // The count starts at 0 and takes whatever handle reports for the single Task. A thrown
    // exception returns nothing and rolls back.
    int _total = 0;
    database.beginTransaction();
    try {
      _total += updateAdapter.handle(task);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes every row whose chat_id equals the argument and returns how many were removed. A null
   * chatId is bound as NULL. Because chat_id = NULL is never true in SQL, nothing is deleted and 0
   * is returned.
   */
  @Override
  public int deleteByChatId(String chatId) {
    // The statement is acquired before the transaction begins and released in the finally after it
    // ends. The shared statement is therefore handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteByChatIdAdapter.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (chatId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatId);
      }
      // executeUpdateDelete reports the number of rows deleted. That number is the method's result
      // once the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByChatIdAdapter.release(_stmt);
    }
  }

  /**
   * Removes every row whose msg_id equals the argument and returns the count. As with chat ids, a
   * null msgId matches no rows and yields 0.
   */
  @Override
  public int deleteByMsgId(String msgId) {
    final SupportSQLiteStatement _stmt = deleteByMsgIdAdapter.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument is bound as NULL, because bindString rejects null.
      if (msgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, msgId);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByMsgIdAdapter.release(_stmt);
    }
  }

  /**
   * Looks a task up by task_id, not by the _id key. If several rows share the task_id, only the
   * first row the query yields is returned, and which one is first is not fixed because there is
   * no ORDER BY. Returns null when nothing matches, including for a null taskId.
   */
  @Override
  public Task getTaskById(String taskId) {
    final String _sql = "SELECT * FROM task WHERE task_id = ?";
    // The 1 is the number of placeholders in the SQL. The query object comes from a shared pool,
    // so it must be released after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    // This read runs outside any explicit transaction and returns a cursor that this method must
    // close.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks any of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("deadline");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfAttachmentDesc = _cursor.getColumnIndexOrThrow("attachment_desc");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfTaskStatus = _cursor.getColumnIndexOrThrow("task_status");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("creatorDesc");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("creatorAvatar");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTaker = _cursor.getColumnIndexOrThrow("taker");
      final int _cursorIndexOfTakerDesc = _cursor.getColumnIndexOrThrow("takerDesc");
      final int _cursorIndexOfTakerAvatar = _cursor.getColumnIndexOrThrow("takerAvatar");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfTakenAt = _cursor.getColumnIndexOrThrow("takenAt");
      final int _cursorIndexOfFinishedAt = _cursor.getColumnIndexOrThrow("finishedAt");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final Task _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new Task();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
        _result.chatId = _cursor.getString(_cursorIndexOfChatId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.condition = _cursor.getString(_cursorIndexOfCondition);
        _result.deadline = _cursor.getLong(_cursorIndexOfDeadline);
        _result.assignTo = _cursor.getString(_cursorIndexOfAssignTo);
        _result.attachments = _cursor.getString(_cursorIndexOfAttachments);
        final String _tmpAttachmentDesc;
        _tmpAttachmentDesc = _cursor.getString(_cursorIndexOfAttachmentDesc);
        // Turns the stored JSON text back into attachmentDesc with the same converter the write
        // binders use. A NULL column reaches parseAttachments as a null String.
        _result.attachmentDesc = attachmentConverter.parseAttachments(_tmpAttachmentDesc);
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.taskStatus = _cursor.getString(_cursorIndexOfTaskStatus);
        _result.creator = _cursor.getString(_cursorIndexOfCreator);
        _result.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _result.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.taker = _cursor.getString(_cursorIndexOfTaker);
        _result.takerDesc = _cursor.getString(_cursorIndexOfTakerDesc);
        _result.takerAvatar = _cursor.getString(_cursorIndexOfTakerAvatar);
        _result.assignToDesc = _cursor.getString(_cursorIndexOfAssignToDesc);
        _result.takenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        _result.finishedAt = _cursor.getLong(_cursorIndexOfFinishedAt);
        _result.reason = _cursor.getString(_cursorIndexOfReason);
      } else {
        // An empty result gives null, not an empty Task, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool. This happens on both
      // the found and not-found paths and when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all tasks of one chat, newest createdAt first. Rows with equal createdAt come back in
   * no fixed order. The result is an empty list, never null, when nothing matches, and a null
   * chatId always gives an empty list.
   */
  @Override
  public List<Task> getTasksByChatId(String chatId) {
    final String _sql = "SELECT * FROM task WHERE chat_id = ? order by createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("deadline");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfAttachmentDesc = _cursor.getColumnIndexOrThrow("attachment_desc");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfTaskStatus = _cursor.getColumnIndexOrThrow("task_status");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("creatorDesc");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("creatorAvatar");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTaker = _cursor.getColumnIndexOrThrow("taker");
      final int _cursorIndexOfTakerDesc = _cursor.getColumnIndexOrThrow("takerDesc");
      final int _cursorIndexOfTakerAvatar = _cursor.getColumnIndexOrThrow("takerAvatar");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfTakenAt = _cursor.getColumnIndexOrThrow("takenAt");
      final int _cursorIndexOfFinishedAt = _cursor.getColumnIndexOrThrow("finishedAt");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      // The list is pre-sized to the row count so adding rows does not grow it. A count of 0
      // simply gives an empty list.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops after the last.
      while(_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.condition = _cursor.getString(_cursorIndexOfCondition);
        _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
        _item.assignTo = _cursor.getString(_cursorIndexOfAssignTo);
        _item.attachments = _cursor.getString(_cursorIndexOfAttachments);
        final String _tmpAttachmentDesc;
        _tmpAttachmentDesc = _cursor.getString(_cursorIndexOfAttachmentDesc);
        // Each row's attachment_desc is parsed separately, so every Task gets its own
        // attachmentDesc value.
        _item.attachmentDesc = attachmentConverter.parseAttachments(_tmpAttachmentDesc);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.taskStatus = _cursor.getString(_cursorIndexOfTaskStatus);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.taker = _cursor.getString(_cursorIndexOfTaker);
        _item.takerDesc = _cursor.getString(_cursorIndexOfTakerDesc);
        _item.takerAvatar = _cursor.getString(_cursorIndexOfTakerAvatar);
        _item.assignToDesc = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.takenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        _item.finishedAt = _cursor.getLong(_cursorIndexOfFinishedAt);
        _item.reason = _cursor.getString(_cursorIndexOfReason);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns tasks whose title or creator contains the keyword, in no set order. Returns an empty
   * list when nothing matches.
   */
  @Override
  public List<Task> searchTasks(String keyword) {
    // The keyword is wrapped in % on both sides, so plan matches a title such as Weekly planning.
    // SQLite's LIKE ignores ASCII case by default, and a % or _ inside the keyword acts as a
    // wildcard, not a literal character. A null keyword makes both patterns NULL, so no row
    // matches.
    final String _sql = "SELECT * FROM task WHERE title like '%'||?||'%' or creator like '%'||?||'%'";
    // The query has two placeholders, one for the title test and one for the creator test, and
    // both receive the same keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The second placeholder must be bound too. An unbound parameter is treated as NULL, which
    // would make the creator test match nothing.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("deadline");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfAttachmentDesc = _cursor.getColumnIndexOrThrow("attachment_desc");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfTaskStatus = _cursor.getColumnIndexOrThrow("task_status");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("creatorDesc");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("creatorAvatar");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTaker = _cursor.getColumnIndexOrThrow("taker");
      final int _cursorIndexOfTakerDesc = _cursor.getColumnIndexOrThrow("takerDesc");
      final int _cursorIndexOfTakerAvatar = _cursor.getColumnIndexOrThrow("takerAvatar");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfTakenAt = _cursor.getColumnIndexOrThrow("takenAt");
      final int _cursorIndexOfFinishedAt = _cursor.getColumnIndexOrThrow("finishedAt");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      // Rows are copied exactly as in the other list query, one new Task per row with
      // attachment_desc parsed back through the converter.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.condition = _cursor.getString(_cursorIndexOfCondition);
        _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
        _item.assignTo = _cursor.getString(_cursorIndexOfAssignTo);
        _item.attachments = _cursor.getString(_cursorIndexOfAttachments);
        final String _tmpAttachmentDesc;
        _tmpAttachmentDesc = _cursor.getString(_cursorIndexOfAttachmentDesc);
        _item.attachmentDesc = attachmentConverter.parseAttachments(_tmpAttachmentDesc);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.taskStatus = _cursor.getString(_cursorIndexOfTaskStatus);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.taker = _cursor.getString(_cursorIndexOfTaker);
        _item.takerDesc = _cursor.getString(_cursorIndexOfTakerDesc);
        _item.takerAvatar = _cursor.getString(_cursorIndexOfTakerAvatar);
        _item.assignToDesc = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.takenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        _item.finishedAt = _cursor.getLong(_cursorIndexOfFinishedAt);
        _item.reason = _cursor.getString(_cursorIndexOfReason);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether or not reading throws, as in
      // the other read methods.
      _cursor.close();
      _statement.release();
    }
  }
}
