/*
 * Stores Message rows in the SQLite table message through Room and rebuilds Message objects from
 * query rows. Each write goes through an adapter or shared statement built once in the
 * constructor. Those objects pair an SQL string with bind code that copies Message fields into
 * numbered placeholders, and array, URL and bill fields pass through three converter instances to
 * become column text. Every write runs inside a database transaction and returns a row id or a
 * count of changed rows. Every read takes a pooled query, binds its arguments, maps each cursor
 * row field by field into a new Message, and closes the cursor and releases the query in a finally
 * block.
 */
package com.mivefen.app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivefen.app.bean.CustomBillConverter;
import com.mivefen.app.bean.CustomUrlConverter;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.StringArrayConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies to the whole class: unchecked and deprecation warnings are silenced at compile time, and
 * nothing changes at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDaoImpl implements MessageDao {
  // Every adapter, shared statement and query here is built against this one database. Writes call
  // its beginTransaction, setTransactionSuccessful and endTransaction around each statement. Reads
  // call its query method directly and open no transaction of their own.
  private final RoomDatabase __db;

  // Shared by all three write adapters and every read method. On write, joinToString turns the
  // assignTo and assignToDesc arrays into one column string; on read, splitToArray turns that
  // string back into an array. Both directions go through this instance, so the stored format is
  // whatever the converter defines, and changing it affects rows already in the table.
  private final StringArrayConverter stringListConverter = new StringArrayConverter();

  // Converts webUrl to the text stored in web_url with customUrlToJson when writing, and back with
  // parseCustomUrl when reading. The same instance serves every adapter and query.
  private final CustomUrlConverter urlConverter = new CustomUrlConverter();

  // Converts bill to the text stored in the bill column with billToJson, and back with parseBill.
  // Like the other two converters, it is created once per DAO and reused for every row.
  private final CustomBillConverter billConverter = new CustomBillConverter();

  // Used by insert and insertMessages. Its SQL says INSERT OR REPLACE. A new row that collides
  // with an existing row on a unique or primary key constraint therefore removes that row and
  // takes its place instead of failing.
  private final EntityInsertionAdapter<Message> __insertAdapterOfMessage_1;

  // Same column list and bind order as the replace adapter, but with INSERT OR ABORT. A constraint
  // collision fails the statement with an exception and leaves the table as it was before that
  // statement.
  private final EntityInsertionAdapter<Message> __insertAdapterOfMessage;

  // Deletes by key only, binding nothing but the Message's _id. The other fields of the object
  // passed in never affect which row goes.
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  // Used by update. It overwrites all 26 columns of the row whose _id equals the Message's _id.
  // String fields left null are written as NULL and numbers are written as they stand, so nothing
  // is merged with the stored row.
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  // A shared statement compiles its SQL once and hands out the same compiled statement on later
  // calls. Each user must acquire it, bind, execute and release it, in that order. While it is
  // held without release, the next acquire compiles a separate statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMsgId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChatId;

  // Used only by updateUnread to set the unread value of the rows that share one msg_id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnread;

  // Builds every adapter and shared statement once against the given database. No SQL runs here:
  // each object only keeps its query text and, for adapters, the code that copies a Message into
  // the placeholders. All later calls reuse these objects.
  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The 26 placeholders follow the column list in createQuery one to one: index 1 is _id, 2 is
    // msg_id, 9 is create_time, 15 is assignTo, 23 is web_url and 26 is unread. Adding, removing
    // or moving a column means changing the SQL and every bind index after it together. Otherwise
    // values land in the wrong columns.
    this.__insertAdapterOfMessage_1 = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL when the bound _id is 0, and the value itself otherwise.
        // Example: a Message with _id 0 is written with a NULL _id. One with _id 42 is written as
        // 42, so it collides with an existing row only if 42 is already taken under a unique
        // constraint.
        return "INSERT OR REPLACE INTO `message`(`_id`,`msg_id`,`chat_id`,`file_type`,`type`,`md5`,`creator`,`create_desc`,`create_time`,`create_avatar`,`read_time`,`update_time`,`updater`,`edit_des`,`assignTo`,`assignToDesc`,`content`,`link`,`description`,`localStamp`,`local_path`,`state`,`web_url`,`bill`,`extra`,`unread`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message entity) {
        // _id is bound as a number with no null check. The nullif in the SQL, not this line,
        // decides whether the value reaches the table as given.
        statement.bindLong(1, entity._id);
        // Every nullable String field uses this pattern: bindNull when the field is null,
        // bindString otherwise. A null field therefore becomes SQL NULL and never the text "null".
        if (entity.msgId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.msgId);
        }
        if (entity.chatId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.chatId);
        }
        if (entity.fileType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.fileType);
        }
        if (entity.type == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.type);
        }
        if (entity.md5 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.md5);
        }
        if (entity.creator == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.creator);
        }
        if (entity.creatorDesc == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.creatorDesc);
        }
        // createdAt is bound with bindLong and no null check. It fills create_time, which the read
        // methods sort and filter on.
        statement.bindLong(9, entity.createdAt);
        if (entity.creatorAvatar == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.creatorAvatar);
        }
        // readAt and editedAt are numbers bound directly into read_time and update_time.
        statement.bindLong(11, entity.readAt);
        statement.bindLong(12, entity.editedAt);
        if (entity.editor == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.editor);
        }
        if (entity.editorDesc == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.editorDesc);
        }
        // The converter output, not the array, decides between NULL and text. When joinToString
        // returns null the column gets NULL; otherwise the joined string is stored whole.
        final String _tmp = stringListConverter.joinToString(entity.assignTo);
        if (_tmp == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp);
        }
        // assignToDesc goes through the same converter as assignTo. searchMessagesInChat later
        // matches its stored joined text with LIKE.
        final String _tmp_1 = stringListConverter.joinToString(entity.assignToDesc);
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_1);
        }
        if (entity.content == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.content);
        }
        if (entity.link == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.link);
        }
        if (entity.description == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.description);
        }
        // localStamp is bound as a number into the column of the same name, with no null check.
        statement.bindLong(20, entity.localStamp);
        if (entity.fileLocalPath == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.fileLocalPath);
        }
        // state is an int widened to long by bindLong; reads take it back with getInt.
        statement.bindLong(22, entity.state);
        // webUrl is stored as the string customUrlToJson returns, and a null result is stored as
        // NULL. Reads hand the column text, which may be null, to parseCustomUrl.
        final String _tmp_2 = urlConverter.customUrlToJson(entity.webUrl);
        if (_tmp_2 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_2);
        }
        // bill is stored as the string billToJson returns, and as NULL when that string is null.
        final String _tmp_3 = billConverter.billToJson(entity.bill);
        if (_tmp_3 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_3);
        }
        if (entity.extra == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.extra);
        }
        // unread fills the last placeholder, 26. This must stay in step with the 26 question marks
        // and column names in createQuery.
        statement.bindLong(26, entity.unread);
      }
    };
    // Second insert adapter. Its bind method matches the replace adapter index for index; only the
    // conflict clause in createQuery differs. A column change has to be made in both bind methods
    // and in the update adapter.
    this.__insertAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes only the current statement on a constraint collision and throws. The
        // nullif on _id behaves exactly as in the replace adapter.
        return "INSERT OR ABORT INTO `message`(`_id`,`msg_id`,`chat_id`,`file_type`,`type`,`md5`,`creator`,`create_desc`,`create_time`,`create_avatar`,`read_time`,`update_time`,`updater`,`edit_des`,`assignTo`,`assignToDesc`,`content`,`link`,`description`,`localStamp`,`local_path`,`state`,`web_url`,`bill`,`extra`,`unread`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message entity) {
        statement.bindLong(1, entity._id);
        if (entity.msgId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.msgId);
        }
        if (entity.chatId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.chatId);
        }
        if (entity.fileType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.fileType);
        }
        if (entity.type == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.type);
        }
        if (entity.md5 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.md5);
        }
        if (entity.creator == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.creator);
        }
        if (entity.creatorDesc == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.creatorDesc);
        }
        // Placeholder 9, create_time, is bound from createdAt, as in the replace adapter.
        statement.bindLong(9, entity.createdAt);
        if (entity.creatorAvatar == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.creatorAvatar);
        }
        statement.bindLong(11, entity.readAt);
        statement.bindLong(12, entity.editedAt);
        if (entity.editor == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.editor);
        }
        if (entity.editorDesc == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.editorDesc);
        }
        // assignTo and assignToDesc again pass through joinToString before binding.
        final String _tmp = stringListConverter.joinToString(entity.assignTo);
        if (_tmp == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp);
        }
        final String _tmp_1 = stringListConverter.joinToString(entity.assignToDesc);
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_1);
        }
        if (entity.content == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.content);
        }
        if (entity.link == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.link);
        }
        if (entity.description == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.description);
        }
        statement.bindLong(20, entity.localStamp);
        if (entity.fileLocalPath == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.fileLocalPath);
        }
        statement.bindLong(22, entity.state);
        final String _tmp_2 = urlConverter.customUrlToJson(entity.webUrl);
        if (_tmp_2 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_2);
        }
        final String _tmp_3 = billConverter.billToJson(entity.bill);
        if (_tmp_3 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_3);
        }
        if (entity.extra == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.extra);
        }
        // Placeholder 26 ends the binds, matching the 26 values in createQuery.
        statement.bindLong(26, entity.unread);
      }
    };
    // Each call to handle binds one Message and runs the DELETE once, returning the number of rows
    // removed.
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Only _id selects the row, so a Message whose _id is in no row deletes nothing.
        return "DELETE FROM `message` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message entity) {
        statement.bindLong(1, entity._id);
      }
    };
    // Update adapter used by update; it rewrites a whole row found by _id.
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // The SET list names the same 26 columns in the same order as the inserts, and WHERE adds
        // placeholder 27 for the key. Both the SET `_id` value and the WHERE value come from
        // entity._id, so the matched row's key is written back unchanged. OR ABORT makes a
        // constraint collision on any other column fail the statement with an exception.
        return "UPDATE OR ABORT `message` SET `_id` = ?,`msg_id` = ?,`chat_id` = ?,`file_type` = ?,`type` = ?,`md5` = ?,`creator` = ?,`create_desc` = ?,`create_time` = ?,`create_avatar` = ?,`read_time` = ?,`update_time` = ?,`updater` = ?,`edit_des` = ?,`assignTo` = ?,`assignToDesc` = ?,`content` = ?,`link` = ?,`description` = ?,`localStamp` = ?,`local_path` = ?,`state` = ?,`web_url` = ?,`bill` = ?,`extra` = ?,`unread` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message entity) {
        // Placeholders 1 to 26 are bound exactly as in the insert adapters. The key for the WHERE
        // clause is bound separately at the end.
        statement.bindLong(1, entity._id);
        if (entity.msgId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.msgId);
        }
        if (entity.chatId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.chatId);
        }
        if (entity.fileType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.fileType);
        }
        if (entity.type == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.type);
        }
        if (entity.md5 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.md5);
        }
        if (entity.creator == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.creator);
        }
        if (entity.creatorDesc == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.creatorDesc);
        }
        statement.bindLong(9, entity.createdAt);
        if (entity.creatorAvatar == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.creatorAvatar);
        }
        statement.bindLong(11, entity.readAt);
        statement.bindLong(12, entity.editedAt);
        if (entity.editor == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.editor);
        }
        if (entity.editorDesc == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.editorDesc);
        }
        // Converter results are bound here the same way as on insert, so an updated row reads back
        // through splitToArray like an inserted one.
        final String _tmp = stringListConverter.joinToString(entity.assignTo);
        if (_tmp == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp);
        }
        final String _tmp_1 = stringListConverter.joinToString(entity.assignToDesc);
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_1);
        }
        if (entity.content == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.content);
        }
        if (entity.link == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.link);
        }
        if (entity.description == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.description);
        }
        statement.bindLong(20, entity.localStamp);
        if (entity.fileLocalPath == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.fileLocalPath);
        }
        statement.bindLong(22, entity.state);
        final String _tmp_2 = urlConverter.customUrlToJson(entity.webUrl);
        if (_tmp_2 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_2);
        }
        final String _tmp_3 = billConverter.billToJson(entity.bill);
        if (_tmp_3 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_3);
        }
        if (entity.extra == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.extra);
        }
        statement.bindLong(26, entity.unread);
        // Placeholder 27 is the WHERE `_id`. If no row holds this _id, the statement changes
        // nothing and handle returns 0.
        statement.bindLong(27, entity._id);
      }
    };
    // Compiled on first use and reused by every later deleteByMsgId call. Its one placeholder is
    // the msg_id.
    this.__preparedStmtOfDeleteByMsgId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row with this msg_id. deleteByMsgId uses it.
        final String _query = "DELETE FROM message WHERE msg_id = ?";
        return _query;
      }
    };
    // Like the other shared statements, it is compiled on the first acquire and then reused while
    // it is released between calls.
    this.__preparedStmtOfDeleteByChatId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes all messages of one chat. deleteMessagesByChatId and deleteByChatId use it.
        final String _query = "DELETE FROM message WHERE chat_id = ?";
        return _query;
      }
    };
    // Shared statement for updateUnread, with two placeholders: the new value, then the msg_id.
    this.__preparedStmtOfUpdateUnread = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The unread value comes first in the SQL and msg_id second, so updateUnread must bind in
        // that order. Every row that shares the msg_id receives the new value, not only the first.
        final String _query = "UPDATE message SET unread =? WHERE msg_id = ?";
        return _query;
      }
    };
  }

  // Inserts one message through the replace adapter and returns the rowid SQLite reports for the
  // row just written. Example: a Message with _id 0 is inserted with a NULL _id, and the returned
  // number identifies the new row.
  @Override
  public long insert(final Message message) {
    // The transaction makes the write atomic. If insertAndReturnId throws,
    // setTransactionSuccessful is never reached and endTransaction rolls the change back. When the
    // caller already holds a transaction, this one nests inside it, and a failure here makes the
    // outer one roll back when it ends.
    __db.beginTransaction();
    try {
      long _result = __insertAdapterOfMessage_1.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      // The result is returned only after the transaction is marked successful. The commit itself
      // happens in endTransaction, in the finally block.
      return _result;
    } finally {
      // Runs on both the normal and the exception path, so the transaction is always closed. It
      // commits only when setTransactionSuccessful ran.
      __db.endTransaction();
    }
  }

  // Inserts all given messages in one transaction and returns their rowids in the order of the
  // input list. If any element fails, setTransactionSuccessful is never reached and none of the
  // list is kept, not even the elements already written. Example: three new messages return three
  // ids.
  @Override
  public List<Long> insertMessages(final List<Message> messages) {
    __db.beginTransaction();
    try {
      // The replace adapter binds and executes its one compiled statement once per element. A
      // collision on one element replaces the old row and does not stop the others.
      List<Long> _result = __insertAdapterOfMessage_1.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the stored row matched by message._id and returns how many rows
  // changed. A result of 0 means no row held that _id, which is not treated as an error.
  @Override
  public int update(final Message message) {
    __db.beginTransaction();
    try {
      // The total starts at zero and adds the count handle reports, so a missing row yields 0
      // rather than an exception.
      int _total = 0;
      _total += __updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every message of one chat and returns the number removed. A null chatId removes
  // nothing.
  @Override
  public int deleteByChatId(final String chatId) {
    // Delegates to deleteMessagesByChatId, so both names run the same shared statement in the same
    // kind of transaction and return the same count.
    return deleteMessagesByChatId(chatId);
  }

  // Deletes every row with the given msg_id and returns the number removed. A null msgId is bound
  // as NULL, and msg_id = NULL is never true in SQL, so nothing is deleted and 0 comes back.
  @Override
  public int deleteByMsgId(final String msgId) {
    // The shared statement is acquired before the transaction opens and released in finally after
    // it ends. It therefore returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMsgId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (msgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, msgId);
      }
      // executeUpdateDelete returns the count of affected rows. Example: with two rows holding
      // msg_id m1 and one holding m2, a call with m1 removes two rows and returns 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release follows endTransaction. Without it the shared statement would stay marked as in
      // use, and the next call would compile a separate one.
      __preparedStmtOfDeleteByMsgId.release(_stmt);
    }
  }

  // Removes all messages whose chat_id equals chatId and returns the count. It follows
  // deleteByMsgId step for step: acquire, begin, bind, execute, mark successful, end, release.
  @Override
  public int deleteMessagesByChatId(final String chatId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChatId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (chatId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatId);
      }
      // Example: a chat holding five messages returns 5, and calling again right after returns 0
      // because the rows are gone.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByChatId.release(_stmt);
    }
  }

  // Sets unread to the given value on every row whose msg_id equals msgId and returns the number
  // changed. Example: updateUnread("m1", 0) with one m1 row returns 1; an unknown or null msgId
  // returns 0.
  @Override
  public int updateUnread(final String msgId, final int unread) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnread.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // unread fills placeholder 1 because SET comes before WHERE in the SQL; msg_id follows at 2.
      _stmt.bindLong(_argIndex, unread);
      _argIndex = 2;
      if (msgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, msgId);
      }
      // The count includes matched rows whose stored unread already equals the new value, since
      // SQLite counts every row the UPDATE matches.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnread.release(_stmt);
    }
  }

  // Returns the whole history of one chat, ordered by create_time from oldest to newest. The
  // result is always a new ArrayList: empty when the chat has no rows or chatId is null, and never
  // null itself.
  @Override
  public List<Message> getMessagesByChatId(final String chatId) {
    final String _sql = "SELECT * FROM message WHERE chat_id = ? order by create_time ASC";
    // RoomSQLiteQuery.acquire takes a query object from a shared pool with room for one argument.
    // The slot count has to equal the number of placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // The read runs without a transaction started here. This method owns the cursor and must close
    // it in finally on every path.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so no name lookups happen
      // per row. getColumnIndexOrThrow throws IllegalArgumentException if a name is missing from
      // the SELECT * result, so a renamed column fails here instead of silently reading nothing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      // getCount sizes the list to the number of matched rows before any row is read.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // ends after the last.
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        // Each column is read with the getter that matches how it was written: getLong for _id and
        // the time and stamp columns, getString for text, and getInt for state and unread.
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        // assignTo comes back as the joined string the insert stored, or null for a NULL column,
        // and splitToArray rebuilds the array from it.
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        // web_url and bill text go back through parseCustomUrl and parseBill, the inverses of the
        // converters used on write.
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        // Each row becomes its own new Message, so the returned objects share no state with each
        // other.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both sit in finally. The query returns to the
      // pool only after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose msg_id equals msgId, or null when there is none. The SQL has no
  // ORDER BY, so if several rows share a msg_id, which one comes first is not fixed.
  @Override
  public Message getMessageByMsgId(final String msgId) {
    final String _sql = "SELECT * FROM message WHERE msg_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final Message _result;
      // moveToFirst is false on an empty result, and that is the only path that returns null.
      if(_cursor.moveToFirst()) {
        _result = new Message();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.chatId = _cursor.getString(_cursorIndexOfChatId);
        _result.fileType = _cursor.getString(_cursorIndexOfFileType);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.creator = _cursor.getString(_cursorIndexOfCreator);
        _result.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _result.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _result.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _result.editor = _cursor.getString(_cursorIndexOfEditor);
        _result.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _result.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _result.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.link = _cursor.getString(_cursorIndexOfLink);
        _result.description = _cursor.getString(_cursorIndexOfDesc);
        _result.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _result.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _result.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _result.bill = billConverter.parseBill(_tmp_3);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
        _result.unread = _cursor.getInt(_cursorIndexOfUnread);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the chat's message with the largest create_time, or null if the chat has no rows.
  // Unlike getLastMessageByChat, rows with a NULL msg_id count here. Example: rows at 100 and 200
  // return the one at 200.
  @Override
  public Message getNewestMessageByChat(final String chatId) {
    // DESC with limit 1 keeps only the top row. If two rows tie on the highest create_time, the
    // SQL does not fix which one is returned.
    final String _sql = "SELECT * FROM message WHERE chat_id = ? order by create_time DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final Message _result;
      // Only the first row is mapped; limit 1 allows at most one.
      if(_cursor.moveToFirst()) {
        _result = new Message();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.chatId = _cursor.getString(_cursorIndexOfChatId);
        _result.fileType = _cursor.getString(_cursorIndexOfFileType);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.creator = _cursor.getString(_cursorIndexOfCreator);
        _result.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _result.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _result.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _result.editor = _cursor.getString(_cursorIndexOfEditor);
        _result.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _result.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _result.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.link = _cursor.getString(_cursorIndexOfLink);
        _result.description = _cursor.getString(_cursorIndexOfDesc);
        _result.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _result.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _result.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _result.bill = billConverter.parseBill(_tmp_3);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
        _result.unread = _cursor.getInt(_cursorIndexOfUnread);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like getNewestMessageByChat but ignores rows whose msg_id is NULL. Example: a row at 300
  // with a NULL msg_id and a row at 200 with msg_id m2 return the row at 200, where
  // getNewestMessageByChat would return the one at 300.
  @Override
  public Message getLastMessageByChat(final String chatId) {
    // msg_id not null is SQLite's postfix form of IS NOT NULL, and both it and the chat filter
    // must hold.
    final String _sql = "SELECT * FROM message WHERE chat_id = ? AND msg_id not null order by create_time DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = new Message();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.chatId = _cursor.getString(_cursorIndexOfChatId);
        _result.fileType = _cursor.getString(_cursorIndexOfFileType);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.creator = _cursor.getString(_cursorIndexOfCreator);
        _result.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _result.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _result.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _result.editor = _cursor.getString(_cursorIndexOfEditor);
        _result.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _result.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _result.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.link = _cursor.getString(_cursorIndexOfLink);
        _result.description = _cursor.getString(_cursorIndexOfDesc);
        _result.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _result.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _result.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _result.bill = billConverter.parseBill(_tmp_3);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
        _result.unread = _cursor.getInt(_cursorIndexOfUnread);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the newest message in the whole table, across every chat, or null when the table is
  // empty.
  @Override
  public Message getLatestMessage() {
    final String _sql = "SELECT * FROM message order by create_time DESC limit 1";
    // Zero argument slots, because the SQL has no placeholders; nothing is bound before the query
    // runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = new Message();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.chatId = _cursor.getString(_cursorIndexOfChatId);
        _result.fileType = _cursor.getString(_cursorIndexOfFileType);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.creator = _cursor.getString(_cursorIndexOfCreator);
        _result.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _result.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _result.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _result.editor = _cursor.getString(_cursorIndexOfEditor);
        _result.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _result.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _result.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.link = _cursor.getString(_cursorIndexOfLink);
        _result.description = _cursor.getString(_cursorIndexOfDesc);
        _result.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _result.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _result.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _result.bill = billConverter.parseBill(_tmp_3);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
        _result.unread = _cursor.getInt(_cursorIndexOfUnread);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Searches every chat for text messages whose content contains the keyword, and returns them
  // newest first.
  @Override
  public List<Message> searchTextMessages(final String keyword) {
    // The keyword is wrapped as '%'||?||'%', so "lo" matches "hello" anywhere in the content.
    // SQLite's LIKE ignores ASCII case by default, so "LO" matches as well, and a % or _ inside
    // the keyword keeps its wildcard meaning. type like 'text' has no wildcard, so it acts as a
    // case-insensitive comparison with text.
    final String _sql = "SELECT * FROM message WHERE content like '%'||?||'%' and type like 'text' order by create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword binds NULL. Concatenating NULL gives NULL, the LIKE is then never true, and
    // the list comes back empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Searches one chat for the keyword in content or in assignToDesc, and returns matches newest
  // first.
  @Override
  public List<Message> searchMessagesInChat(final String chat_id, final String keyword) {
    // assignToDesc is matched against the single string joinToString stored, not element by
    // element. A row qualifies when either LIKE holds, and a NULL column only fails its own half
    // of the OR. The parentheses keep the chat filter applying to both halves.
    final String _sql = "SELECT * FROM message WHERE chat_id = ? AND (content like '%'||?||'%' OR assignToDesc like '%'||?||'%') order by create_time DESC";
    // Three argument slots: the chat id once, and the keyword twice, once per LIKE.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (chat_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chat_id);
    }
    // The same keyword is bound at placeholders 2 and 3. Reducing the SQL to one placeholder would
    // mean changing the slot count and these bindings together.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the messages one creator sent in one chat, newest first. A null for either argument
  // matches no row, because a comparison with NULL is never true.
  @Override
  public List<Message> getMessagesByChatAndCreator(final String _chatId, final String _creator) {
    final String _sql = "SELECT * FROM message WHERE chat_id = ? AND creator = ? order by create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (_chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _chatId);
    }
    // The creator value fills placeholder 2, after the chat id, following the order of the WHERE
    // clause.
    _argIndex = 2;
    if (_creator == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _creator);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the messages of one chat whose type is exactly 'file'. Unlike searchTextMessages, this
  // compares with =, so the match is case-sensitive. With no ORDER BY, the rows come in whatever
  // order SQLite produces.
  @Override
  public List<Message> getFileMessages(final String chatId) {
    final String _sql = "SELECT * FROM message WHERE chat_id = ? AND type = 'file'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      // An empty result leaves this list empty rather than null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the newest messages of one chat, at most `limit` rows. The int argument fills the LIMIT
  // placeholder and is not a filter. For example, 20 returns the 20 latest, 0 returns none, and a
  // negative value removes the limit in SQLite.
  @Override
  public List<Message> getNewestMessages(final String chatId, final int limit) {
    // Rows come newest first, the reverse of getMessagesByChatId. Listing them oldest first means
    // reversing the returned list.
    final String _sql = "SELECT * FROM message WHERE chat_id = ? order by create_time DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    // limit is an int widened to long; it fills the placeholder after the chat id.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to `limit` messages of a chat created strictly before createdAt, nearest first. The
  // message at createdAt itself is excluded. Example: createdAt 1000, limit 2, rows at 900, 950
  // and 1000 give 950 then 900.
  @Override
  public List<Message> getMessagesBefore(final String chatId, final int limit,
      final long createdAt) {
    // The strict < leaves out every row at exactly createdAt, not only the anchor message itself.
    // Example: with two rows at 1000 and createdAt 1000, both are excluded, so paging backward
    // from one of them skips its twin.
    final String _sql = "SELECT * FROM message WHERE chat_id = ? AND create_time < ? order by create_time DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // A null chatId binds NULL and yields an empty list, as in the other chat queries.
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    // Binding follows the placeholders in the SQL, not the method's parameter order: createdAt
    // goes into the < comparison, and limit fills the LIMIT.
    _statement.bindLong(_argIndex, createdAt);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      // The list keeps the DESC order of the SQL, so the newest of the older rows comes first.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to `limit` messages of a chat with create_time at or after createdAt, oldest first.
  // The boundary is inclusive, unlike getMessagesAfter, so the message at createdAt itself is
  // returned. createdAt is bound as text, while the insert adapters bind create_time with
  // bindLong.
  @Override
  public List<Message> getMessagesFrom(final String chatId, final int limit,
      final String createdAt) {
    // ASC with LIMIT keeps the earliest matching rows, so the list starts at the boundary and
    // moves forward in time.
    final String _sql = "SELECT * FROM message WHERE chat_id = ? AND create_time >= ? order by create_time ASC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    // A null createdAt binds NULL. create_time >= NULL is never true, so the list comes back
    // empty.
    if (createdAt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createdAt);
    }
    _argIndex = 3;
    // The int limit argument is the LIMIT.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to `limit` messages of a chat created strictly after createdAt, oldest first. It
  // mirrors getMessagesBefore: strict boundary, ascending order. Example: createdAt 1000, limit 2,
  // rows at 1000, 1100, 1200 and 1300 give 1100 then 1200.
  @Override
  public List<Message> getMessagesAfter(final String chatId, final int limit,
      final long createdAt) {
    // The strict > leaves out every row at exactly createdAt, including other rows that share that
    // timestamp.
    final String _sql = "SELECT * FROM message WHERE chat_id = ? AND create_time > ? order by create_time ASC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    // createdAt is bound as a number here, unlike getMessagesFrom, which binds its boundary as
    // text.
    _statement.bindLong(_argIndex, createdAt);
    _argIndex = 3;
    // limit fills the LIMIT placeholder.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("create_desc");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("create_avatar");
      final int _cursorIndexOfReadAt = _cursor.getColumnIndexOrThrow("read_time");
      final int _cursorIndexOfEditedAt = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfEditor = _cursor.getColumnIndexOrThrow("updater");
      final int _cursorIndexOfEditorDesc = _cursor.getColumnIndexOrThrow("edit_des");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLocalStamp = _cursor.getColumnIndexOrThrow("localStamp");
      final int _cursorIndexOfFileLocalPath = _cursor.getColumnIndexOrThrow("local_path");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      // The list keeps the ASC order of the SQL, so the message closest after createdAt comes
      // first.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.chatId = _cursor.getString(_cursorIndexOfChatId);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.creator = _cursor.getString(_cursorIndexOfCreator);
        _item.creatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.creatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
        _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        _item.editor = _cursor.getString(_cursorIndexOfEditor);
        _item.editorDesc = _cursor.getString(_cursorIndexOfEditorDesc);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = stringListConverter.splitToArray(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = stringListConverter.splitToArray(_tmp_1);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDesc);
        _item.localStamp = _cursor.getLong(_cursorIndexOfLocalStamp);
        _item.fileLocalPath = _cursor.getString(_cursorIndexOfFileLocalPath);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWebUrl);
        _item.webUrl = urlConverter.parseCustomUrl(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBill);
        _item.bill = billConverter.parseBill(_tmp_3);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.unread = _cursor.getInt(_cursorIndexOfUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in every read here, the cursor is closed and the pooled query released even if mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
