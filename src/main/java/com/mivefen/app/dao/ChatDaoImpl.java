/*
 * Stores and reads Chat rows in the SQLite table chat through Room, mapping each of nineteen
 * columns to a public field of Chat in a fixed order. The constructor builds, once, an insert
 * adapter, delete and update adapters keyed on _id, and reusable statements for single-column
 * updates keyed on chat_id. Each write method borrows one of these, binds arguments by 1-based
 * position and runs inside its own transaction on the shared RoomDatabase. Each read method takes
 * a pooled query, binds any arguments, copies every cursor row into a new Chat, and closes the
 * cursor and releases the query in a finally block. Column order in the SQL text and bind index
 * order must stay in step, or values land in the wrong columns.
 */
package com.mivefen.app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivefen.app.bean.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and set in the constructor; every method works only through them and the
 * database passed in.
 */
public final class ChatDaoImpl implements ChatDao {
  /**
   * The database that every adapter and statement below is tied to; write methods begin and end
   * transactions on it, and read methods run their queries through it.
   */
  private final RoomDatabase database;

  /**
   * Builds and runs the INSERT OR REPLACE statement for a whole Chat; insert is the method here
   * that uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChat;

  /**
   * Deletes one row matched on _id, binding only that field of the given Chat.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChat;

  /**
   * Rewrites all nineteen columns of the row whose _id equals the given Chat's _id; update is the
   * method here that uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChat;

  /**
   * Shared statements let the compiled SQL be reused across calls: a method acquires one, binds
   * its arguments, runs it, then releases it.
   */
  private final SharedSQLiteStatement deleteByChatIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement updateOwnerStatement;

  private final SharedSQLiteStatement updateStarStatement;

  private final SharedSQLiteStatement updateStarToOneStatement;

  private final SharedSQLiteStatement updateUnreadStatement;

  private final SharedSQLiteStatement updateTopStatement;

  private final SharedSQLiteStatement updateNameStatement;

  /**
   * Only builds the adapters and statements; the placeholders in each createQuery text set the
   * bind positions that the bind overrides and the write methods below must follow.
   */
  public ChatDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfChat = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes: position 1 is _id through position 19 is status.
        // nullif(?, 0) turns an _id of 0 into NULL, so a Chat whose _id is 0 is not stored with
        // key 0; with OR REPLACE, a row that clashes on a unique constraint is removed and the new
        // one stored in its place.
        return "INSERT OR REPLACE INTO `chat`(`_id`,`chat_id`,`type`,`unread`,`name`,`latestMsg`,`latestTime`,`top`,`mute`,`avatar`,`owner`,`star`,`creator`,`latestName`,`latestCreator`,`latestReadAt`,`latestType`,`updateAt`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Chat value) {
        // Index 1 takes _id as it is; the nullif in the SQL, not this bind, is what turns 0 into
        // NULL.
        statement.bindLong(1, value._id);
        // Nullable String fields bind SQL NULL when null, since bindString needs a non-null value;
        // numeric fields such as unread and latestTime always go through bindLong.
        if (value.chatId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.chatId);
        }
        if (value.type == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.type);
        }
        statement.bindLong(4, value.unread);
        if (value.name == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.name);
        }
        if (value.latestMsg == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.latestMsg);
        }
        statement.bindLong(7, value.latestTime);
        statement.bindLong(8, value.top);
        statement.bindLong(9, value.mute);
        if (value.avatar == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.avatar);
        }
        if (value.owner == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.owner);
        }
        statement.bindLong(12, value.star);
        if (value.creator == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.creator);
        }
        if (value.latestName == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.latestName);
        }
        if (value.latestCreator == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.latestCreator);
        }
        if (value.latestReadAt == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.latestReadAt);
        }
        if (value.latestType == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.latestType);
        }
        statement.bindLong(18, value.updateAt);
        // Nineteen binds match the nineteen placeholders; a new Chat column has to be added to the
        // SQL text, this method, the update adapter and every cursor read below.
        statement.bindLong(19, value.status);
      }
    };
    this.__deletionAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id only, so the other fields of the passed Chat play no part.
        return "DELETE FROM `chat` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Chat value) {
        statement.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, _id included, then matches on _id; positions 1 and 20 both receive
        // value._id, so the key itself stays the same. OR ABORT makes a constraint violation undo
        // this statement and fail with an error instead of replacing rows.
        return "UPDATE OR ABORT `chat` SET `_id` = ?,`chat_id` = ?,`type` = ?,`unread` = ?,`name` = ?,`latestMsg` = ?,`latestTime` = ?,`top` = ?,`mute` = ?,`avatar` = ?,`owner` = ?,`star` = ?,`creator` = ?,`latestName` = ?,`latestCreator` = ?,`latestReadAt` = ?,`latestType` = ?,`updateAt` = ?,`status` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Chat value) {
        // Positions 1 to 19 follow the same order and null handling as the insert adapter's bind.
        statement.bindLong(1, value._id);
        if (value.chatId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.chatId);
        }
        if (value.type == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.type);
        }
        statement.bindLong(4, value.unread);
        if (value.name == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.name);
        }
        if (value.latestMsg == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.latestMsg);
        }
        statement.bindLong(7, value.latestTime);
        statement.bindLong(8, value.top);
        statement.bindLong(9, value.mute);
        if (value.avatar == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.avatar);
        }
        if (value.owner == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.owner);
        }
        statement.bindLong(12, value.star);
        if (value.creator == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.creator);
        }
        if (value.latestName == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.latestName);
        }
        if (value.latestCreator == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.latestCreator);
        }
        if (value.latestReadAt == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.latestReadAt);
        }
        if (value.latestType == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.latestType);
        }
        statement.bindLong(18, value.updateAt);
        statement.bindLong(19, value.status);
        // Position 20 is the WHERE key; a Chat with _id 7 changes only the row whose _id is 7, and
        // nothing at all if no such row exists.
        statement.bindLong(20, value._id);
      }
    };
    this.deleteByChatIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on chat_id, not on the _id key, so every row carrying that chat_id is removed.
        final String _query = "Delete from chat WHERE chat_id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from chat";
        return _query;
      }
    };
    this.updateOwnerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new value and placeholder 2 the chat_id, the reverse of the Java
        // parameter order of the method that uses it.
        final String _query = "UPDATE chat SET owner = ? WHERE chat_id = ?";
        return _query;
      }
    };
    this.updateStarStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat SET star = ? WHERE chat_id = ?";
        return _query;
      }
    };
    this.updateStarToOneStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat SET star = 1 WHERE chat_id = ?";
        return _query;
      }
    };
    this.updateUnreadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat SET unread = ? WHERE chat_id = ?";
        return _query;
      }
    };
    this.updateTopStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat SET top = ? WHERE chat_id = ?";
        return _query;
      }
    };
    this.updateNameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat SET name = ? WHERE chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Chat chat) {
    // The insert runs inside a transaction; endTransaction in finally commits only if
    // setTransactionSuccessful was reached, so an exception from the adapter leaves nothing
    // written.
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row.
      long _result = __insertionAdapterOfChat.insertAndReturnId(chat);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(Chat chat) {
    database.beginTransaction();
    try {
      // handle returns the number of rows the UPDATE changed; 0 means no row had this _id, letting
      // callers tell a missing row from a success.
      int _total = 0;
      _total += __updateAdapterOfChat.handle(chat);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteById(String chatID) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteByChatIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null chatID binds NULL, and chat_id = NULL is never true in SQL, so nothing is deleted
      // and 0 is returned.
      if (chatID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatID);
      }
      // executeUpdateDelete gives the number of rows removed, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByChatIdStatement.release(_stmt);
    }
  }

  @Override
  public int updateOwner(String chatID, String newText) {
    final SupportSQLiteStatement _stmt = updateOwnerStatement.acquire();
    database.beginTransaction();
    try {
      // newText binds to placeholder 1 (SET owner) and chatID to placeholder 2 (WHERE);
      // updateOwner("c1", "u9") runs UPDATE chat SET owner = 'u9' WHERE chat_id = 'c1' and returns
      // the number of matching rows, so swapping the two binds would update the wrong row with the
      // wrong value.
      int _argIndex = 1;
      // A null newText clears owner to NULL rather than leaving it untouched.
      if (newText == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newText);
      }
      _argIndex = 2;
      if (chatID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatID);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateOwnerStatement.release(_stmt);
    }
  }

  @Override
  public int updateStar(String chatID, int newFlag) {
    final SupportSQLiteStatement _stmt = updateStarStatement.acquire();
    database.beginTransaction();
    try {
      // newFlag goes into star exactly as given, with no range check here; updateStar("c1", 1)
      // sets star to 1 on rows whose chat_id is 'c1'.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newFlag);
      _argIndex = 2;
      if (chatID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatID);
      }
      // Returns 0 when no row has this chatID, including when chatID is null.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStarStatement.release(_stmt);
    }
  }

  @Override
  public int updateUnread(String chatID, int newFlag) {
    final SupportSQLiteStatement _stmt = updateUnreadStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // Writes newFlag into unread as given; updateUnread("c1", 0) sets unread to 0 for chat 'c1'
      // and returns how many rows changed.
      _stmt.bindLong(_argIndex, newFlag);
      _argIndex = 2;
      if (chatID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatID);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateUnreadStatement.release(_stmt);
    }
  }

  @Override
  public int updateTop(String chatID, int newFlag) {
    final SupportSQLiteStatement _stmt = updateTopStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // Same pattern as updateStar, writing newFlag into top for the rows with this chat_id.
      _stmt.bindLong(_argIndex, newFlag);
      _argIndex = 2;
      if (chatID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatID);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateTopStatement.release(_stmt);
    }
  }

  @Override
  public int updateName(String chatID, String newText) {
    final SupportSQLiteStatement _stmt = updateNameStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // As in updateOwner, the new text binds first because SET comes before WHERE in the SQL; a
      // null newText stores NULL in name.
      if (newText == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newText);
      }
      _argIndex = 2;
      if (chatID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatID);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateNameStatement.release(_stmt);
    }
  }

  @Override
  public List<Chat> findAll() {
    // No ORDER BY, so the list order is whatever order SQLite returns the rows in.
    final String _sql = "SELECT * FROM chat";
    // The second argument is the placeholder count, 0 here since the query takes no arguments; the
    // pooled query must be released after the cursor closes, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire( _sql, 0);
    // The query runs without a transaction being opened here.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if the result lacks a column instead of reading a wrong one.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatestMsg = _cursor.getColumnIndexOrThrow("latestMsg");
      final int _cursorIndexOfLatestTime = _cursor.getColumnIndexOrThrow("latestTime");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfMute = _cursor.getColumnIndexOrThrow("mute");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
      final int _cursorIndexOfStar = _cursor.getColumnIndexOrThrow("star");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfLatestName = _cursor.getColumnIndexOrThrow("latestName");
      final int _cursorIndexOfLatestCreator = _cursor.getColumnIndexOrThrow("latestCreator");
      final int _cursorIndexOfLatestReadAt = _cursor.getColumnIndexOrThrow("latestReadAt");
      final int _cursorIndexOfLatestType = _cursor.getColumnIndexOrThrow("latestType");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // The list is presized to the row count; an empty table gives an empty list, not null.
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last.
      while (_cursor.moveToNext()) {
        final Chat _item;
        // Each row gets a fresh Chat whose fields are copied one by one; getString returns null
        // for a NULL text column, so nullable fields come back as null.
        _item = new Chat();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item._id = _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfChatId);
        _item.chatId = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUnread);
        _item.unread = _tmp_3;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLatestMsg);
        _item.latestMsg = _tmp_5;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfLatestTime);
        _item.latestTime = _tmp_6;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTop);
        _item.top = _tmp_7;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfMute);
        _item.mute = _tmp_8;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfAvatar);
        _item.avatar = _tmp_9;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfOwner);
        _item.owner = _tmp_10;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfStar);
        _item.star = _tmp_11;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfCreator);
        _item.creator = _tmp_12;
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfLatestName);
        _item.latestName = _tmp_13;
        final String _tmp_14;
        _tmp_14 = _cursor.getString(_cursorIndexOfLatestCreator);
        _item.latestCreator = _tmp_14;
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfLatestReadAt);
        _item.latestReadAt = _tmp_15;
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfLatestType);
        _item.latestType = _tmp_16;
        final long _tmp_17;
        _tmp_17 = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item.updateAt = _tmp_17;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmp_18;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool on every exit path, including an
      // exception inside the loop.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Chat findChatById(String chatID) {
    // chat_id is compared with =, so the lookup matches the whole stored value only.
    final String _sql = "SELECT * FROM chat WHERE chat_id = ?";
    // The query is acquired for one argument, and that argument is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire( _sql, 1);
    int _argIndex = 1;
    // A null chatID binds NULL, which no value equals under =, so the method then returns null.
    if (chatID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatID);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatestMsg = _cursor.getColumnIndexOrThrow("latestMsg");
      final int _cursorIndexOfLatestTime = _cursor.getColumnIndexOrThrow("latestTime");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfMute = _cursor.getColumnIndexOrThrow("mute");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
      final int _cursorIndexOfStar = _cursor.getColumnIndexOrThrow("star");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfLatestName = _cursor.getColumnIndexOrThrow("latestName");
      final int _cursorIndexOfLatestCreator = _cursor.getColumnIndexOrThrow("latestCreator");
      final int _cursorIndexOfLatestReadAt = _cursor.getColumnIndexOrThrow("latestReadAt");
      final int _cursorIndexOfLatestType = _cursor.getColumnIndexOrThrow("latestType");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final Chat _result;
      // Only the first row is read; if several rows share this chat_id the rest are ignored, and
      // with no rows the result is null.
      if (_cursor.moveToFirst()) {
        _result = new Chat();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _result._id = _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfChatId);
        _result.chatId = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfType);
        _result.type = _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUnread);
        _result.unread = _tmp_3;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfName);
        _result.name = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLatestMsg);
        _result.latestMsg = _tmp_5;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfLatestTime);
        _result.latestTime = _tmp_6;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTop);
        _result.top = _tmp_7;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfMute);
        _result.mute = _tmp_8;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfAvatar);
        _result.avatar = _tmp_9;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfOwner);
        _result.owner = _tmp_10;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfStar);
        _result.star = _tmp_11;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfCreator);
        _result.creator = _tmp_12;
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfLatestName);
        _result.latestName = _tmp_13;
        final String _tmp_14;
        _tmp_14 = _cursor.getString(_cursorIndexOfLatestCreator);
        _result.latestCreator = _tmp_14;
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfLatestReadAt);
        _result.latestReadAt = _tmp_15;
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfLatestType);
        _result.latestType = _tmp_16;
        final long _tmp_17;
        _tmp_17 = _cursor.getLong(_cursorIndexOfUpdateAt);
        _result.updateAt = _tmp_17;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfStatus);
        _result.status = _tmp_18;
      } else {
        // Callers get null, not an exception, when no chat matches.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Chat> findGroupChats() {
    // LIKE without wildcards matches the whole word 'group' but, in SQLite, ignores ASCII case, so
    // a type of 'Group' is included too; rows come back sorted by star from highest to lowest, and
    // ties have no fixed order.
    final String _sql = "SELECT * from chat where type like 'group' order by star DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire( _sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatestMsg = _cursor.getColumnIndexOrThrow("latestMsg");
      final int _cursorIndexOfLatestTime = _cursor.getColumnIndexOrThrow("latestTime");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfMute = _cursor.getColumnIndexOrThrow("mute");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
      final int _cursorIndexOfStar = _cursor.getColumnIndexOrThrow("star");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfLatestName = _cursor.getColumnIndexOrThrow("latestName");
      final int _cursorIndexOfLatestCreator = _cursor.getColumnIndexOrThrow("latestCreator");
      final int _cursorIndexOfLatestReadAt = _cursor.getColumnIndexOrThrow("latestReadAt");
      final int _cursorIndexOfLatestType = _cursor.getColumnIndexOrThrow("latestType");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Same row-to-Chat copy as findAll; no group rows gives an empty list.
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Chat _item;
        _item = new Chat();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item._id = _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfChatId);
        _item.chatId = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUnread);
        _item.unread = _tmp_3;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLatestMsg);
        _item.latestMsg = _tmp_5;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfLatestTime);
        _item.latestTime = _tmp_6;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTop);
        _item.top = _tmp_7;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfMute);
        _item.mute = _tmp_8;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfAvatar);
        _item.avatar = _tmp_9;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfOwner);
        _item.owner = _tmp_10;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfStar);
        _item.star = _tmp_11;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfCreator);
        _item.creator = _tmp_12;
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfLatestName);
        _item.latestName = _tmp_13;
        final String _tmp_14;
        _tmp_14 = _cursor.getString(_cursorIndexOfLatestCreator);
        _item.latestCreator = _tmp_14;
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfLatestReadAt);
        _item.latestReadAt = _tmp_15;
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfLatestType);
        _item.latestType = _tmp_16;
        final long _tmp_17;
        _tmp_17 = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item.updateAt = _tmp_17;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmp_18;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Chat findChatByOwnerOrCreator(String key) {
    // key is compared with two columns, so one search finds a chat where key is either the owner
    // or the creator.
    final String _sql = "SELECT * FROM chat WHERE owner = ? OR creator = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire( _sql, 2);
    // The same key is bound to both placeholders, position 1 for owner and position 2 for creator.
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatestMsg = _cursor.getColumnIndexOrThrow("latestMsg");
      final int _cursorIndexOfLatestTime = _cursor.getColumnIndexOrThrow("latestTime");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfMute = _cursor.getColumnIndexOrThrow("mute");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
      final int _cursorIndexOfStar = _cursor.getColumnIndexOrThrow("star");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfLatestName = _cursor.getColumnIndexOrThrow("latestName");
      final int _cursorIndexOfLatestCreator = _cursor.getColumnIndexOrThrow("latestCreator");
      final int _cursorIndexOfLatestReadAt = _cursor.getColumnIndexOrThrow("latestReadAt");
      final int _cursorIndexOfLatestType = _cursor.getColumnIndexOrThrow("latestType");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final Chat _result;
      // When several rows match, for instance one where key is owner and another where key is
      // creator, only the first row SQLite returns is used; with no ORDER BY, which row that is
      // has no fixed rule.
      if (_cursor.moveToFirst()) {
        _result = new Chat();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _result._id = _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfChatId);
        _result.chatId = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfType);
        _result.type = _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUnread);
        _result.unread = _tmp_3;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfName);
        _result.name = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLatestMsg);
        _result.latestMsg = _tmp_5;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfLatestTime);
        _result.latestTime = _tmp_6;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTop);
        _result.top = _tmp_7;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfMute);
        _result.mute = _tmp_8;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfAvatar);
        _result.avatar = _tmp_9;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfOwner);
        _result.owner = _tmp_10;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfStar);
        _result.star = _tmp_11;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfCreator);
        _result.creator = _tmp_12;
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfLatestName);
        _result.latestName = _tmp_13;
        final String _tmp_14;
        _tmp_14 = _cursor.getString(_cursorIndexOfLatestCreator);
        _result.latestCreator = _tmp_14;
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfLatestReadAt);
        _result.latestReadAt = _tmp_15;
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfLatestType);
        _result.latestType = _tmp_16;
        final long _tmp_17;
        _tmp_17 = _cursor.getLong(_cursorIndexOfUpdateAt);
        _result.updateAt = _tmp_17;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfStatus);
        _result.status = _tmp_18;
      } else {
        // No matching row, or a null key, gives null.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup follows the same order as the other reads: the cursor closes first, then the
      // pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }
}
