/*
 * Maps Address objects to rows of the `address` table through Room's statement adapters. The
 * constructor builds one insert, one delete and one update adapter, each owning its SQL text and
 * binding the Address fields by position. Each write method runs one adapter call inside a
 * transaction that is marked successful only after the call returns, so an exception makes
 * endTransaction roll the write back. findById runs a one-argument query and copies the first row
 * onto a new Address, or returns null when nothing matches.
 */
package com.mivefen.app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivefen.app.bean.Address;

import java.util.List;

public final class AddressDaoImpl implements AddressDao {
  private final RoomDatabase database;

  /**
   * The INSERT OR REPLACE text means that a row hitting a unique or primary key conflict is
   * replaced rather than making the insert fail.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public AddressDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Address>(database) {
      @Override
      public String createQuery() {
        // The nine placeholders follow the column list, so bind must fill positions 1 to 9 in
        // exactly this order.
        return "INSERT OR REPLACE INTO `address`(`id`,`name`,`mobile`,`province`,`city`,`area`,`address`,`postalCode`,`isDefault`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Address value) {
        // Every string field gets an explicit NULL when it is null, so absent values are stored as
        // SQL NULL.
        if (value.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.id);
        }
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.mobile == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.mobile);
        }
        if (value.province == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.province);
        }
        if (value.city == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.city);
        }
        if (value.area == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.area);
        }
        if (value.address == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.address);
        }
        if (value.postalCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.postalCode);
        }
        // isDefault has no null check and is bound as a number; findById reads it back with
        // getInt.
        statement.bindLong(9, value.isDefault);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Address>(database) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete, so the other fields of the passed Address are
        // ignored; a null id binds NULL, and `id = NULL` matches no row in SQL.
        return "DELETE FROM `address` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Address value) {
        if (value.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.id);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Address>(database) {
      @Override
      public String createQuery() {
        // The SET list rewrites id with the same value used in WHERE, so the key stays unchanged;
        // OR ABORT stops the statement on a constraint violation.
        return "UPDATE OR ABORT `address` SET `id` = ?,`name` = ?,`mobile` = ?,`province` = ?,`city` = ?,`area` = ?,`address` = ?,`postalCode` = ?,`isDefault` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Address value) {
        if (value.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.id);
        }
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.mobile == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.mobile);
        }
        if (value.province == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.province);
        }
        if (value.city == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.city);
        }
        if (value.area == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.area);
        }
        if (value.address == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.address);
        }
        if (value.postalCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.postalCode);
        }
        statement.bindLong(9, value.isDefault);
        // Parameter 10 is the id in the WHERE clause
        if (value.id == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.id);
        }
      }
    };
  }

  @Override
  public long insert(Address address) {
    database.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the inserted row, not the string id field
      // of the Address.
      long _result = insertionAdapter.insertAndReturnId(address);
      // If the adapter throws, this line is skipped and the finally block's endTransaction rolls
      // back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Address> addresses) {
    database.beginTransaction();
    try {
      // All addresses go in one transaction, so a failure on any one of them undoes the whole
      // batch; the returned row ids follow the input order.
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(addresses);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(Address address) {
    database.beginTransaction();
    try {
      // _total counts the rows that handle reports as deleted, which is 0 when no row has the id.
      int _total = 0;
      _total += deletionAdapter.handle(address);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(Address address) {
    database.beginTransaction();
    try {
      int _total = 0;
      // The result is the number of rows changed, 0 when no stored row carries this address's id.
      _total += updateAdapter.handle(address);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Address findById(String id) {
    final String _sql = "SELECT * FROM address WHERE id = ?";
    // acquire hands out a pooled query sized for one argument, which must be returned with release
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Each column index is resolved by name once, before any row is read; getColumnIndexOrThrow
      // fails if the table lacks that column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfPostalCode = _cursor.getColumnIndexOrThrow("postalCode");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final Address _result;
      // Only the first row is read, so an empty result gives null and any further rows with the
      // same id are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Address();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.mobile = _cursor.getString(_cursorIndexOfMobile);
        _result.province = _cursor.getString(_cursorIndexOfProvince);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        _result.area = _cursor.getString(_cursorIndexOfArea);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.postalCode = _cursor.getString(_cursorIndexOfPostalCode);
        _result.isDefault = _cursor.getInt(_cursorIndexOfIsDefault);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
