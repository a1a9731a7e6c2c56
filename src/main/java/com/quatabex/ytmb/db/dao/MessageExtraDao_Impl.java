/*
 * Stores MessageExtra objects in the MessageExtra table and reads them back, through a Room
 * database handle. The constructor prepares an insert that overwrites a conflicting row, and a
 * delete that matches on the Id column alone. That column holds the object's IMUser_id field.
 * addMessageExtra and deleteMessageExtra each wrap their adapter call in a transaction. The two
 * queries copy the twelve columns of each cursor row into the public fields of a new object.
 * Delete and single lookup both key on Id, so an object must carry the IMUser_id it was stored
 * with to be found or removed.
 */
package com.quatabex.ytmb.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatabex.ytmb.db.Entity.MessageExtra;

import java.util.ArrayList;
import java.util.List;

public final class MessageExtraDao_Impl implements MessageExtraDao {
  private final RoomDatabase __db;

  /**
   * Writes one MessageExtra per call; the twelve placeholders are filled in the column list order,
   * so adding or moving a column means updating the query and every bind index together.
   */
  private final EntityInsertionAdapter<MessageExtra> __insertionAdapterOfMessageExtra;

  /**
   * Used only for deleting; it reads just IMUser_id from the object, so the other fields play no
   * part in choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<MessageExtra> __deletionAdapterOfMessageExtra;

  public MessageExtraDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageExtra = new EntityInsertionAdapter<MessageExtra>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert that conflicts on a key or unique constraint overwrite
        // the earlier row rather than fail.
        return "INSERT OR REPLACE INTO `MessageExtra` (`BusiPlatform`,`BusiUserCode`,`BusiBillCode`,`BusiBillType`,`BusiProductCode`,`BusiEnterpriseCode`,`BusiShopCode`,`IMUser_name`,`Id`,`IMUser_TargetUserId`,`IMUser_headimage`,`msgContent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageExtra value) {
        // Every text field follows the same rule: a null field is bound as SQL NULL, any other
        // value as a string at its fixed position.
        if (value.BusiPlatform == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.BusiPlatform);
        }
        if (value.BusiUserCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.BusiUserCode);
        }
        if (value.BusiBillCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.BusiBillCode);
        }
        if (value.BusiBillType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.BusiBillType);
        }
        if (value.BusiProductCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.BusiProductCode);
        }
        if (value.BusiEnterpriseCode == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.BusiEnterpriseCode);
        }
        if (value.BusiShopCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.BusiShopCode);
        }
        if (value.IMUser_name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.IMUser_name);
        }
        // IMUser_id is stored in the Id column
        if (value.IMUser_id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.IMUser_id);
        }
        if (value.IMUser_TargetUserId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.IMUser_TargetUserId);
        }
        if (value.IMUser_headimage == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.IMUser_headimage);
        }
        if (value.msgContent == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.msgContent);
        }
      }
    };
    this.__deletionAdapterOfMessageExtra = new EntityDeletionOrUpdateAdapter<MessageExtra>(__db) {
      @Override
      public String createQuery() {
        // The row is chosen by Id alone; a null IMUser_id is bound as NULL, and since NULL = NULL
        // is not true in SQL, no row is deleted.
        return "DELETE FROM `MessageExtra` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageExtra value) {
        if (value.IMUser_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.IMUser_id);
        }
      }
    };
  }

  @Override
  public void addMessageExtra(MessageExtra messageExtra) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, the transaction is not marked successful and endTransaction rolls it
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageExtra.insert(messageExtra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageExtra(MessageExtra messageExtra) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the delete for this one object and returns the number of rows removed. That
      // count is dropped here, so a caller cannot tell whether a matching row existed.
      __deletionAdapterOfMessageExtra.handle(messageExtra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MessageExtra queryMessageExtraById(String id) {
    // Looks up a single record by the Id column, which is where IMUser_id is stored on insert.
    final String _sql = "select * FROM MessageExtra WHERE Id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Stays null when no row matches, so callers receive null rather than an empty object.
    MessageExtra _result = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBusiPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiPlatform");
      final int _cursorIndexOfBusiUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiUserCode");
      final int _cursorIndexOfBusiBillCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiBillCode");
      final int _cursorIndexOfBusiBillType = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiBillType");
      final int _cursorIndexOfBusiProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiProductCode");
      final int _cursorIndexOfBusiEnterpriseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiEnterpriseCode");
      final int _cursorIndexOfBusiShopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiShopCode");
      final int _cursorIndexOfIMUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "IMUser_name");
      // The Id column is read into IMUser_id, mirroring the insert, which writes IMUser_id into
      // Id.
      final int _cursorIndexOfIMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfIMUserTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "IMUser_TargetUserId");
      final int _cursorIndexOfIMUserHeadimage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMUser_headimage");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      // Only the first row is mapped; if several rows shared an Id, the rest would be ignored.
      if (_cursor.moveToFirst()) {
        _result = new MessageExtra();
        _result.BusiPlatform = _cursor.getString(_cursorIndexOfBusiPlatform);
        _result.BusiUserCode = _cursor.getString(_cursorIndexOfBusiUserCode);
        _result.BusiBillCode = _cursor.getString(_cursorIndexOfBusiBillCode);
        _result.BusiBillType = _cursor.getString(_cursorIndexOfBusiBillType);
        _result.BusiProductCode = _cursor.getString(_cursorIndexOfBusiProductCode);
        _result.BusiEnterpriseCode = _cursor.getString(_cursorIndexOfBusiEnterpriseCode);
        _result.BusiShopCode = _cursor.getString(_cursorIndexOfBusiShopCode);
        _result.IMUser_name = _cursor.getString(_cursorIndexOfIMUserName);
        _result.IMUser_id = _cursor.getString(_cursorIndexOfIMUserId);
        _result.IMUser_TargetUserId = _cursor.getString(_cursorIndexOfIMUserTargetUserId);
        _result.IMUser_headimage = _cursor.getString(_cursorIndexOfIMUserHeadimage);
        _result.msgContent = _cursor.getString(_cursorIndexOfMsgContent);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageExtra> queryMessageExtraList() {
    // Returns the whole table with no ORDER BY, so the list order is whatever SQLite produces.
    final String _sql = "select * FROM MessageExtra";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBusiPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiPlatform");
      final int _cursorIndexOfBusiUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiUserCode");
      final int _cursorIndexOfBusiBillCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiBillCode");
      final int _cursorIndexOfBusiBillType = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiBillType");
      final int _cursorIndexOfBusiProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiProductCode");
      final int _cursorIndexOfBusiEnterpriseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiEnterpriseCode");
      final int _cursorIndexOfBusiShopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "BusiShopCode");
      final int _cursorIndexOfIMUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "IMUser_name");
      final int _cursorIndexOfIMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfIMUserTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "IMUser_TargetUserId");
      final int _cursorIndexOfIMUserHeadimage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMUser_headimage");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<MessageExtra> _result = new ArrayList<MessageExtra>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageExtra _item;
        // A fresh object per row is filled field by field, so each list element is independent of
        // the cursor once the loop moves on.
        _item = new MessageExtra();
        _item.BusiPlatform = _cursor.getString(_cursorIndexOfBusiPlatform);
        _item.BusiUserCode = _cursor.getString(_cursorIndexOfBusiUserCode);
        _item.BusiBillCode = _cursor.getString(_cursorIndexOfBusiBillCode);
        _item.BusiBillType = _cursor.getString(_cursorIndexOfBusiBillType);
        _item.BusiProductCode = _cursor.getString(_cursorIndexOfBusiProductCode);
        _item.BusiEnterpriseCode = _cursor.getString(_cursorIndexOfBusiEnterpriseCode);
        _item.BusiShopCode = _cursor.getString(_cursorIndexOfBusiShopCode);
        _item.IMUser_name = _cursor.getString(_cursorIndexOfIMUserName);
        _item.IMUser_id = _cursor.getString(_cursorIndexOfIMUserId);
        _item.IMUser_TargetUserId = _cursor.getString(_cursorIndexOfIMUserTargetUserId);
        _item.IMUser_headimage = _cursor.getString(_cursorIndexOfIMUserHeadimage);
        _item.msgContent = _cursor.getString(_cursorIndexOfMsgContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exception, so the cursor never stays open after the method
      // ends.
      _cursor.close();
      _statement.release();
    }
  }
}
