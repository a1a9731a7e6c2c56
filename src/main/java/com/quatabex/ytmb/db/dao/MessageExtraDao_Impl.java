package com.quatabex.ytmb.db.dao;

import android.database.Cursor;

import androidx.room.b;
import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m;
import androidx.sqlite.db.f_2;

import com.quatabex.ytmb.db.Entity.MessageExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps MessageExtra fields to columns one to one, except that the IMUser_id field lives in the Id
 * column. This applies to the insert, the delete and both queries alike.
 */
public final class MessageExtraDao_Impl implements MessageExtraDao {
  private final j_2 __db;

  private final c_2<MessageExtra> __insertionAdapterOfMessageExtra;

  private final b<MessageExtra> __deletionAdapterOfMessageExtra;

  public MessageExtraDao_Impl(j_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageExtra = new c_2<MessageExtra>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders are bound by position in bind(). Adding or reordering a column needs
        // matching changes there and in both readers below. OR REPLACE overwrites a conflicting
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `MessageExtra` (`BusiPlatform`,`BusiUserCode`,`BusiBillCode`,`BusiBillType`,`BusiProductCode`,`BusiEnterpriseCode`,`BusiShopCode`,`IMUser_name`,`Id`,`IMUser_TargetUserId`,`IMUser_headimage`,`msgContent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, MessageExtra value) {
        if (value.BusiPlatform == null) {
          stmt.e(1);
        } else {
          stmt.a(1, value.BusiPlatform);
        }
        if (value.BusiUserCode == null) {
          stmt.e(2);
        } else {
          stmt.a(2, value.BusiUserCode);
        }
        if (value.BusiBillCode == null) {
          stmt.e(3);
        } else {
          stmt.a(3, value.BusiBillCode);
        }
        if (value.BusiBillType == null) {
          stmt.e(4);
        } else {
          stmt.a(4, value.BusiBillType);
        }
        if (value.BusiProductCode == null) {
          stmt.e(5);
        } else {
          stmt.a(5, value.BusiProductCode);
        }
        if (value.BusiEnterpriseCode == null) {
          stmt.e(6);
        } else {
          stmt.a(6, value.BusiEnterpriseCode);
        }
        if (value.BusiShopCode == null) {
          stmt.e(7);
        } else {
          stmt.a(7, value.BusiShopCode);
        }
        if (value.IMUser_name == null) {
          stmt.e(8);
        } else {
          stmt.a(8, value.IMUser_name);
        }
        // IMUser_id is stored in the Id column
        if (value.IMUser_id == null) {
          stmt.e(9);
        } else {
          stmt.a(9, value.IMUser_id);
        }
        if (value.IMUser_TargetUserId == null) {
          stmt.e(10);
        } else {
          stmt.a(10, value.IMUser_TargetUserId);
        }
        if (value.IMUser_headimage == null) {
          stmt.e(11);
        } else {
          stmt.a(11, value.IMUser_headimage);
        }
        if (value.msgContent == null) {
          stmt.e(12);
        } else {
          stmt.a(12, value.msgContent);
        }
      }
    };
    this.__deletionAdapterOfMessageExtra = new b<MessageExtra>(__db) {
      @Override
      public String createQuery() {
        // Only IMUser_id selects the row to delete, and every other field of the passed object is
        // ignored. A null IMUser_id matches no row, because = never matches NULL.
        return "DELETE FROM `MessageExtra` WHERE `Id` = ?";
      }

      @Override
      public void bind(f_2 stmt, MessageExtra value) {
        if (value.IMUser_id == null) {
          stmt.e(1);
        } else {
          stmt.a(1, value.IMUser_id);
        }
      }
    };
  }

  @Override
  public void addMessageExtra(MessageExtra messageExtra) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back.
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
      // The deletion is committed only if this call returns normally. Otherwise endTransaction
      // rolls it back.
      __deletionAdapterOfMessageExtra.handle(messageExtra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MessageExtra queryMessageExtraById(String id) {
    // Returns null when no row has this Id. That includes a null id, since = never matches NULL.
    final String _sql = "select * FROM MessageExtra WHERE Id = ?";
    final m _statement = m.i(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.e(_argIndex);
    } else {
      _statement.a(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    MessageExtra _result = null;
    final Cursor _cursor = androidx.room.s.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBusiPlatform = androidx.room.s.b.b(_cursor, "BusiPlatform");
      final int _cursorIndexOfBusiUserCode = androidx.room.s.b.b(_cursor, "BusiUserCode");
      final int _cursorIndexOfBusiBillCode = androidx.room.s.b.b(_cursor, "BusiBillCode");
      final int _cursorIndexOfBusiBillType = androidx.room.s.b.b(_cursor, "BusiBillType");
      final int _cursorIndexOfBusiProductCode = androidx.room.s.b.b(_cursor, "BusiProductCode");
      final int _cursorIndexOfBusiEnterpriseCode = androidx.room.s.b.b(_cursor, "BusiEnterpriseCode");
      final int _cursorIndexOfBusiShopCode = androidx.room.s.b.b(_cursor, "BusiShopCode");
      final int _cursorIndexOfIMUserName = androidx.room.s.b.b(_cursor, "IMUser_name");
      // The Id column is read back into IMUser_id, mirroring the insert binding.
      final int _cursorIndexOfIMUserId = androidx.room.s.b.b(_cursor, "Id");
      final int _cursorIndexOfIMUserTargetUserId = androidx.room.s.b.b(_cursor, "IMUser_TargetUserId");
      final int _cursorIndexOfIMUserHeadimage = androidx.room.s.b.b(_cursor, "IMUser_headimage");
      final int _cursorIndexOfMsgContent = androidx.room.s.b.b(_cursor, "msgContent");
      // Only the first row is mapped. Any further rows with the same Id are ignored, and with no
      // row the result stays null.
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
      _cursor.close();
      _statement.B();
    }
  }

  @Override
  public List<MessageExtra> queryMessageExtraList() {
    final String _sql = "select * FROM MessageExtra";
    final m _statement = m.i(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.s.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBusiPlatform = androidx.room.s.b.b(_cursor, "BusiPlatform");
      final int _cursorIndexOfBusiUserCode = androidx.room.s.b.b(_cursor, "BusiUserCode");
      final int _cursorIndexOfBusiBillCode = androidx.room.s.b.b(_cursor, "BusiBillCode");
      final int _cursorIndexOfBusiBillType = androidx.room.s.b.b(_cursor, "BusiBillType");
      final int _cursorIndexOfBusiProductCode = androidx.room.s.b.b(_cursor, "BusiProductCode");
      final int _cursorIndexOfBusiEnterpriseCode = androidx.room.s.b.b(_cursor, "BusiEnterpriseCode");
      final int _cursorIndexOfBusiShopCode = androidx.room.s.b.b(_cursor, "BusiShopCode");
      final int _cursorIndexOfIMUserName = androidx.room.s.b.b(_cursor, "IMUser_name");
      final int _cursorIndexOfIMUserId = androidx.room.s.b.b(_cursor, "Id");
      final int _cursorIndexOfIMUserTargetUserId = androidx.room.s.b.b(_cursor, "IMUser_TargetUserId");
      final int _cursorIndexOfIMUserHeadimage = androidx.room.s.b.b(_cursor, "IMUser_headimage");
      final int _cursorIndexOfMsgContent = androidx.room.s.b.b(_cursor, "msgContent");
      // Presized to the row count. An empty table gives an empty list rather than null.
      final List<MessageExtra> _result = new ArrayList<MessageExtra>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageExtra _item;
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
      // Released on every path, so the cursor does not leak if a getString call throws.
      _cursor.close();
      _statement.B();
    }
  }
}
