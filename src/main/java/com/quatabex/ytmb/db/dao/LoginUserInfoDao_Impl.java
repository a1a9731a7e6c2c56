/*
 * Saves login records to the LoginUserInfo table and reads them back, through a Room database
 * handle passed in by the caller. The constructor builds two reusable statements once. The first
 * is an insert that overwrites a conflicting row. The second is a delete keyed on enterprise
 * domain plus user code. Each write runs in its own transaction on the shared database, and the
 * two reads turn every cursor row into a new LoginUserInfo. Every method first asserts it is not
 * inside a suspending transaction, and any statement or cursor it acquires is released in a
 * finally block.
 */
package com.quatabex.ytmb.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatabex.ytmb.db.Entity.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

public final class LoginUserInfoDao_Impl implements LoginUserInfoDao {
  private final RoomDatabase __db;

  /**
   * Binds one LoginUserInfo into the insert below; its placeholders 1 to 4 follow the column list
   * order, so changing a column means changing both the query and the bind indexes.
   */
  private final EntityInsertionAdapter<LoginUserInfo> __insertionAdapterOfLoginUserInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLoginUserInfo;

  public LoginUserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginUserInfo = new EntityInsertionAdapter<LoginUserInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a key or unique constraint is deleted and the
        // new values written, instead of the insert failing.
        return "INSERT OR REPLACE INTO `LoginUserInfo` (`EnterpriseDomain`,`UserCode`,`Pwd`,`LastLoginTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginUserInfo value) {
        // Each text field is bound as SQL NULL when it is null and as a string otherwise; the same
        // choice repeats for user code and password.
        if (value.enterpriseDomain == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.enterpriseDomain);
        }
        if (value.userCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userCode);
        }
        if (value.pwd == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pwd);
        }
        // lastLoginTime is a primitive long, so this column is always bound as a number and never
        // as NULL.
        stmt.bindLong(4, value.lastLoginTime);
      }
    };
    // acquire hands out a compiled statement and release gives it back, so every acquire of this
    // statement must be paired with a release.
    this.__preparedStmtOfDeleteLoginUserInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so only the row for that exact domain and user pair is
        // removed; a null argument compares with = and matches no row.
        final String _query = "delete FROM LoginUserInfo WHERE EnterpriseDomain = ? AND UserCode= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertLoginUserInfo(LoginUserInfo bean) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoginUserInfo.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLoginUserInfo(String enterpriseDomain, String userCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLoginUserInfo.acquire();
    // Arguments are bound before the transaction opens; position 1 is the domain and 2 the user
    // code, matching the order in the delete query.
    int _argIndex = 1;
    if (enterpriseDomain == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, enterpriseDomain);
    }
    _argIndex = 2;
    if (userCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteLoginUserInfo.release(_stmt);
    }
  }

  @Override
  public List<LoginUserInfo> queryLoginUserInfo() {
    // No ORDER BY, so the rows come back in whatever order SQLite produces.
    final String _sql = "select * FROM LoginUserInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfEnterpriseDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "EnterpriseDomain");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "UserCode");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "Pwd");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastLoginTime");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<LoginUserInfo> _result = new ArrayList<LoginUserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoginUserInfo _item;
        final String _tmpEnterpriseDomain;
        _tmpEnterpriseDomain = _cursor.getString(_cursorIndexOfEnterpriseDomain);
        final String _tmpUserCode;
        _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        final String _tmpPwd;
        _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        // Constructor arguments must stay in the order domain, user code, password, time.
        _item = new LoginUserInfo(_tmpEnterpriseDomain,_tmpUserCode,_tmpPwd,_tmpLastLoginTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LoginUserInfo> queryLoginUserInfoByEc(String enterpriseDomain) {
    // Sorted newest first, so for times 200 and 100 the record with 200 is element 0; a null
    // domain matches nothing and gives an empty list.
    final String _sql = "select * FROM LoginUserInfo WHERE EnterpriseDomain = ? ORDER BY LastLoginTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (enterpriseDomain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enterpriseDomain);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEnterpriseDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "EnterpriseDomain");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "UserCode");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "Pwd");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastLoginTime");
      final List<LoginUserInfo> _result = new ArrayList<LoginUserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoginUserInfo _item;
        final String _tmpEnterpriseDomain;
        _tmpEnterpriseDomain = _cursor.getString(_cursorIndexOfEnterpriseDomain);
        final String _tmpUserCode;
        _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        final String _tmpPwd;
        _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _item = new LoginUserInfo(_tmpEnterpriseDomain,_tmpUserCode,_tmpPwd,_tmpLastLoginTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
