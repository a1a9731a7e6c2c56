/*
 * Saves and looks up CacheEntity rows by CacheKey through the RoomDatabase given at construction.
 * insertCacheEntity binds the four fields into an INSERT OR REPLACE statement and runs it inside
 * its own transaction. queryCacheEntity runs a pooled one-argument SELECT and copies the first
 * matching row into a new CacheEntity, or returns null when nothing matches.
 */
package com.quatabex.ytmb.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatabex.ytmb.db.Entity.CacheEntity;

@SuppressWarnings("unchecked")
public final class CacheEntityDao_Impl implements CacheEntityDao {
  private final RoomDatabase __db;

  /**
   * Binds cacheKey, cacheContent, invalidTime and saveTime to placeholders 1 to 4 in that order.
   * String fields that are null go in as SQL NULL instead of being passed to bindString.
   */
  private final EntityInsertionAdapter<CacheEntity> __insertionAdapterOfCacheEntity;

  public CacheEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheEntity = new EntityInsertionAdapter<CacheEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CacheEntity` (`CacheKey`,`CacheContent`,`InvalidTime`,`SaveTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheEntity value) {
        if (value.cacheKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cacheKey);
        }
        if (value.cacheContent == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cacheContent);
        }
        // The two times are primitives bound with no null check, so those columns always receive a
        // number.
        stmt.bindLong(3, value.invalidTime);
        stmt.bindLong(4, value.saveTime);
      }
    };
  }

  @Override
  public void insertCacheEntity(CacheEntity cacheEntity) {
    // The insert runs in a transaction that rolls back if it throws. A row that conflicts on a key
    // is replaced rather than rejected.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheEntity.insert(cacheEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CacheEntity queryCacheEntity(String cacheKey) {
    final String _sql = "select * FROM CacheEntity WHERE CacheKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cacheKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cacheKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "CacheKey");
      final int _cursorIndexOfCacheContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CacheContent");
      final int _cursorIndexOfInvalidTime = CursorUtil.getColumnIndexOrThrow(_cursor, "InvalidTime");
      final int _cursorIndexOfSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveTime");
      final CacheEntity _result;
      // Only the first row is read. A missing key returns null rather than throwing, and so does a
      // null key, because CacheKey = NULL never matches in SQL.
      if(_cursor.moveToFirst()) {
        _result = new CacheEntity();
        _result.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
        _result.cacheContent = _cursor.getString(_cursorIndexOfCacheContent);
        _result.invalidTime = _cursor.getLong(_cursorIndexOfInvalidTime);
        _result.saveTime = _cursor.getLong(_cursorIndexOfSaveTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query is returned to the pool on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
