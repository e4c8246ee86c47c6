/*
 * Stores and reads Member rows in the `member` table through one RoomDatabase. Three entity
 * adapters insert, delete or update whole Member objects keyed by `_id`. Three shared statements
 * delete or rename rows by chat_id and uid. Three read methods map cursor rows back into new
 * Member objects. Every write runs in a transaction that is marked successful only after its
 * statement returns, so an exception ends the transaction without committing.
 */
package com.mivefen.app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivefen.app.bean.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are raw types but are built as Member adapters, so calls through them are
 * unchecked; this annotation hides those warnings.
 */
@SuppressWarnings("unchecked")
public final class MemberDaoImpl implements MemberDao {
  /**
   * Every adapter, statement and query below uses this database for its transactions and cursors.
   */
  private final RoomDatabase database;

  /**
   * Writes whole Member rows with INSERT OR REPLACE; createQuery shows how an `_id` of 0 is
   * handled.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Deletes by `_id` alone; every other field of the passed Member is ignored.
   */
  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Rewrites every column of the row whose `_id` matches the passed Member.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Removes every member row of one chat in a single statement.
   */
  private final SharedSQLiteStatement deleteByChatIdStatement;

  private final SharedSQLiteStatement updateNameStatement;

  /**
   * Removes rows only where both chat_id and uid match.
   */
  private final SharedSQLiteStatement deleteByChatAndUidStatement;

  /**
   * Only builds the adapters and statements against the given database; no SQL runs here.
   */
  public MemberDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Member>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an `_id` of 0 to the table as NULL rather than 0, and any other `_id`
        // is kept as given. With OR REPLACE, a row that clashes with an existing one on a
        // uniqueness constraint replaces it instead of failing.
        return "INSERT OR REPLACE INTO `member`(`_id`,`uid`,`name`,`avatar`,`chat_id`,`join`,`pinyin`,`user_type`,`status`,`updateAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Member value) {
        // Positions follow the column list in createQuery: 1 `_id`, 5 chat_id, 6 join (from
        // joinTime), 10 updateAt. Long fields are bound directly, and each String field is bound
        // as NULL when it is null.
        stmt.bindLong(1, value._id);
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.avatar == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.avatar);
        }
        if (value.chatId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.chatId);
        }
        stmt.bindLong(6, value.joinTime);
        if (value.pinyin == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pinyin);
        }
        if (value.userType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.userType);
        }
        if (value.status == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.status);
        }
        stmt.bindLong(10, value.updateAt);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Member>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `member` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Member value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Member>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement instead of replacing rows.
        return "UPDATE OR ABORT `member` SET `_id` = ?,`uid` = ?,`name` = ?,`avatar` = ?,`chat_id` = ?,`join` = ?,`pinyin` = ?,`user_type` = ?,`status` = ?,`updateAt` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Member value) {
        stmt.bindLong(1, value._id);
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.avatar == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.avatar);
        }
        if (value.chatId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.chatId);
        }
        stmt.bindLong(6, value.joinTime);
        if (value.pinyin == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pinyin);
        }
        if (value.userType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.userType);
        }
        if (value.status == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.status);
        }
        stmt.bindLong(10, value.updateAt);
        // Parameter 11 is the WHERE key. It is the same `_id` as parameter 1, so the row keeps its
        // id, and a Member whose `_id` is not in the table changes nothing.
        stmt.bindLong(11, value._id);
      }
    };
    this.deleteByChatIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM member WHERE chat_id = ?";
        return _query;
      }
    };
    this.updateNameStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE member SET name = ? WHERE uid = ?";
        return _query;
      }
    };
    this.deleteByChatAndUidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM member WHERE chat_id = ? AND uid = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertMembers(List<Member> members) {
    // The whole list is written in one transaction, so if any bind or insert throws, none of the
    // rows are committed. The returned list holds one row id per input Member, in input order.
    database.beginTransaction();
    try {
      List<Long> _result = insertAdapter.insertAndReturnIdsList(members);
      // This must run before endTransaction; without it, endTransaction rolls back everything
      // written above.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteMembers(List<Member> members) {
    // Returns the total of rows removed across the list. A Member whose `_id` matches no row adds
    // 0, so two Members sharing one `_id` give a total of 1.
    database.beginTransaction();
    try {
      int _total = deleteAdapter.handleMultiple(members);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int updateMembers(List<Member> members) {
    // Returns the number of rows changed across the list, inside one transaction like the insert
    // and delete calls.
    database.beginTransaction();
    try {
      int _total = updateAdapter.handleMultiple(members);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteMembersByGroupId(String groupId) {
    // The statement is taken before the transaction and given back in the finally block after the
    // transaction ends, so it is released even when execution throws.
    final SupportSQLiteStatement _stmt = deleteByChatIdStatement.acquire();
    database.beginTransaction();
    try {
      // A null groupId is bound as NULL. In SQL, `chat_id = NULL` is never true, so nothing is
      // deleted and the result is 0.
      if (groupId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, groupId);
      }
      // The result is the count of deleted rows; for example, a chat with 12 member rows returns
      // 12.
      int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByChatIdStatement.release(_stmt);
    }
  }

  /**
   * Renames every row with the given uid, across all chats, and returns the number of rows
   * changed.
   */
  @Override
  public int updateMemberName(String uid, String name) {
    final SupportSQLiteStatement _stmt = updateNameStatement.acquire();
    database.beginTransaction();
    try {
      // A null name writes NULL into every matching row. A null uid (bound at 2) matches no row,
      // because `uid = NULL` is never true, and the result is 0.
      if (name == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, name);
      }
      if (uid == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, uid);
      }
      int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateNameStatement.release(_stmt);
    }
  }

  @Override
  public int deleteMembersByGroupAndUser(String chatId, String uid) {
    // Both values must match. For chat "g1" and uid "u7" this removes u7 only from g1, and leaves
    // u7's rows in other chats untouched; a null for either value matches nothing.
    final SupportSQLiteStatement _stmt = deleteByChatAndUidStatement.acquire();
    database.beginTransaction();
    try {
      if (chatId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, chatId);
      }
      if (uid == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, uid);
      }
      int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByChatAndUidStatement.release(_stmt);
    }
  }

  @Override
  public List<Member> getMembersByGroupId(String groupId) {
    // Plain read with no transaction; a null groupId binds NULL and yields an empty list.
    final String _sql = "SELECT * FROM member WHERE chat_id = ?";
    // Takes a pooled query sized for one argument. It is handed back by release() in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws here before
      // any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfJoinTime = _cursor.getColumnIndexOrThrow("join");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      // The list is pre-sized to the cursor's row count, so adding rows does not regrow it.
      final List<Member> _result = new ArrayList<Member>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Member _item;
        _item = new Member();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item._id = _tmpId;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.avatar = _tmpAvatar;
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _item.chatId = _tmpChatId;
        final long _tmpJoinTime;
        // The `join` column feeds joinTime, mirroring position 6 of the insert and update binds.
        _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
        _item.joinTime = _tmpJoinTime;
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.pinyin = _tmpPinyin;
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        _item.userType = _tmpUserType;
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item.updateAt = _tmpUpdateAt;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so an exception while mapping rows
      // still frees both.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Member> getMembersByUserId(String uid) {
    // Since the same uid can sit in several chats, this returns one Member per chat row for that
    // uid.
    final String _sql = "SELECT * FROM member WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Each row becomes a new Member filled column by column, as in getMembersByGroupId.
    Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfJoinTime = _cursor.getColumnIndexOrThrow("join");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final List<Member> _result = new ArrayList<Member>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Member _item;
        _item = new Member();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item._id = _tmpId;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.avatar = _tmpAvatar;
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _item.chatId = _tmpChatId;
        final long _tmpJoinTime;
        _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
        _item.joinTime = _tmpJoinTime;
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.pinyin = _tmpPinyin;
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        _item.userType = _tmpUserType;
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item.updateAt = _tmpUpdateAt;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Member> getMembersByGroupAndName(String chatId, String name) {
    // chat_id uses LIKE, so wildcards in chatId are honored: "%" matches every chat. The name is
    // wrapped in '%', giving a substring match, so "an" finds "Dana" and "Anna" (SQLite LIKE
    // ignores ASCII case by default). A null name makes the pattern NULL, and no row matches.
    final String _sql = "SELECT * FROM member WHERE chat_id like ? AND name like '%'||?||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // The second placeholder takes the name fragment that is joined inside the '%' wrappers.
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Unlike the writes, the three reads open a cursor with no transaction around it.
    Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfJoinTime = _cursor.getColumnIndexOrThrow("join");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final List<Member> _result = new ArrayList<Member>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Member _item;
        _item = new Member();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item._id = _tmpId;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.avatar = _tmpAvatar;
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _item.chatId = _tmpChatId;
        final long _tmpJoinTime;
        _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
        _item.joinTime = _tmpJoinTime;
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.pinyin = _tmpPinyin;
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        _item.userType = _tmpUserType;
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item.updateAt = _tmpUpdateAt;
        _result.add(_item);
      }
      // An empty list is returned when no row matches; the result is never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
