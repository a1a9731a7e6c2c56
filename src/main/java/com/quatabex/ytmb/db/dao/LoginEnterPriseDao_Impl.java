/*
 * Stores pairs of enterprise domain and last login time through the RoomDatabase given at
 * construction. Inserts go through an INSERT OR REPLACE adapter, so a conflicting row is replaced.
 * Deletes reuse one compiled statement keyed on EnterpriseDomain. The query returns every row,
 * with the oldest LastLoginTime first. Both writes run inside a transaction that rolls back if the
 * statement throws.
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

import com.quatabex.ytmb.db.Entity.LoginEnterPrise;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LoginEnterPriseDao_Impl implements LoginEnterPriseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LoginEnterPrise> __insertionAdapterOfLoginEnterPrise;

  /**
   * Compiled once and shared. deleteLoginEnterPrise acquires it, binds the domain and must release
   * it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLoginEnterPrise;

  public LoginEnterPriseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginEnterPrise = new EntityInsertionAdapter<LoginEnterPrise>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LoginEnterPrise` (`EnterpriseDomain`,`LastLoginTime`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginEnterPrise value) {
        if (value.enterpriseDomain == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.enterpriseDomain);
        }
        // lastLoginTime is a primitive, so the LastLoginTime column never receives NULL from this
        // adapter.
        stmt.bindLong(2, value.lastLoginTime);
      }
    };
    this.__preparedStmtOfDeleteLoginEnterPrise = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM LoginEnterPrise WHERE EnterpriseDomain = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertLoginEnterPrise(LoginEnterPrise loginEnterPrise) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoginEnterPrise.insert(loginEnterPrise);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes rows whose EnterpriseDomain equals the argument. A null argument deletes nothing,
   * because comparing with NULL never matches. The statement is released in finally, so it stays
   * reusable after a failed delete.
   */
  @Override
  public void deleteLoginEnterPrise(String enterpriseDomain) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLoginEnterPrise.acquire();
    int _argIndex = 1;
    if (enterpriseDomain == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, enterpriseDomain);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLoginEnterPrise.release(_stmt);
    }
  }

  @Override
  public List<LoginEnterPrise> queryLoginEnterPrise() {
    // Ascending order puts the oldest login first and the most recent last. For times 100, 300 and
    // 200, the list comes back as 100, 200, 300.
    final String _sql = "select * FROM LoginEnterPrise ORDER BY LastLoginTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEnterpriseDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "EnterpriseDomain");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastLoginTime");
      // Sized from the row count. An empty table gives an empty list, not null.
      final List<LoginEnterPrise> _result = new ArrayList<LoginEnterPrise>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoginEnterPrise _item;
        final String _tmpEnterpriseDomain;
        _tmpEnterpriseDomain = _cursor.getString(_cursorIndexOfEnterpriseDomain);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        // Built through the two-argument constructor from the domain and time read on this row. A
        // NULL time reads as 0.
        _item = new LoginEnterPrise(_tmpEnterpriseDomain,_tmpLastLoginTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
