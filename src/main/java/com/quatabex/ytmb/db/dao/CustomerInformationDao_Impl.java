/*
 * Stores and reads CustomerInformation rows through a RoomDatabase passed in at construction. All
 * inserts go through one insertion adapter that binds 28 columns in the order of its INSERT OR
 * REPLACE statement. Each of the three deletes owns a reusable SharedSQLiteStatement filtered on
 * EnterpriseCode and ShopCode. Each query acquires a pooled RoomSQLiteQuery and maps every cursor
 * row into a fresh CustomerInformation. Every method asserts that the caller is not inside a
 * suspending transaction before touching the database. Each write wraps its single statement in a
 * transaction that rolls back if the statement throws.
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

import com.quatabex.ytmb.db.Entity.CustomerInformation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CustomerInformationDao_Impl implements CustomerInformationDao {
  /**
   * Shared by the insertion adapter and the three delete statements below, which are all built on
   * it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE SQL and the binding of all 28 CustomerInformation fields. Both
   * insert and insertAll use it, so a single-row insert and a batch write rows the same way.
   */
  private final EntityInsertionAdapter<CustomerInformation> __insertionAdapterOfCustomerInformation;

  /**
   * Compiled DELETE over the enterprise and shop pair. deleteAll acquires it, binds two arguments
   * and must release it afterwards so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Compiled DELETE that adds ContactPersonId as a third filter. It is acquired and released by
   * delete4ContactPersonId only.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete4ContactPersonId;

  /**
   * Compiled DELETE that adds Code as a third filter. It is acquired and released by
   * delete4UserCode only.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete4UserCode;

  /**
   * Only creates the adapter and statement objects. Each createQuery supplies the SQL text that
   * its object uses when the statement is acquired.
   */
  public CustomerInformationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomerInformation = new EntityInsertionAdapter<CustomerInformation>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 28 placeholders must stay in step with bind indexes 1 to 28
        // below: EnterpriseCode is ?1, ShopCode ?2 and ContactPersonId ?28. With OR REPLACE, a row
        // that conflicts on a primary or unique key is deleted and the new one is written in its
        // place. Re-inserting the same customer therefore overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `CustomerInformation` (`EnterpriseCode`,`ShopCode`,`ChainStores`,`Code`,`Type`,`Group`,`Name`,`ShortName`,`Phone`,`LinkmanMobile`,`LinkmanPhone`,`Address`,`BusinessCircle`,`SettlementAmount`,`StoredAmount`,`CreditLine`,`CreditPeriod`,`UnlistedDays`,`LastOrderDay`,`LastCommunicationDay`,`SalesResponsibility`,`ServiceResponsibility`,`personCharge`,`PersonType`,`ContactName`,`Department`,`JobTitle`,`ContactPersonId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerInformation value) {
        // EnterpriseCode and ShopCode come from getters and are bound with bindLong and no null
        // check, so these two columns always get a number.
        stmt.bindLong(1, value.getEnterpriseCode());
        stmt.bindLong(2, value.getShopCode());
        // Every String field after the two codes follows the same pattern. A null field is bound
        // as SQL NULL, because bindString does not accept null.
        if (value.连锁门店 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.连锁门店);
        }
        if (value.编号 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.编号);
        }
        if (value.类型 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.类型);
        }
        if (value.分组 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.分组);
        }
        if (value.名称 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.名称);
        }
        if (value.客户简称 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.客户简称);
        }
        if (value.电话 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.电话);
        }
        // Column 10 (LinkmanMobile) takes 联络人员电话 and column 11 (LinkmanPhone) takes 联络人员手机. Both
        // queries read them back the same way, so a saved row returns its values to the same
        // fields.
        if (value.联络人员电话 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.联络人员电话);
        }
        if (value.联络人员手机 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.联络人员手机);
        }
        if (value.地址 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.地址);
        }
        if (value.商圈 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.商圈);
        }
        if (value.结算 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.结算);
        }
        if (value.预存 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.预存);
        }
        if (value.信誉额度 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.信誉额度);
        }
        if (value.信誉账期 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.信誉账期);
        }
        if (value.未下单天数 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.未下单天数);
        }
        if (value.最后下单日 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.最后下单日);
        }
        if (value.最后沟通日 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.最后沟通日);
        }
        if (value.销售负责 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.销售负责);
        }
        if (value.服务负责 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.服务负责);
        }
        if (value.负责人员 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.负责人员);
        }
        if (value.联络人员类型 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.联络人员类型);
        }
        if (value.联络人姓名 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.联络人姓名);
        }
        if (value.部门 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.部门);
        }
        if (value.职务 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.职务);
        }
        // Index 28 is the last placeholder. Adding a column means extending the column list, the
        // placeholder count and this binder together.
        if (value.联络人员Id == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.联络人员Id);
        }
      }
    };
    // Removes every customer row for one EnterpriseCode and ShopCode pair, whatever its Code or
    // ContactPersonId.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM CustomerInformation WHERE EnterpriseCode =? AND ShopCode=?";
        return _query;
      }
    };
    // Narrows the delete to one ContactPersonId within an enterprise and shop. Other contacts of
    // the same pair are kept.
    this.__preparedStmtOfDelete4ContactPersonId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM CustomerInformation WHERE EnterpriseCode =? AND ShopCode=? AND ContactPersonId=?";
        return _query;
      }
    };
    // Narrows the delete to one Code within an enterprise and shop. Rows of the same pair with a
    // different Code are kept.
    this.__preparedStmtOfDelete4UserCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM CustomerInformation WHERE EnterpriseCode =? AND ShopCode=? AND Code=?";
        return _query;
      }
    };
  }

  /**
   * Writes one customer in its own transaction. If binding or the insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the write back.
   */
  @Override
  public void insert(CustomerInformation customerInformation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomerInformation.insert(customerInformation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction, so it is all or nothing. With three items where the
   * third fails, the first two inserts are rolled back as well. An empty list commits a
   * transaction with no writes.
   */
  @Override
  public void insertAll(List<CustomerInformation> customerInformationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element, in list order. If two
      // elements share a key, the later one replaces the earlier one.
      __insertionAdapterOfCustomerInformation.insert(customerInformationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds both keys, runs the DELETE inside a transaction, and releases the statement in finally
   * so it stays reusable even when the delete fails. For enterprise 5 and shop 12, every row with
   * EnterpriseCode 5 and ShopCode 12 is removed, and rows for shop 13 remain.
   */
  @Override
  public void deleteAll(int enterpriseCode, long shopCode) {
    __db.assertNotSuspendingTransaction();
    // Every index is rebound on each call, which overwrites whatever values the shared statement
    // held from its previous use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, enterpriseCode);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, shopCode);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, but it is discarded here, so
      // callers cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Follows the same sequence as deleteAll with a third key.
   */
  @Override
  public void delete4ContactPersonId(int enterpriseCode, long shopCode, String 联络人员Id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete4ContactPersonId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, enterpriseCode);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, shopCode);
    _argIndex = 3;
    // A null 联络人员Id is bound as NULL. ContactPersonId = NULL is never true in SQL, so that call
    // deletes nothing.
    if (联络人员Id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, 联络人员Id);
    }
    // The transaction opens only after all three arguments are bound, and its commit depends on
    // executeUpdateDelete returning normally.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete4ContactPersonId.release(_stmt);
    }
  }

  /**
   * Matches the Code column against 供应商客户用户编号, within the given enterprise and shop.
   */
  @Override
  public void delete4UserCode(int enterpriseCode, long shopCode, String 供应商客户用户编号) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete4UserCode.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, enterpriseCode);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, shopCode);
    _argIndex = 3;
    // Passing null deletes no rows, because the comparison with NULL never matches.
    if (供应商客户用户编号 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, 供应商客户用户编号);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, on both paths, so the next call can
      // acquire it again.
      __preparedStmtOfDelete4UserCode.release(_stmt);
    }
  }

  /**
   * Reads every customer of every enterprise and shop, with no filter. The SQL has no ORDER BY, so
   * the order is not guaranteed. An empty table yields an empty list, never null.
   */
  @Override
  public List<CustomerInformation> queryAllCustomerInformation() {
    final String _sql = "select * FROM CustomerInformation";
    // The query takes zero bind arguments. The query object comes from a pool and must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal and no copy of the cursor. The cursor stays open until the
    // finally block closes it, after the whole list is built.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so the mapping does not depend
      // on column order in the table. A missing column makes this lookup throw.
      final int _cursorIndexOfEnterpriseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "EnterpriseCode");
      final int _cursorIndexOfShopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ShopCode");
      final int _cursorIndexOfChainStores = CursorUtil.getColumnIndexOrThrow(_cursor, "ChainStores");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "Group");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "ShortName");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "Phone");
      final int _cursorIndexOfLinkmanMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "LinkmanMobile");
      final int _cursorIndexOfLinkmanPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "LinkmanPhone");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "Address");
      final int _cursorIndexOfBusinessCircle = CursorUtil.getColumnIndexOrThrow(_cursor, "BusinessCircle");
      final int _cursorIndexOfSettlementAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "SettlementAmount");
      final int _cursorIndexOfStoredAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "StoredAmount");
      final int _cursorIndexOfCreditLine = CursorUtil.getColumnIndexOrThrow(_cursor, "CreditLine");
      final int _cursorIndexOfCreditPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "CreditPeriod");
      final int _cursorIndexOfUnlistedDays = CursorUtil.getColumnIndexOrThrow(_cursor, "UnlistedDays");
      final int _cursorIndexOfLastOrderDay = CursorUtil.getColumnIndexOrThrow(_cursor, "LastOrderDay");
      final int _cursorIndexOfLastCommunicationDay = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCommunicationDay");
      final int _cursorIndexOfSalesResponsibility = CursorUtil.getColumnIndexOrThrow(_cursor, "SalesResponsibility");
      final int _cursorIndexOfServiceResponsibility = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceResponsibility");
      final int _cursorIndexOfPersonCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "personCharge");
      final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(_cursor, "PersonType");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "ContactName");
      final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "Department");
      final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "JobTitle");
      final int _cursorIndexOfContactPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "ContactPersonId");
      // getCount sizes the list to the row count, so it does not grow while rows are added.
      final List<CustomerInformation> _result = new ArrayList<CustomerInformation>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last.
      while(_cursor.moveToNext()) {
        final CustomerInformation _item;
        _item = new CustomerInformation();
        // The two codes are read with getInt and getLong and set through setters. A NULL in either
        // column reads as 0.
        final int _tmpEnterpriseCode;
        _tmpEnterpriseCode = _cursor.getInt(_cursorIndexOfEnterpriseCode);
        _item.setEnterpriseCode(_tmpEnterpriseCode);
        final long _tmpShopCode;
        _tmpShopCode = _cursor.getLong(_cursorIndexOfShopCode);
        _item.setShopCode(_tmpShopCode);
        // Text columns go straight into fields through getString, so a NULL column leaves the
        // field null.
        final String _tmpChainStores;
        _tmpChainStores = _cursor.getString(_cursorIndexOfChainStores);
        _item.连锁门店 = _tmpChainStores;
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.编号 = _tmpCode;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.类型 = _tmpType;
        final String _tmpGroup;
        _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        _item.分组 = _tmpGroup;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.名称 = _tmpName;
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.客户简称 = _tmpShortName;
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.电话 = _tmpPhone;
        final String _tmpLinkmanMobile;
        _tmpLinkmanMobile = _cursor.getString(_cursorIndexOfLinkmanMobile);
        _item.联络人员电话 = _tmpLinkmanMobile;
        final String _tmpLinkmanPhone;
        _tmpLinkmanPhone = _cursor.getString(_cursorIndexOfLinkmanPhone);
        _item.联络人员手机 = _tmpLinkmanPhone;
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.地址 = _tmpAddress;
        final String _tmpBusinessCircle;
        _tmpBusinessCircle = _cursor.getString(_cursorIndexOfBusinessCircle);
        _item.商圈 = _tmpBusinessCircle;
        final String _tmpSettlementAmount;
        _tmpSettlementAmount = _cursor.getString(_cursorIndexOfSettlementAmount);
        _item.结算 = _tmpSettlementAmount;
        final String _tmpStoredAmount;
        _tmpStoredAmount = _cursor.getString(_cursorIndexOfStoredAmount);
        _item.预存 = _tmpStoredAmount;
        final String _tmpCreditLine;
        _tmpCreditLine = _cursor.getString(_cursorIndexOfCreditLine);
        _item.信誉额度 = _tmpCreditLine;
        final String _tmpCreditPeriod;
        _tmpCreditPeriod = _cursor.getString(_cursorIndexOfCreditPeriod);
        _item.信誉账期 = _tmpCreditPeriod;
        final String _tmpUnlistedDays;
        _tmpUnlistedDays = _cursor.getString(_cursorIndexOfUnlistedDays);
        _item.未下单天数 = _tmpUnlistedDays;
        final String _tmpLastOrderDay;
        _tmpLastOrderDay = _cursor.getString(_cursorIndexOfLastOrderDay);
        _item.最后下单日 = _tmpLastOrderDay;
        final String _tmpLastCommunicationDay;
        _tmpLastCommunicationDay = _cursor.getString(_cursorIndexOfLastCommunicationDay);
        _item.最后沟通日 = _tmpLastCommunicationDay;
        final String _tmpSalesResponsibility;
        _tmpSalesResponsibility = _cursor.getString(_cursorIndexOfSalesResponsibility);
        _item.销售负责 = _tmpSalesResponsibility;
        final String _tmpServiceResponsibility;
        _tmpServiceResponsibility = _cursor.getString(_cursorIndexOfServiceResponsibility);
        _item.服务负责 = _tmpServiceResponsibility;
        final String _tmpPersonCharge;
        _tmpPersonCharge = _cursor.getString(_cursorIndexOfPersonCharge);
        _item.负责人员 = _tmpPersonCharge;
        final String _tmpPersonType;
        _tmpPersonType = _cursor.getString(_cursorIndexOfPersonType);
        _item.联络人员类型 = _tmpPersonType;
        final String _tmpContactName;
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _item.联络人姓名 = _tmpContactName;
        final String _tmpDepartment;
        _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
        _item.部门 = _tmpDepartment;
        final String _tmpJobTitle;
        _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
        _item.职务 = _tmpJobTitle;
        final String _tmpContactPersonId;
        _tmpContactPersonId = _cursor.getString(_cursorIndexOfContactPersonId);
        _item.联络人员Id = _tmpContactPersonId;
        // Each row gets its own new CustomerInformation, so the returned objects share no state.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds customers of one enterprise and shop whose Phone, LinkmanMobile or LinkmanPhone equals
   * phone exactly. Partial numbers do not match.
   */
  @Override
  public List<CustomerInformation> queryCustomerInformationByEcAndSc(String phone, int enterpriseCode,
      long shopCode) {
    // The parentheses keep the OR inside the enterprise and shop filter. Without them, AND binds
    // tighter, so a Phone or LinkmanMobile match from any other shop would be returned too.
    final String _sql = "select * FROM CustomerInformation WHERE (Phone = ? OR LinkmanMobile = ? OR LinkmanPhone = ?) AND EnterpriseCode =? AND ShopCode=? ORDER BY ContactPersonId ASC";
    // There are five placeholders: phone fills the first three and the codes fill the last two.
    // With phone 12345, enterprise 3 and shop 7, the bound arguments are 12345, 12345, 12345, 3
    // and 7.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null phone is bound as NULL in all three slots. No comparison with NULL matches, so the
    // result is then an empty list.
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 3;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    // Indexes 4 and 5 must follow the phone slots in the same order as EnterpriseCode and ShopCode
    // appear in the SQL.
    _argIndex = 4;
    _statement.bindLong(_argIndex, enterpriseCode);
    _argIndex = 5;
    _statement.bindLong(_argIndex, shopCode);
    __db.assertNotSuspendingTransaction();
    // Runs only after all five arguments are bound. The cursor is closed in finally, after
    // mapping.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEnterpriseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "EnterpriseCode");
      final int _cursorIndexOfShopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ShopCode");
      final int _cursorIndexOfChainStores = CursorUtil.getColumnIndexOrThrow(_cursor, "ChainStores");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "Group");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "ShortName");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "Phone");
      final int _cursorIndexOfLinkmanMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "LinkmanMobile");
      final int _cursorIndexOfLinkmanPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "LinkmanPhone");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "Address");
      final int _cursorIndexOfBusinessCircle = CursorUtil.getColumnIndexOrThrow(_cursor, "BusinessCircle");
      final int _cursorIndexOfSettlementAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "SettlementAmount");
      final int _cursorIndexOfStoredAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "StoredAmount");
      final int _cursorIndexOfCreditLine = CursorUtil.getColumnIndexOrThrow(_cursor, "CreditLine");
      final int _cursorIndexOfCreditPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "CreditPeriod");
      final int _cursorIndexOfUnlistedDays = CursorUtil.getColumnIndexOrThrow(_cursor, "UnlistedDays");
      final int _cursorIndexOfLastOrderDay = CursorUtil.getColumnIndexOrThrow(_cursor, "LastOrderDay");
      final int _cursorIndexOfLastCommunicationDay = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCommunicationDay");
      final int _cursorIndexOfSalesResponsibility = CursorUtil.getColumnIndexOrThrow(_cursor, "SalesResponsibility");
      final int _cursorIndexOfServiceResponsibility = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceResponsibility");
      final int _cursorIndexOfPersonCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "personCharge");
      final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(_cursor, "PersonType");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "ContactName");
      final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "Department");
      final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "JobTitle");
      // From here on the mapping mirrors queryAllCustomerInformation column for column, so a
      // change to one must be made in both.
      final int _cursorIndexOfContactPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "ContactPersonId");
      final List<CustomerInformation> _result = new ArrayList<CustomerInformation>(_cursor.getCount());
      // Rows arrive in ascending ContactPersonId order and are appended in that order, so the list
      // keeps it.
      while(_cursor.moveToNext()) {
        final CustomerInformation _item;
        _item = new CustomerInformation();
        final int _tmpEnterpriseCode;
        _tmpEnterpriseCode = _cursor.getInt(_cursorIndexOfEnterpriseCode);
        _item.setEnterpriseCode(_tmpEnterpriseCode);
        final long _tmpShopCode;
        _tmpShopCode = _cursor.getLong(_cursorIndexOfShopCode);
        _item.setShopCode(_tmpShopCode);
        final String _tmpChainStores;
        _tmpChainStores = _cursor.getString(_cursorIndexOfChainStores);
        _item.连锁门店 = _tmpChainStores;
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.编号 = _tmpCode;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.类型 = _tmpType;
        final String _tmpGroup;
        _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        _item.分组 = _tmpGroup;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.名称 = _tmpName;
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.客户简称 = _tmpShortName;
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.电话 = _tmpPhone;
        final String _tmpLinkmanMobile;
        _tmpLinkmanMobile = _cursor.getString(_cursorIndexOfLinkmanMobile);
        _item.联络人员电话 = _tmpLinkmanMobile;
        final String _tmpLinkmanPhone;
        _tmpLinkmanPhone = _cursor.getString(_cursorIndexOfLinkmanPhone);
        _item.联络人员手机 = _tmpLinkmanPhone;
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.地址 = _tmpAddress;
        final String _tmpBusinessCircle;
        _tmpBusinessCircle = _cursor.getString(_cursorIndexOfBusinessCircle);
        _item.商圈 = _tmpBusinessCircle;
        final String _tmpSettlementAmount;
        _tmpSettlementAmount = _cursor.getString(_cursorIndexOfSettlementAmount);
        _item.结算 = _tmpSettlementAmount;
        final String _tmpStoredAmount;
        _tmpStoredAmount = _cursor.getString(_cursorIndexOfStoredAmount);
        _item.预存 = _tmpStoredAmount;
        final String _tmpCreditLine;
        _tmpCreditLine = _cursor.getString(_cursorIndexOfCreditLine);
        _item.信誉额度 = _tmpCreditLine;
        final String _tmpCreditPeriod;
        _tmpCreditPeriod = _cursor.getString(_cursorIndexOfCreditPeriod);
        _item.信誉账期 = _tmpCreditPeriod;
        final String _tmpUnlistedDays;
        _tmpUnlistedDays = _cursor.getString(_cursorIndexOfUnlistedDays);
        _item.未下单天数 = _tmpUnlistedDays;
        final String _tmpLastOrderDay;
        _tmpLastOrderDay = _cursor.getString(_cursorIndexOfLastOrderDay);
        _item.最后下单日 = _tmpLastOrderDay;
        final String _tmpLastCommunicationDay;
        _tmpLastCommunicationDay = _cursor.getString(_cursorIndexOfLastCommunicationDay);
        _item.最后沟通日 = _tmpLastCommunicationDay;
        final String _tmpSalesResponsibility;
        _tmpSalesResponsibility = _cursor.getString(_cursorIndexOfSalesResponsibility);
        _item.销售负责 = _tmpSalesResponsibility;
        final String _tmpServiceResponsibility;
        _tmpServiceResponsibility = _cursor.getString(_cursorIndexOfServiceResponsibility);
        _item.服务负责 = _tmpServiceResponsibility;
        final String _tmpPersonCharge;
        _tmpPersonCharge = _cursor.getString(_cursorIndexOfPersonCharge);
        _item.负责人员 = _tmpPersonCharge;
        final String _tmpPersonType;
        _tmpPersonType = _cursor.getString(_cursorIndexOfPersonType);
        _item.联络人员类型 = _tmpPersonType;
        final String _tmpContactName;
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _item.联络人姓名 = _tmpContactName;
        final String _tmpDepartment;
        _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
        _item.部门 = _tmpDepartment;
        final String _tmpJobTitle;
        _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
        _item.职务 = _tmpJobTitle;
        final String _tmpContactPersonId;
        _tmpContactPersonId = _cursor.getString(_cursorIndexOfContactPersonId);
        _item.联络人员Id = _tmpContactPersonId;
        _result.add(_item);
      }
      // Returns an empty list, not null, when no row matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
