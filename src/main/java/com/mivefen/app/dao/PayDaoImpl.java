/*
 * Stores and reads rows of the `pay` SQLite table through Room, copying each column to or from a
 * public field of Pay. The constructor prepares reusable write statements: an insert-or-replace
 * adapter, an update adapter and a delete adapter that both match on `_id`, and two shared delete
 * statements filtered by `chat_id` or `msg_id`. Each write method runs its one statement inside a
 * database transaction that commits only when the statement returns without throwing. The three
 * queries take a pooled RoomSQLiteQuery, read the Cursor column by column into new Pay objects,
 * and close the cursor and release the query in finally. attachment_desc is the only column that
 * passes through AttachmentConverter; every other value is copied as a string or a long.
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
import com.mivefen.app.bean.Pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PayDao over one RoomDatabase. Every adapter and shared statement is tied to that
 * database in the constructor and reused across calls, so one instance serves exactly that
 * database.
 */
public final class PayDaoImpl implements PayDao {

  /**
   * Owns every statement below and also opens the transactions and runs the read queries directly.
   */
  private final RoomDatabase database;

  /**
   * Runs the UPDATE OR ABORT statement for one Pay, finding the row by `_id`; handle() returns how
   * many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Reusable DELETE filtered by chat_id. acquire() hands out the compiled statement and release()
   * must follow; while it is held, other callers get a freshly compiled copy instead of the shared
   * one.
   */
  private final SharedSQLiteStatement deleteByChatIdStatement;

  /**
   * Deletes one row by `_id`. Only that one placeholder is bound, so no other field of the Pay has
   * any effect.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Runs INSERT OR REPLACE for a single Pay or a list and reports the rowids written.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * A single converter instance serves both insert and update binders through toJson and all three
   * queries through parseAttachments. The text written must be text parseAttachments reads back,
   * so a change to one direction has to be mirrored in the other.
   */
  private final AttachmentConverter attachmentDescConverter = new AttachmentConverter();

  /**
   * Reusable DELETE filtered by msg_id, used with the same acquire and release pairing as the
   * chat_id statement.
   */
  private final SharedSQLiteStatement deleteByMsgIdStatement;

  /**
   * Only builds the statement objects; SQL is compiled when an adapter or shared statement is
   * first used, so a wrong column or table name shows up on the first call, not here.
   */
  public PayDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Pay>(database) {
      @Override
      public String createQuery() {
        // The column list, the placeholders and the bind indexes below must line up one to one: 34
        // columns, 34 parameters. nullif(?, 0) turns an `_id` of 0 into NULL, so the key column
        // receives no value and, as the rowid alias, gets the next rowid from SQLite; an `_id` of
        // 7 is stored as 7. OR REPLACE deletes any row that collides on a unique or primary key
        // and writes the new one in its place, so inserting a Pay whose `_id` already exists
        // overwrites that row.
        return "INSERT OR REPLACE INTO `pay`(`_id`,`msg_id`,`pay_id`,`chat_id`,`title`,`condition`,`amount`,`payeeAmount`,`taxAmount`,`deadline`,`assignTo`,`attachments`,`attachment_desc`,`remark`,`pay_status`,`creator`,`creatorDesc`,`creatorAvatar`,`createdAt`,`taker`,`takenAt`,`finishedAt`,`reason`,`channel`,`takerDesc`,`takerAvatar`,`assignToDesc`,`recallStatus`,`recaller`,`type`,`creatorType`,`payeeType`,`takerType`,`assignToType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills parameters 1 to 34 from the Pay in the order of the column list. Object fields are
      // checked for null first because bindString does not accept null; the long fields are
      // primitives and go straight to bindLong.
      @Override
      public void bind(SupportSQLiteStatement stmt, Pay value) {
        // Bound as the raw number; the nullif in the SQL, not this code, maps 0 to NULL.
        stmt.bindLong(1, value._id);
        // Every nullable String field follows this pattern: SQL NULL when the field is null,
        // otherwise the text itself.
        if (value.msgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.msgId);
        }
        if (value.payId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.payId);
        }
        if (value.chatId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chatId);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.condition == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.condition);
        }
        if (value.amount == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.amount);
        }
        if (value.payeeAmount == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.payeeAmount);
        }
        if (value.taxAmount == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.taxAmount);
        }
        // deadline is a primitive long, so there is no null branch and the column always receives
        // a number, whatever the field holds.
        stmt.bindLong(10, value.deadline);
        if (value.assignTo == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.assignTo);
        }
        if (value.attachments == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.attachments);
        }
        final String _tmp;
        // attachmentDesc is not stored directly: the converter first turns it into a string, and
        // only that string's nullness decides between NULL and text.
        _tmp = PayDaoImpl.this.attachmentDescConverter.toJson(value.attachmentDesc);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.remark == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.remark);
        }
        if (value.payStatus == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.payStatus);
        }
        if (value.creator == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.creator);
        }
        if (value.creatorDesc == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.creatorDesc);
        }
        if (value.creatorAvatar == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.creatorAvatar);
        }
        // createdAt is the sort key of getPaysByChatId, which returns newest first.
        stmt.bindLong(19, value.createdAt);
        if (value.taker == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.taker);
        }
        // takenAt and finishedAt, like deadline and createdAt, are primitives and are always bound
        // as numbers.
        stmt.bindLong(21, value.takenAt);
        stmt.bindLong(22, value.finishedAt);
        if (value.reason == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.reason);
        }
        if (value.channel == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.channel);
        }
        if (value.takerDesc == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.takerDesc);
        }
        if (value.takerAvatar == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.takerAvatar);
        }
        if (value.assignToDesc == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.assignToDesc);
        }
        if (value.recallStatus == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.recallStatus);
        }
        if (value.recaller == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.recaller);
        }
        if (value.type == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.type);
        }
        if (value.creatorType == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.creatorType);
        }
        if (value.payeeType == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.payeeType);
        }
        if (value.takerType == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.takerType);
        }
        if (value.assignToType == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.assignToType);
        }
      }
    };
    // Deletes by `_id` alone: a Pay with `_id` 12 removes the row whose key is 12 and nothing
    // else, whatever its other fields say.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Pay>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `pay` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pay value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Pay>(database) {
      @Override
      public String createQuery() {
        // Rewrites all 34 columns of the row whose `_id` matches. Placeholder 1 sets `_id` and
        // placeholder 35 selects the row, and both receive value._id, so the key itself never
        // changes. OR ABORT makes a constraint failure throw and undo this statement only. Unlike
        // the insert there is no nullif, so an `_id` of 0 is looked up literally.
        return "UPDATE OR ABORT `pay` SET `_id` = ?,`msg_id` = ?,`pay_id` = ?,`chat_id` = ?,`title` = ?,`condition` = ?,`amount` = ?,`payeeAmount` = ?,`taxAmount` = ?,`deadline` = ?,`assignTo` = ?,`attachments` = ?,`attachment_desc` = ?,`remark` = ?,`pay_status` = ?,`creator` = ?,`creatorDesc` = ?,`creatorAvatar` = ?,`createdAt` = ?,`taker` = ?,`takenAt` = ?,`finishedAt` = ?,`reason` = ?,`channel` = ?,`takerDesc` = ?,`takerAvatar` = ?,`assignToDesc` = ?,`recallStatus` = ?,`recaller` = ?,`type` = ?,`creatorType` = ?,`payeeType` = ?,`takerType` = ?,`assignToType` = ? WHERE `_id` = ?";
      }

      // Binds parameters 1 to 34 exactly as the insert binder does, then the WHERE key. Both
      // binders must be edited together when a column is added, and the WHERE index then moves
      // past 35.
      @Override
      public void bind(SupportSQLiteStatement stmt, Pay value) {
        stmt.bindLong(1, value._id);
        if (value.msgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.msgId);
        }
        if (value.payId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.payId);
        }
        if (value.chatId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chatId);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.condition == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.condition);
        }
        if (value.amount == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.amount);
        }
        if (value.payeeAmount == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.payeeAmount);
        }
        if (value.taxAmount == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.taxAmount);
        }
        stmt.bindLong(10, value.deadline);
        if (value.assignTo == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.assignTo);
        }
        if (value.attachments == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.attachments);
        }
        final String _tmp;
        // Same converter step as on insert, so an updated row keeps attachmentDesc in the same
        // text form a fresh row gets.
        _tmp = PayDaoImpl.this.attachmentDescConverter.toJson(value.attachmentDesc);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.remark == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.remark);
        }
        if (value.payStatus == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.payStatus);
        }
        if (value.creator == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.creator);
        }
        if (value.creatorDesc == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.creatorDesc);
        }
        if (value.creatorAvatar == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.creatorAvatar);
        }
        stmt.bindLong(19, value.createdAt);
        if (value.taker == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.taker);
        }
        stmt.bindLong(21, value.takenAt);
        stmt.bindLong(22, value.finishedAt);
        if (value.reason == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.reason);
        }
        if (value.channel == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.channel);
        }
        if (value.takerDesc == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.takerDesc);
        }
        if (value.takerAvatar == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.takerAvatar);
        }
        if (value.assignToDesc == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.assignToDesc);
        }
        if (value.recallStatus == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.recallStatus);
        }
        if (value.recaller == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.recaller);
        }
        if (value.type == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.type);
        }
        if (value.creatorType == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.creatorType);
        }
        if (value.payeeType == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.payeeType);
        }
        if (value.takerType == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.takerType);
        }
        if (value.assignToType == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.assignToType);
        }
        // Parameter 35 is the WHERE `_id`; when no row has this key the update touches nothing and
        // handle() returns 0 rather than throwing.
        stmt.bindLong(35, value._id);
      }
    };
    this.deleteByChatIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite treats table names case-insensitively, so PAY names the same `pay` table the
        // other statements use.
        final String _query = "DELETE FROM PAY WHERE chat_id = ?";
        return _query;
      }
    };
    this.deleteByMsgIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row carrying this msg_id, which may be more than one.
        final String _query = "DELETE FROM pay WHERE msg_id = ?";
        return _query;
      }
    };
  }

  /**
   * Writes one Pay and returns its rowid, as one transaction of its own.
   */
  @Override
  public long insert(final Pay pay) {
    // setTransactionSuccessful marks the work for commit and endTransaction in finally commits it;
    // if insertAndReturnId throws before the mark, endTransaction rolls the insert back instead.
    database.beginTransaction();
    try {
      // The rowid of the row just written; under OR REPLACE this is the new row's id even when an
      // older row was replaced.
      long _result = insertionAdapter.insertAndReturnId(pay);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes all pays in one transaction and returns one rowid per element, in the order of the
   * input list.
   */
  @Override
  public List<Long> insertPays(final List<Pay> pays) {
    database.beginTransaction();
    try {
      // A failure on any element throws before setTransactionSuccessful, so the rows already
      // written in this call are rolled back with it.
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(pays);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns how many rows the update changed: 0 when no row has the Pay's `_id`, otherwise one per
   * matching row.
   */
  @Override
  public int update(final Pay pay) {
    // Accumulates the row count reported by handle().
    int _total = 0;
    database.beginTransaction();
    try {
      _total += updateAdapter.handle(pay);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteByChatId(final String chatId) {
    // The shared statement is acquired before the transaction starts and released in finally after
    // it ends, so the compiled statement goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = deleteByChatIdStatement.acquire();
    database.beginTransaction();
    try {
      // SQL equality with NULL is never true, so a null chatId binds NULL, deletes nothing and
      // returns 0.
      if (chatId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, chatId);
      }
      // The number of rows removed, e.g. 3 when the chat held three pays.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByChatIdStatement.release(_stmt);
    }
  }

  /**
   * Same acquire, transaction and release order as deleteByChatId, filtered on msg_id instead.
   */
  @Override
  public int deleteByMsgId(final String msgId) {
    final SupportSQLiteStatement _stmt = deleteByMsgIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null msgId matches no row, since msg_id = NULL is never true in SQL, and the method then
      // returns 0.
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
      deleteByMsgIdStatement.release(_stmt);
    }
  }

  /**
   * Returns the Pay whose pay_id equals id, or null when none exists.
   */
  @Override
  public Pay getPayById(final String id) {
    // acquire takes a pooled query sized for one argument; release() in finally hands it back to
    // the pool, so _sql must not be touched after the method returns.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM pay WHERE pay_id = ?", 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns null.
    if (id == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, id);
    }
    // Runs without an explicit transaction. The finally block closes the Cursor and releases the
    // query on every path, including a throw from a column lookup.
    final Cursor _cursor = database.query(_sql);
    try {
      // Column positions are looked up once by name before any row is read; getColumnIndexOrThrow
      // throws if the result lacks a column, even when it holds no rows.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfPayId = _cursor.getColumnIndexOrThrow("pay_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfPayeeAmount = _cursor.getColumnIndexOrThrow("payeeAmount");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("deadline");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfAttachmentDesc = _cursor.getColumnIndexOrThrow("attachment_desc");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("pay_status");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("creatorDesc");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("creatorAvatar");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTaker = _cursor.getColumnIndexOrThrow("taker");
      final int _cursorIndexOfTakenAt = _cursor.getColumnIndexOrThrow("takenAt");
      final int _cursorIndexOfFinishedAt = _cursor.getColumnIndexOrThrow("finishedAt");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfTakerDesc = _cursor.getColumnIndexOrThrow("takerDesc");
      final int _cursorIndexOfTakerAvatar = _cursor.getColumnIndexOrThrow("takerAvatar");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfRecallStatus = _cursor.getColumnIndexOrThrow("recallStatus");
      final int _cursorIndexOfRecaller = _cursor.getColumnIndexOrThrow("recaller");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreatorType = _cursor.getColumnIndexOrThrow("creatorType");
      final int _cursorIndexOfPayeeType = _cursor.getColumnIndexOrThrow("payeeType");
      final int _cursorIndexOfTakerType = _cursor.getColumnIndexOrThrow("takerType");
      final int _cursorIndexOfAssignToType = _cursor.getColumnIndexOrThrow("assignToType");
      final Pay _result;
      // Only the first row is read. If several rows share the pay_id, which one comes back is not
      // fixed, since the query has no ORDER BY. With no rows the result is null rather than an
      // empty Pay.
      if(_cursor.moveToFirst()) {
        _result = new Pay();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result._id = _tmpId;
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.msgId = _tmpMsgId;
        final String _tmpPayId;
        _tmpPayId = _cursor.getString(_cursorIndexOfPayId);
        _result.payId = _tmpPayId;
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _result.chatId = _tmpChatId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.title = _tmpTitle;
        final String _tmpCondition;
        _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
        _result.condition = _tmpCondition;
        final String _tmpAmount;
        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        _result.amount = _tmpAmount;
        final String _tmpPayeeAmount;
        _tmpPayeeAmount = _cursor.getString(_cursorIndexOfPayeeAmount);
        _result.payeeAmount = _tmpPayeeAmount;
        final String _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getString(_cursorIndexOfTaxAmount);
        _result.taxAmount = _tmpTaxAmount;
        final long _tmpDeadline;
        _tmpDeadline = _cursor.getLong(_cursorIndexOfDeadline);
        _result.deadline = _tmpDeadline;
        final String _tmpAssignTo;
        _tmpAssignTo = _cursor.getString(_cursorIndexOfAssignTo);
        _result.assignTo = _tmpAssignTo;
        final String _tmpAttachments;
        _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
        _result.attachments = _tmpAttachments;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttachmentDesc);
        // attachment_desc is the one column converted on the way out, through parseAttachments,
        // mirroring toJson on write.
        _result.attachmentDesc = this.attachmentDescConverter.parseAttachments(_tmp);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _result.remark = _tmpRemark;
        final String _tmpPayStatus;
        _tmpPayStatus = _cursor.getString(_cursorIndexOfPayStatus);
        _result.payStatus = _tmpPayStatus;
        final String _tmpCreator;
        _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        _result.creator = _tmpCreator;
        final String _tmpCreatorDesc;
        _tmpCreatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _result.creatorDesc = _tmpCreatorDesc;
        final String _tmpCreatorAvatar;
        _tmpCreatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _result.creatorAvatar = _tmpCreatorAvatar;
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.createdAt = _tmpCreatedAt;
        final String _tmpTaker;
        _tmpTaker = _cursor.getString(_cursorIndexOfTaker);
        _result.taker = _tmpTaker;
        final long _tmpTakenAt;
        _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        _result.takenAt = _tmpTakenAt;
        final long _tmpFinishedAt;
        _tmpFinishedAt = _cursor.getLong(_cursorIndexOfFinishedAt);
        _result.finishedAt = _tmpFinishedAt;
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        _result.reason = _tmpReason;
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _result.channel = _tmpChannel;
        final String _tmpTakerDesc;
        _tmpTakerDesc = _cursor.getString(_cursorIndexOfTakerDesc);
        _result.takerDesc = _tmpTakerDesc;
        final String _tmpTakerAvatar;
        _tmpTakerAvatar = _cursor.getString(_cursorIndexOfTakerAvatar);
        _result.takerAvatar = _tmpTakerAvatar;
        final String _tmpAssignToDesc;
        _tmpAssignToDesc = _cursor.getString(_cursorIndexOfAssignToDesc);
        _result.assignToDesc = _tmpAssignToDesc;
        final String _tmpRecallStatus;
        _tmpRecallStatus = _cursor.getString(_cursorIndexOfRecallStatus);
        _result.recallStatus = _tmpRecallStatus;
        final String _tmpRecaller;
        _tmpRecaller = _cursor.getString(_cursorIndexOfRecaller);
        _result.recaller = _tmpRecaller;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.type = _tmpType;
        final String _tmpCreatorType;
        _tmpCreatorType = _cursor.getString(_cursorIndexOfCreatorType);
        _result.creatorType = _tmpCreatorType;
        final String _tmpPayeeType;
        _tmpPayeeType = _cursor.getString(_cursorIndexOfPayeeType);
        _result.payeeType = _tmpPayeeType;
        final String _tmpTakerType;
        _tmpTakerType = _cursor.getString(_cursorIndexOfTakerType);
        _result.takerType = _tmpTakerType;
        final String _tmpAssignToType;
        _tmpAssignToType = _cursor.getString(_cursorIndexOfAssignToType);
        _result.assignToType = _tmpAssignToType;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  /**
   * Returns every pay of one chat, newest first by createdAt.
   */
  @Override
  public List<Pay> getPaysByChatId(final String chatId) {
    // ORDER BY createdAt DESC: rows with createdAt 100, 300 and 200 come back as 300, 200, 100.
    // Rows with equal createdAt have no fixed order among themselves.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM pay WHERE chat_id = ? order by createdAt DESC", 1);
    int _argIndex = 1;
    // A null chatId matches no row and gives an empty list.
    if (chatId == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, chatId);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfPayId = _cursor.getColumnIndexOrThrow("pay_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfPayeeAmount = _cursor.getColumnIndexOrThrow("payeeAmount");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("deadline");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfAttachmentDesc = _cursor.getColumnIndexOrThrow("attachment_desc");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("pay_status");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("creatorDesc");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("creatorAvatar");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTaker = _cursor.getColumnIndexOrThrow("taker");
      final int _cursorIndexOfTakenAt = _cursor.getColumnIndexOrThrow("takenAt");
      final int _cursorIndexOfFinishedAt = _cursor.getColumnIndexOrThrow("finishedAt");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfTakerDesc = _cursor.getColumnIndexOrThrow("takerDesc");
      final int _cursorIndexOfTakerAvatar = _cursor.getColumnIndexOrThrow("takerAvatar");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfRecallStatus = _cursor.getColumnIndexOrThrow("recallStatus");
      final int _cursorIndexOfRecaller = _cursor.getColumnIndexOrThrow("recaller");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreatorType = _cursor.getColumnIndexOrThrow("creatorType");
      final int _cursorIndexOfPayeeType = _cursor.getColumnIndexOrThrow("payeeType");
      final int _cursorIndexOfTakerType = _cursor.getColumnIndexOrThrow("takerType");
      final int _cursorIndexOfAssignToType = _cursor.getColumnIndexOrThrow("assignToType");
      // Presized from the cursor's row count; a chat with no pays yields an empty list, never
      // null.
      final List<Pay> _result = new ArrayList<Pay>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0 and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final Pay _item;
        _item = new Pay();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item._id = _tmpId;
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.msgId = _tmpMsgId;
        final String _tmpPayId;
        _tmpPayId = _cursor.getString(_cursorIndexOfPayId);
        _item.payId = _tmpPayId;
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _item.chatId = _tmpChatId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpCondition;
        _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
        _item.condition = _tmpCondition;
        final String _tmpAmount;
        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        _item.amount = _tmpAmount;
        final String _tmpPayeeAmount;
        _tmpPayeeAmount = _cursor.getString(_cursorIndexOfPayeeAmount);
        _item.payeeAmount = _tmpPayeeAmount;
        final String _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getString(_cursorIndexOfTaxAmount);
        _item.taxAmount = _tmpTaxAmount;
        final long _tmpDeadline;
        _tmpDeadline = _cursor.getLong(_cursorIndexOfDeadline);
        _item.deadline = _tmpDeadline;
        final String _tmpAssignTo;
        _tmpAssignTo = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = _tmpAssignTo;
        final String _tmpAttachments;
        _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
        _item.attachments = _tmpAttachments;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttachmentDesc);
        // Each row's attachment_desc goes through the same parseAttachments call as in getPayById.
        _item.attachmentDesc = this.attachmentDescConverter.parseAttachments(_tmp);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.remark = _tmpRemark;
        final String _tmpPayStatus;
        _tmpPayStatus = _cursor.getString(_cursorIndexOfPayStatus);
        _item.payStatus = _tmpPayStatus;
        final String _tmpCreator;
        _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        _item.creator = _tmpCreator;
        final String _tmpCreatorDesc;
        _tmpCreatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.creatorDesc = _tmpCreatorDesc;
        final String _tmpCreatorAvatar;
        _tmpCreatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.creatorAvatar = _tmpCreatorAvatar;
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTaker;
        _tmpTaker = _cursor.getString(_cursorIndexOfTaker);
        _item.taker = _tmpTaker;
        final long _tmpTakenAt;
        _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        _item.takenAt = _tmpTakenAt;
        final long _tmpFinishedAt;
        _tmpFinishedAt = _cursor.getLong(_cursorIndexOfFinishedAt);
        _item.finishedAt = _tmpFinishedAt;
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        _item.reason = _tmpReason;
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _item.channel = _tmpChannel;
        final String _tmpTakerDesc;
        _tmpTakerDesc = _cursor.getString(_cursorIndexOfTakerDesc);
        _item.takerDesc = _tmpTakerDesc;
        final String _tmpTakerAvatar;
        _tmpTakerAvatar = _cursor.getString(_cursorIndexOfTakerAvatar);
        _item.takerAvatar = _tmpTakerAvatar;
        final String _tmpAssignToDesc;
        _tmpAssignToDesc = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = _tmpAssignToDesc;
        final String _tmpRecallStatus;
        _tmpRecallStatus = _cursor.getString(_cursorIndexOfRecallStatus);
        _item.recallStatus = _tmpRecallStatus;
        final String _tmpRecaller;
        _tmpRecaller = _cursor.getString(_cursorIndexOfRecaller);
        _item.recaller = _tmpRecaller;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmpCreatorType;
        _tmpCreatorType = _cursor.getString(_cursorIndexOfCreatorType);
        _item.creatorType = _tmpCreatorType;
        final String _tmpPayeeType;
        _tmpPayeeType = _cursor.getString(_cursorIndexOfPayeeType);
        _item.payeeType = _tmpPayeeType;
        final String _tmpTakerType;
        _tmpTakerType = _cursor.getString(_cursorIndexOfTakerType);
        _item.takerType = _tmpTakerType;
        final String _tmpAssignToType;
        _tmpAssignToType = _cursor.getString(_cursorIndexOfAssignToType);
        _item.assignToType = _tmpAssignToType;
        // Items are added in cursor order, so the list keeps the createdAt ordering of the query.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.release();
    }
  }

  /**
   * Returns every pay whose title or creator contains the keyword.
   */
  @Override
  public List<Pay> searchPays(final String keyword) {
    // '%'||?||'%' wraps the keyword in wildcards for a substring match, so keyword rent matches a
    // title such as Monthly Rent, because SQLite LIKE ignores ASCII letter case by default. A % or
    // _ inside the keyword also acts as a wildcard. The query has no ORDER BY, so row order is not
    // fixed.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM pay WHERE title like '%'||?||'%' or creator like '%'||?||'%'", 2);
    int _argIndex = 1;
    // The same keyword is bound twice, index 1 for title and index 2 for creator, matching the
    // count 2 given to acquire. A null keyword makes both patterns NULL, so nothing matches and
    // the list is empty; an empty keyword gives the pattern %% and matches every row whose title
    // or creator is not null.
    if (keyword == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = database.query(_sql);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfPayId = _cursor.getColumnIndexOrThrow("pay_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCondition = _cursor.getColumnIndexOrThrow("condition");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfPayeeAmount = _cursor.getColumnIndexOrThrow("payeeAmount");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("deadline");
      final int _cursorIndexOfAssignTo = _cursor.getColumnIndexOrThrow("assignTo");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfAttachmentDesc = _cursor.getColumnIndexOrThrow("attachment_desc");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("pay_status");
      final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
      final int _cursorIndexOfCreatorDesc = _cursor.getColumnIndexOrThrow("creatorDesc");
      final int _cursorIndexOfCreatorAvatar = _cursor.getColumnIndexOrThrow("creatorAvatar");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTaker = _cursor.getColumnIndexOrThrow("taker");
      final int _cursorIndexOfTakenAt = _cursor.getColumnIndexOrThrow("takenAt");
      final int _cursorIndexOfFinishedAt = _cursor.getColumnIndexOrThrow("finishedAt");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfTakerDesc = _cursor.getColumnIndexOrThrow("takerDesc");
      final int _cursorIndexOfTakerAvatar = _cursor.getColumnIndexOrThrow("takerAvatar");
      final int _cursorIndexOfAssignToDesc = _cursor.getColumnIndexOrThrow("assignToDesc");
      final int _cursorIndexOfRecallStatus = _cursor.getColumnIndexOrThrow("recallStatus");
      final int _cursorIndexOfRecaller = _cursor.getColumnIndexOrThrow("recaller");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreatorType = _cursor.getColumnIndexOrThrow("creatorType");
      final int _cursorIndexOfPayeeType = _cursor.getColumnIndexOrThrow("payeeType");
      final int _cursorIndexOfTakerType = _cursor.getColumnIndexOrThrow("takerType");
      final int _cursorIndexOfAssignToType = _cursor.getColumnIndexOrThrow("assignToType");
      // Presized from the cursor; a search with no hits returns an empty list.
      final List<Pay> _result = new ArrayList<Pay>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pay _item;
        _item = new Pay();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item._id = _tmpId;
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.msgId = _tmpMsgId;
        final String _tmpPayId;
        _tmpPayId = _cursor.getString(_cursorIndexOfPayId);
        _item.payId = _tmpPayId;
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _item.chatId = _tmpChatId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpCondition;
        _tmpCondition = _cursor.getString(_cursorIndexOfCondition);
        _item.condition = _tmpCondition;
        final String _tmpAmount;
        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        _item.amount = _tmpAmount;
        final String _tmpPayeeAmount;
        _tmpPayeeAmount = _cursor.getString(_cursorIndexOfPayeeAmount);
        _item.payeeAmount = _tmpPayeeAmount;
        final String _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getString(_cursorIndexOfTaxAmount);
        _item.taxAmount = _tmpTaxAmount;
        final long _tmpDeadline;
        _tmpDeadline = _cursor.getLong(_cursorIndexOfDeadline);
        _item.deadline = _tmpDeadline;
        final String _tmpAssignTo;
        _tmpAssignTo = _cursor.getString(_cursorIndexOfAssignTo);
        _item.assignTo = _tmpAssignTo;
        final String _tmpAttachments;
        _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
        _item.attachments = _tmpAttachments;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttachmentDesc);
        // Same decoding as the other two queries, so a change to the stored attachment text form
        // affects all three.
        _item.attachmentDesc = this.attachmentDescConverter.parseAttachments(_tmp);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.remark = _tmpRemark;
        final String _tmpPayStatus;
        _tmpPayStatus = _cursor.getString(_cursorIndexOfPayStatus);
        _item.payStatus = _tmpPayStatus;
        final String _tmpCreator;
        _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        _item.creator = _tmpCreator;
        final String _tmpCreatorDesc;
        _tmpCreatorDesc = _cursor.getString(_cursorIndexOfCreatorDesc);
        _item.creatorDesc = _tmpCreatorDesc;
        final String _tmpCreatorAvatar;
        _tmpCreatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        _item.creatorAvatar = _tmpCreatorAvatar;
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTaker;
        _tmpTaker = _cursor.getString(_cursorIndexOfTaker);
        _item.taker = _tmpTaker;
        final long _tmpTakenAt;
        _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        _item.takenAt = _tmpTakenAt;
        final long _tmpFinishedAt;
        _tmpFinishedAt = _cursor.getLong(_cursorIndexOfFinishedAt);
        _item.finishedAt = _tmpFinishedAt;
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        _item.reason = _tmpReason;
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _item.channel = _tmpChannel;
        final String _tmpTakerDesc;
        _tmpTakerDesc = _cursor.getString(_cursorIndexOfTakerDesc);
        _item.takerDesc = _tmpTakerDesc;
        final String _tmpTakerAvatar;
        _tmpTakerAvatar = _cursor.getString(_cursorIndexOfTakerAvatar);
        _item.takerAvatar = _tmpTakerAvatar;
        final String _tmpAssignToDesc;
        _tmpAssignToDesc = _cursor.getString(_cursorIndexOfAssignToDesc);
        _item.assignToDesc = _tmpAssignToDesc;
        final String _tmpRecallStatus;
        _tmpRecallStatus = _cursor.getString(_cursorIndexOfRecallStatus);
        _item.recallStatus = _tmpRecallStatus;
        final String _tmpRecaller;
        _tmpRecaller = _cursor.getString(_cursorIndexOfRecaller);
        _item.recaller = _tmpRecaller;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmpCreatorType;
        _tmpCreatorType = _cursor.getString(_cursorIndexOfCreatorType);
        _item.creatorType = _tmpCreatorType;
        final String _tmpPayeeType;
        _tmpPayeeType = _cursor.getString(_cursorIndexOfPayeeType);
        _item.payeeType = _tmpPayeeType;
        final String _tmpTakerType;
        _tmpTakerType = _cursor.getString(_cursorIndexOfTakerType);
        _item.takerType = _tmpTakerType;
        final String _tmpAssignToType;
        _tmpAssignToType = _cursor.getString(_cursorIndexOfAssignToType);
        _item.assignToType = _tmpAssignToType;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned even when reading a row throws.
      _cursor.close();
      _sql.release();
    }
  }
}
