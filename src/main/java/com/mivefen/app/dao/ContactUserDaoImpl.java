/*
 * Stores and reads ContactUser records in the SQLite table contact through Room. The constructor
 * builds three entity adapters (insert, delete, update) and two reusable single-statement writers,
 * all tied to the one RoomDatabase, and each public method runs one of them or a one-off query.
 * Every write runs in its own transaction, which commits only if the statement returns without
 * throwing, so a failed write leaves the table unchanged. Reads bind their arguments, turn each
 * cursor row into a new ContactUser, and close the cursor and release the query in a finally
 * block. The fourteen columns keep one fixed order, which the SQL strings, the bind methods and
 * the ContactUser constructor calls must all follow.
 */
package com.mivefen.app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivefen.app.bean.ContactUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance keeps its compiled statements for its whole life, so one instance should be reused
 * for a given database rather than built for each call.
 */
public final class ContactUserDaoImpl implements ContactUserDao {
    /**
     * Holds the connection, which every adapter, statement, transaction and query in this class
     * goes through.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole ContactUser with INSERT OR REPLACE, so a row that hits a unique constraint
     * replaces the row already stored.
     */
    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites all fourteen columns of the row whose uid matches the passed ContactUser.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Shared statements compile their SQL once and hand out the same statement object, so each
     * acquire must be paired with a release.
     */
    private final SharedSQLiteStatement updateBlacklistStatement;

    private final SharedSQLiteStatement deleteByUidStatement;

    public ContactUserDaoImpl(RoomDatabase database) {
        this.database = database;
        // Placeholder n in the query below takes the nth column in its list, so the bind method
        // must fill the slots in exactly that order: uid in 1 through cancelable in 14.
        this.insertionAdapter = new EntityInsertionAdapter<ContactUser>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `contact`(`uid`,`name`,`userType`,`pinyin`,`note_name`,`number`,`desc`,`calling_card`,`phone_number`,`black_list`,`status`,`avatar`,`updatedAt`,`cancelable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContactUser value) {
                // Each object column is bound as SQL NULL when its getter returns null, because
                // binding a null string would throw instead of storing NULL.
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getUserType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserType());
                }
                if (value.getPinyin() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPinyin());
                }
                if (value.getNoteName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNoteName());
                }
                if (value.getNumber() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNumber());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDesc());
                }
                if (value.getCallingCard() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCallingCard());
                }
                if (value.getPhoneNumber() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPhoneNumber());
                }
                // blacklist, updatedAt and cancelable come from primitive getters, so they are
                // bound with bindLong and need no null check.
                stmt.bindLong(10, value.getBlacklist());
                if (value.getStatus() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStatus());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAvatar());
                }
                stmt.bindLong(13, value.getUpdatedAt());
                stmt.bindLong(14, value.getCancelable());
            }
        };
        // The delete key is the uid alone, and every other field of the passed ContactUser is
        // ignored.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ContactUser>(database) {
            @Override
            public String createQuery() {
                // If uid is null, uid = NULL is never true in SQL, so no row is deleted.
                return "DELETE FROM `contact` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContactUser value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
            }
        };
        // Has the same fourteen slots as the insert adapter, plus a fifteenth for the WHERE
        // clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactUser>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw and undo only this statement, so the
                // caller's transaction is never marked successful and nothing is committed.
                return "UPDATE OR ABORT `contact` SET `uid` = ?,`name` = ?,`userType` = ?,`pinyin` = ?,`note_name` = ?,`number` = ?,`desc` = ?,`calling_card` = ?,`phone_number` = ?,`black_list` = ?,`status` = ?,`avatar` = ?,`updatedAt` = ?,`cancelable` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContactUser value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getUserType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserType());
                }
                if (value.getPinyin() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPinyin());
                }
                if (value.getNoteName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNoteName());
                }
                if (value.getNumber() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNumber());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDesc());
                }
                if (value.getCallingCard() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCallingCard());
                }
                if (value.getPhoneNumber() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPhoneNumber());
                }
                stmt.bindLong(10, value.getBlacklist());
                if (value.getStatus() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStatus());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAvatar());
                }
                stmt.bindLong(13, value.getUpdatedAt());
                stmt.bindLong(14, value.getCancelable());
                // Slot 15 takes the same uid as slot 1, so the row is found by its current uid and
                // its key is written back unchanged. A ContactUser with a null uid matches no row.
                if (value.getUid() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getUid());
                }
            }
        };
        // Changes only black_list for one uid and leaves every other column as it is.
        this.updateBlacklistStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE contact SET  black_list=? WHERE uid=?";
                return _query;
            }
        };
        // Deletes by a bare uid string, so the caller needs no ContactUser object.
        this.deleteByUidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM contact WHERE uid = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the SQLite rowid of the written row. With INSERT OR REPLACE, a conflicting row is
     * deleted first and a new row is written in its place.
     */
    @Override
    public long insert(ContactUser users) {
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(users);
            // This call is skipped if the insert throws, and endTransaction then rolls back.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * All rows go in through one transaction, so if any row fails, the rows already inserted by
     * this call are rolled back as well. The returned ids follow the order of users.
     */
    @Override
    public List<Long> insertAll(List<ContactUser> users) {
        database.beginTransaction();
        try {
            List<Long> _result = insertionAdapter.insertAndReturnIdsList(users);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed: 1 if a row with that uid exists, 0 if not. _total starts
     * at 0 and takes the adapter's count.
     */
    @Override
    public int update(ContactUser users) {
        int _total = 0;
        database.beginTransaction();
        try {
            // handle binds the entity into the shared update statement and returns the count of
            // rows the UPDATE touched.
            _total += updateAdapter.handle(users);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateBlacklistFlag(String id, int flag) {
        // The statement is taken before the transaction opens and is handed back in finally, so it
        // is returned even if binding or execution throws.
        final SupportSQLiteStatement _stmt = updateBlacklistStatement.acquire();
        database.beginTransaction();
        try {
            // flag is stored as given in black_list. findFollowed treats only 0 as not blacklisted, so
            // any other value, 2 or -1 included, hides the contact there.
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, flag);
            _argIndex = 2;
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            // Returns the number of rows changed, so 0 means no contact has that id.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // The statement is released after endTransaction, so the next acquire can reuse the
            // compiled statement.
            updateBlacklistStatement.release(_stmt);
        }
    }

    /**
     * Removes the row with this uid and returns how many rows went, 0 or 1 when uid is unique. A
     * null id deletes nothing.
     */
    @Override
    public int deleteById(String id) {
        final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteByUidStatement.release(_stmt);
        }
    }

    // Followed contacts that are not blacklisted.
    @Override
    public List<ContactUser> findFollowed() {
        // LIKE without wildcards works as an equality test that ignores ASCII case, so a status of
        // Followed also matches. Example: status followed with black_list 0 is returned, but the
        // same row with black_list 1 is not.
        final String _sql = "SELECT * FROM contact where status like 'followed' and black_list = 0";
        // The second argument is the number of placeholders, here none. The pooled query object
        // must go back through release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Reads run outside any transaction, unlike the writes in this class.
        final Cursor _cursor = database.query(_statement);
        try {
            // Column positions are looked up once, before the loop. If a column is missing,
            // getColumnIndexOrThrow throws before any row is read.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
            final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            final int _cursorIndexOfNoteName = _cursor.getColumnIndexOrThrow("note_name");
            final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfCallingCard = _cursor.getColumnIndexOrThrow("calling_card");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            final int _cursorIndexOfBlacklist = _cursor.getColumnIndexOrThrow("black_list");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfCancelable = _cursor.getColumnIndexOrThrow("cancelable");
            // The list is sized from the row count, and an empty result gives an empty list, never
            // null.
            final List<ContactUser> _result = new ArrayList<ContactUser>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ContactUser _item;
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpUserType;
                _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
                final String _tmpPinyin;
                _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
                final String _tmpNoteName;
                _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
                final String _tmpNumber;
                _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                final String _tmpCallingCard;
                _tmpCallingCard = _cursor.getString(_cursorIndexOfCallingCard);
                final String _tmpPhoneNumber;
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                final int _tmpBlacklist;
                _tmpBlacklist = _cursor.getInt(_cursorIndexOfBlacklist);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final int _tmpCancelable;
                _tmpCancelable = _cursor.getInt(_cursorIndexOfCancelable);
                // Constructor arguments follow the fourteen-column order, so a new column must be
                // added here and in both bind methods, in the same position.
                _item = new ContactUser(_tmpUid,_tmpName,_tmpUserType,_tmpPinyin,_tmpNoteName,_tmpNumber,_tmpDesc,_tmpCallingCard,_tmpPhoneNumber,_tmpBlacklist,_tmpStatus,_tmpAvatar,_tmpUpdatedAt,_tmpCancelable);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, and both happen
            // even if a row read throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no row has this uid, and also when id is null, because uid = NULL never
     * matches.
     */
    @Override
    public ContactUser findById(String id) {
        final String _sql = "SELECT * FROM contact WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
            final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            final int _cursorIndexOfNoteName = _cursor.getColumnIndexOrThrow("note_name");
            final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfCallingCard = _cursor.getColumnIndexOrThrow("calling_card");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            final int _cursorIndexOfBlacklist = _cursor.getColumnIndexOrThrow("black_list");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfCancelable = _cursor.getColumnIndexOrThrow("cancelable");
            final ContactUser _result;
            // Only the first row is read. If more than one row matched, the rest are ignored.
            if(_cursor.moveToFirst()) {
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpUserType;
                _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
                final String _tmpPinyin;
                _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
                final String _tmpNoteName;
                _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
                final String _tmpNumber;
                _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                final String _tmpCallingCard;
                _tmpCallingCard = _cursor.getString(_cursorIndexOfCallingCard);
                final String _tmpPhoneNumber;
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                final int _tmpBlacklist;
                _tmpBlacklist = _cursor.getInt(_cursorIndexOfBlacklist);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final int _tmpCancelable;
                _tmpCancelable = _cursor.getInt(_cursorIndexOfCancelable);
                _result = new ContactUser(_tmpUid,_tmpName,_tmpUserType,_tmpPinyin,_tmpNoteName,_tmpNumber,_tmpDesc,_tmpCallingCard,_tmpPhoneNumber,_tmpBlacklist,_tmpStatus,_tmpAvatar,_tmpUpdatedAt,_tmpCancelable);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Contacts whose name or note name contains the given text.
    @Override
    public List<ContactUser> searchByName(String name) {
        // The input is wrapped in percent signs on both sides, so name an matches Brian in name or
        // Anna in note_name. Any percent sign or underscore in the input also acts as a wildcard.
        // A null input makes each pattern NULL, so no row matches.
        final String _sql = "SELECT * FROM contact WHERE name like '%' ||?|| '%' OR note_name like  '%'||?||'%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // The same text fills the second placeholder, because the query tests name and note_name
        // separately.
        _argIndex = 2;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // Rows that match on both columns come back once, because OR filters a single scan of the
        // table.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
            final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            final int _cursorIndexOfNoteName = _cursor.getColumnIndexOrThrow("note_name");
            final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfCallingCard = _cursor.getColumnIndexOrThrow("calling_card");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            final int _cursorIndexOfBlacklist = _cursor.getColumnIndexOrThrow("black_list");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfCancelable = _cursor.getColumnIndexOrThrow("cancelable");
            final List<ContactUser> _result = new ArrayList<ContactUser>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ContactUser _item;
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpUserType;
                _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
                final String _tmpPinyin;
                _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
                final String _tmpNoteName;
                _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
                final String _tmpNumber;
                _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                final String _tmpCallingCard;
                _tmpCallingCard = _cursor.getString(_cursorIndexOfCallingCard);
                final String _tmpPhoneNumber;
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                final int _tmpBlacklist;
                _tmpBlacklist = _cursor.getInt(_cursorIndexOfBlacklist);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final int _tmpCancelable;
                _tmpCancelable = _cursor.getInt(_cursorIndexOfCancelable);
                _item = new ContactUser(_tmpUid,_tmpName,_tmpUserType,_tmpPinyin,_tmpNoteName,_tmpNumber,_tmpDesc,_tmpCallingCard,_tmpPhoneNumber,_tmpBlacklist,_tmpStatus,_tmpAvatar,_tmpUpdatedAt,_tmpCancelable);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Contacts with the given phone number.
    @Override
    public List<ContactUser> findByPhoneNumber(String phoneNumber) {
        // phone_number must equal the argument exactly, with no wildcard or case folding. A null
        // phoneNumber matches nothing and gives an empty list.
        final String _sql = "SELECT * FROM contact WHERE phone_number = ?";
        // One placeholder, filled with the phone number or with NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (phoneNumber == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, phoneNumber);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
            final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            final int _cursorIndexOfNoteName = _cursor.getColumnIndexOrThrow("note_name");
            final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfCallingCard = _cursor.getColumnIndexOrThrow("calling_card");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            final int _cursorIndexOfBlacklist = _cursor.getColumnIndexOrThrow("black_list");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfCancelable = _cursor.getColumnIndexOrThrow("cancelable");
            // Several contacts may share one phone number, so the result is a list rather than a
            // single row.
            final List<ContactUser> _result = new ArrayList<ContactUser>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ContactUser _item;
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpUserType;
                _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
                final String _tmpPinyin;
                _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
                final String _tmpNoteName;
                _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
                final String _tmpNumber;
                _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                final String _tmpCallingCard;
                _tmpCallingCard = _cursor.getString(_cursorIndexOfCallingCard);
                final String _tmpPhoneNumber;
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                final int _tmpBlacklist;
                _tmpBlacklist = _cursor.getInt(_cursorIndexOfBlacklist);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final int _tmpCancelable;
                _tmpCancelable = _cursor.getInt(_cursorIndexOfCancelable);
                // Each row becomes its own ContactUser, so the list's objects share no state with
                // one another.
                _item = new ContactUser(_tmpUid,_tmpName,_tmpUserType,_tmpPinyin,_tmpNoteName,_tmpNumber,_tmpDesc,_tmpCallingCard,_tmpPhoneNumber,_tmpBlacklist,_tmpStatus,_tmpAvatar,_tmpUpdatedAt,_tmpCancelable);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query goes back only after the cursor is closed, which keeps its bound
            // argument alive for the whole read.
            _statement.release();
        }
    }
}
