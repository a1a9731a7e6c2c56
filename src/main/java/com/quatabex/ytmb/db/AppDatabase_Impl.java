/*
 * Defines the SQLite schema behind AppDatabase and builds the open helper that creates, checks and
 * clears it, with five tables: MessageExtra, LoginEnterPrise, LoginUserInfo, CustomerInformation
 * and CacheEntity. createOpenHelper wraps a RoomOpenHelper delegate that creates tables on a new
 * file, drops them on destructive migration and compares the live schema to the expected one on
 * open. createInvalidationTracker lists the same five tables so observers learn of writes to them.
 * The five DAO getters each create their DAO once, lazily, and share it, all locking on this
 * database instance.
 */
package com.quatabex.ytmb.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quatabex.ytmb.db.dao.CacheEntityDao;
import com.quatabex.ytmb.db.dao.CacheEntityDao_Impl;
import com.quatabex.ytmb.db.dao.CustomerInformationDao;
import com.quatabex.ytmb.db.dao.CustomerInformationDao_Impl;
import com.quatabex.ytmb.db.dao.LoginEnterPriseDao;
import com.quatabex.ytmb.db.dao.LoginEnterPriseDao_Impl;
import com.quatabex.ytmb.db.dao.LoginUserInfoDao;
import com.quatabex.ytmb.db.dao.LoginUserInfoDao_Impl;
import com.quatabex.ytmb.db.dao.MessageExtraDao;
import com.quatabex.ytmb.db.dao.MessageExtraDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class; every DAO it hands out is constructed with this instance, so all of
 * them share its open helper and invalidation tracker.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of the five DAO fields is volatile because the getters read it without holding the lock;
   * volatile ensures a thread that sees a non-null value also sees the fully constructed DAO.
   */
  private volatile CacheEntityDao _cacheEntityDao;

  private volatile CustomerInformationDao _customerInformationDao;

  private volatile LoginEnterPriseDao _loginEnterPriseDao;

  private volatile LoginUserInfoDao _loginUserInfoDao;

  private volatile MessageExtraDao _messageExtraDao;

  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, unless the configuration allows
    // main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database may open the file for the first time, which runs the create,
    // migrate and validate callbacks defined below.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the database's own begin/end transaction rather than calling _db directly, so the
      // invalidation tracker records these deletions and notifies observers when the transaction
      // ends.
      super.beginTransaction();
      // No foreign keys are declared, so the delete order is not constrained; inside one
      // transaction either all five tables are emptied or none are.
      _db.execSQL("DELETE FROM `MessageExtra`");
      _db.execSQL("DELETE FROM `LoginEnterPrise`");
      _db.execSQL("DELETE FROM `LoginUserInfo`");
      _db.execSQL("DELETE FROM `CustomerInformation`");
      _db.execSQL("DELETE FROM `CacheEntity`");
      // If any DELETE throws, this line is skipped and endTransaction rolls all the deletions
      // back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure; the checkpoint and VACUUM below also run after a
      // rolled-back attempt.
      super.endTransaction();
      // FULL checkpoint copies the write-ahead log into the main database file; the returned
      // cursor is closed immediately because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when an outer transaction is still open the
      // space freed by the deletions is left unreclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist in this schema, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables exactly; a table left out here would change
    // without any observer being notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageExtra","LoginEnterPrise","LoginUserInfo","CustomerInformation","CacheEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 14, and the two hash strings passed after it let
    // RoomOpenHelper recognise whether an existing file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only Id is NOT NULL because it is the primary key; every other column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageExtra` (`BusiPlatform` TEXT, `BusiUserCode` TEXT, `BusiBillCode` TEXT, `BusiBillType` TEXT, `BusiProductCode` TEXT, `BusiEnterpriseCode` TEXT, `BusiShopCode` TEXT, `IMUser_name` TEXT, `Id` TEXT NOT NULL, `IMUser_TargetUserId` TEXT, `IMUser_headimage` TEXT, `msgContent` TEXT, PRIMARY KEY(`Id`))");
        // The schema check below expects this exact non-unique index name on Id, so the index and
        // that check must change together.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_MessageExtra_Id` ON `MessageExtra` (`Id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoginEnterPrise` (`EnterpriseDomain` TEXT NOT NULL, `LastLoginTime` INTEGER NOT NULL, PRIMARY KEY(`EnterpriseDomain`))");
        // Composite key: the same UserCode may appear once per EnterpriseDomain, for example ("a",
        // "u1") and ("b", "u1") are two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoginUserInfo` (`EnterpriseDomain` TEXT NOT NULL, `UserCode` TEXT NOT NULL, `Pwd` TEXT NOT NULL, `LastLoginTime` INTEGER NOT NULL, PRIMARY KEY(`EnterpriseDomain`, `UserCode`))");
        // A row is identified by all four key columns together, so one customer Code can have
        // several rows, one per ContactPersonId within each enterprise and shop.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomerInformation` (`EnterpriseCode` INTEGER NOT NULL, `ShopCode` INTEGER NOT NULL, `ChainStores` TEXT, `Code` TEXT NOT NULL, `Type` TEXT, `Group` TEXT, `Name` TEXT, `ShortName` TEXT, `Phone` TEXT, `LinkmanMobile` TEXT, `LinkmanPhone` TEXT, `Address` TEXT, `BusinessCircle` TEXT, `SettlementAmount` TEXT, `StoredAmount` TEXT, `CreditLine` TEXT, `CreditPeriod` TEXT, `UnlistedDays` TEXT, `LastOrderDay` TEXT, `LastCommunicationDay` TEXT, `SalesResponsibility` TEXT, `ServiceResponsibility` TEXT, `personCharge` TEXT, `PersonType` TEXT, `ContactName` TEXT, `Department` TEXT, `JobTitle` TEXT, `ContactPersonId` TEXT NOT NULL, PRIMARY KEY(`EnterpriseCode`, `ShopCode`, `Code`, `ContactPersonId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheEntity` (`CacheKey` TEXT NOT NULL, `CacheContent` TEXT NOT NULL, `InvalidTime` INTEGER NOT NULL, `SaveTime` INTEGER NOT NULL, PRIMARY KEY(`CacheKey`))");
        // RoomOpenHelper reads this bookkeeping table on later opens to compare the stored
        // identity hash with the one passed in.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one hash row, even if this runs again on
        // a file where the row already exists.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b541bf8ecbbf058f707d99195f919f25')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs during destructive migration; IF EXISTS lets it succeed on a file where some of
        // these tables were never created.
        _db.execSQL("DROP TABLE IF EXISTS `MessageExtra`");
        _db.execSQL("DROP TABLE IF EXISTS `LoginEnterPrise`");
        _db.execSQL("DROP TABLE IF EXISTS `LoginUserInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomerInformation`");
        _db.execSQL("DROP TABLE IF EXISTS `CacheEntity`");
        // mCallbacks is null when no callbacks were registered; the indexed loop notifies them in
        // registration order after all tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Reached once, after createAllTables, only when the database file is new.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the connection before anything else lets the database object use it, and the
        // tracker is set up before user onOpen callbacks so their queries and observers work
        // immediately.
        mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text sync triggers before migrations run, so migration statements do
        // not fire them while tables are altered.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo for each table, reads the actual one from the file, and
        // returns failure at the first mismatch; the column arguments are name, type, not-null,
        // primary key position (0 for non-key), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsMessageExtra = new HashMap<String, TableInfo.Column>(12);
        _columnsMessageExtra.put("BusiPlatform", new TableInfo.Column("BusiPlatform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("BusiUserCode", new TableInfo.Column("BusiUserCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("BusiBillCode", new TableInfo.Column("BusiBillCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("BusiBillType", new TableInfo.Column("BusiBillType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("BusiProductCode", new TableInfo.Column("BusiProductCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("BusiEnterpriseCode", new TableInfo.Column("BusiEnterpriseCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("BusiShopCode", new TableInfo.Column("BusiShopCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("IMUser_name", new TableInfo.Column("IMUser_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 marks Id as the first and only primary key column, matching PRIMARY KEY(`Id`)
        // and its NOT NULL.
        _columnsMessageExtra.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("IMUser_TargetUserId", new TableInfo.Column("IMUser_TargetUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("IMUser_headimage", new TableInfo.Column("IMUser_headimage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageExtra.put("msgContent", new TableInfo.Column("msgContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageExtra = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageExtra = new HashSet<TableInfo.Index>(1);
        // The second argument says the index is not unique, and the list gives its single indexed
        // column.
        _indicesMessageExtra.add(new TableInfo.Index("index_MessageExtra_Id", false, Arrays.asList("Id")));
        final TableInfo _infoMessageExtra = new TableInfo("MessageExtra", _columnsMessageExtra, _foreignKeysMessageExtra, _indicesMessageExtra);
        final TableInfo _existingMessageExtra = TableInfo.read(_db, "MessageExtra");
        // Any difference in columns, types, nullability, key positions, foreign keys or indices
        // makes the check fail, and the message shows both the expected and the found layout for
        // diagnosis.
        if (! _infoMessageExtra.equals(_existingMessageExtra)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageExtra(com.quatabex.ytmb.db.Entity.MessageExtra).\n"
                  + " Expected:\n" + _infoMessageExtra + "\n"
                  + " Found:\n" + _existingMessageExtra);
        }
        // Capacity 2 is the column count; EnterpriseDomain is key position 1 and LastLoginTime is
        // a non-key NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsLoginEnterPrise = new HashMap<String, TableInfo.Column>(2);
        _columnsLoginEnterPrise.put("EnterpriseDomain", new TableInfo.Column("EnterpriseDomain", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginEnterPrise.put("LastLoginTime", new TableInfo.Column("LastLoginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoginEnterPrise = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoginEnterPrise = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoginEnterPrise = new TableInfo("LoginEnterPrise", _columnsLoginEnterPrise, _foreignKeysLoginEnterPrise, _indicesLoginEnterPrise);
        final TableInfo _existingLoginEnterPrise = TableInfo.read(_db, "LoginEnterPrise");
        if (! _infoLoginEnterPrise.equals(_existingLoginEnterPrise)) {
          return new RoomOpenHelper.ValidationResult(false, "LoginEnterPrise(com.quatabex.ytmb.db.Entity.LoginEnterPrise).\n"
                  + " Expected:\n" + _infoLoginEnterPrise + "\n"
                  + " Found:\n" + _existingLoginEnterPrise);
        }
        final HashMap<String, TableInfo.Column> _columnsLoginUserInfo = new HashMap<String, TableInfo.Column>(4);
        // Positions 1 and 2 must follow the order in PRIMARY KEY(`EnterpriseDomain`, `UserCode`);
        // swapping them would fail validation even though the columns are the same.
        _columnsLoginUserInfo.put("EnterpriseDomain", new TableInfo.Column("EnterpriseDomain", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginUserInfo.put("UserCode", new TableInfo.Column("UserCode", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // Pwd and LastLoginTime are NOT NULL but not part of the key, hence position 0.
        _columnsLoginUserInfo.put("Pwd", new TableInfo.Column("Pwd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginUserInfo.put("LastLoginTime", new TableInfo.Column("LastLoginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoginUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoginUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoginUserInfo = new TableInfo("LoginUserInfo", _columnsLoginUserInfo, _foreignKeysLoginUserInfo, _indicesLoginUserInfo);
        final TableInfo _existingLoginUserInfo = TableInfo.read(_db, "LoginUserInfo");
        if (! _infoLoginUserInfo.equals(_existingLoginUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "LoginUserInfo(com.quatabex.ytmb.db.Entity.LoginUserInfo).\n"
                  + " Expected:\n" + _infoLoginUserInfo + "\n"
                  + " Found:\n" + _existingLoginUserInfo);
        }
        // Capacity 28 equals the column count; key positions 1 to 4 go to EnterpriseCode,
        // ShopCode, Code and ContactPersonId, matching the key order in the CREATE TABLE.
        final HashMap<String, TableInfo.Column> _columnsCustomerInformation = new HashMap<String, TableInfo.Column>(28);
        // EnterpriseCode and ShopCode are the only INTEGER columns in this table; the other 26 are
        // TEXT, including the amount and day fields.
        _columnsCustomerInformation.put("EnterpriseCode", new TableInfo.Column("EnterpriseCode", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("ShopCode", new TableInfo.Column("ShopCode", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("ChainStores", new TableInfo.Column("ChainStores", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("Code", new TableInfo.Column("Code", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("Type", new TableInfo.Column("Type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("Group", new TableInfo.Column("Group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("ShortName", new TableInfo.Column("ShortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("Phone", new TableInfo.Column("Phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("LinkmanMobile", new TableInfo.Column("LinkmanMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("LinkmanPhone", new TableInfo.Column("LinkmanPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("Address", new TableInfo.Column("Address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("BusinessCircle", new TableInfo.Column("BusinessCircle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("SettlementAmount", new TableInfo.Column("SettlementAmount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("StoredAmount", new TableInfo.Column("StoredAmount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("CreditLine", new TableInfo.Column("CreditLine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("CreditPeriod", new TableInfo.Column("CreditPeriod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("UnlistedDays", new TableInfo.Column("UnlistedDays", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("LastOrderDay", new TableInfo.Column("LastOrderDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("LastCommunicationDay", new TableInfo.Column("LastCommunicationDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("SalesResponsibility", new TableInfo.Column("SalesResponsibility", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("ServiceResponsibility", new TableInfo.Column("ServiceResponsibility", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("personCharge", new TableInfo.Column("personCharge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("PersonType", new TableInfo.Column("PersonType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("ContactName", new TableInfo.Column("ContactName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("Department", new TableInfo.Column("Department", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerInformation.put("JobTitle", new TableInfo.Column("JobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 4 closes the composite key, so ContactPersonId must stay NOT NULL.
        _columnsCustomerInformation.put("ContactPersonId", new TableInfo.Column("ContactPersonId", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomerInformation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomerInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomerInformation = new TableInfo("CustomerInformation", _columnsCustomerInformation, _foreignKeysCustomerInformation, _indicesCustomerInformation);
        final TableInfo _existingCustomerInformation = TableInfo.read(_db, "CustomerInformation");
        if (! _infoCustomerInformation.equals(_existingCustomerInformation)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomerInformation(com.quatabex.ytmb.db.Entity.CustomerInformation).\n"
                  + " Expected:\n" + _infoCustomerInformation + "\n"
                  + " Found:\n" + _existingCustomerInformation);
        }
        // CacheEntity has every column NOT NULL, with CacheKey as the single key; InvalidTime and
        // SaveTime are INTEGER.
        final HashMap<String, TableInfo.Column> _columnsCacheEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsCacheEntity.put("CacheKey", new TableInfo.Column("CacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheEntity.put("CacheContent", new TableInfo.Column("CacheContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheEntity.put("InvalidTime", new TableInfo.Column("InvalidTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheEntity.put("SaveTime", new TableInfo.Column("SaveTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheEntity = new TableInfo("CacheEntity", _columnsCacheEntity, _foreignKeysCacheEntity, _indicesCacheEntity);
        final TableInfo _existingCacheEntity = TableInfo.read(_db, "CacheEntity");
        if (! _infoCacheEntity.equals(_existingCacheEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CacheEntity(com.quatabex.ytmb.db.Entity.CacheEntity).\n"
                  + " Expected:\n" + _infoCacheEntity + "\n"
                  + " Found:\n" + _existingCacheEntity);
        }
        // Reached only when all five tables matched, so opening goes on without a mismatch error.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs restoring after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "b541bf8ecbbf058f707d99195f919f25", "381c20155a1d41e14286513cb6196792");
    // The file name comes from the configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides the concrete helper; nothing is opened here, as the file
    // opens on first database access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Double-checked creation: the unlocked read is the fast path, and the second null check inside
   * the lock stops two threads that both saw null from creating two DAOs.
   */
  @Override
  public CacheEntityDao getCacheEntityDao() {
    if (_cacheEntityDao != null) {
      return _cacheEntityDao;
    } else {
      synchronized(this) {
        if(_cacheEntityDao == null) {
          _cacheEntityDao = new CacheEntityDao_Impl(this);
        }
        return _cacheEntityDao;
      }
    }
  }

  /**
   * All five getters lock on the same instance, so first calls to different getters from different
   * threads wait for each other briefly.
   */
  @Override
  public CustomerInformationDao getCustomerInformationDao() {
    if (_customerInformationDao != null) {
      return _customerInformationDao;
    } else {
      synchronized(this) {
        if(_customerInformationDao == null) {
          _customerInformationDao = new CustomerInformationDao_Impl(this);
        }
        return _customerInformationDao;
      }
    }
  }

  /**
   * After the first call returns a non-null DAO, later calls never take the lock.
   */
  @Override
  public LoginEnterPriseDao getLoginEnterPriseDao() {
    if (_loginEnterPriseDao != null) {
      return _loginEnterPriseDao;
    } else {
      synchronized(this) {
        if(_loginEnterPriseDao == null) {
          _loginEnterPriseDao = new LoginEnterPriseDao_Impl(this);
        }
        return _loginEnterPriseDao;
      }
    }
  }

  /**
   * The DAO is built only on demand; an app that never asks for it never constructs it.
   */
  @Override
  public LoginUserInfoDao getLoginUserInfoDao() {
    if (_loginUserInfoDao != null) {
      return _loginUserInfoDao;
    } else {
      synchronized(this) {
        if(_loginUserInfoDao == null) {
          _loginUserInfoDao = new LoginUserInfoDao_Impl(this);
        }
        return _loginUserInfoDao;
      }
    }
  }

  /**
   * Same pattern as the other getters; the returned DAO is constructed with this database, so its
   * work goes through this database's open helper.
   */
  @Override
  public MessageExtraDao getMessageExtraDao() {
    if (_messageExtraDao != null) {
      return _messageExtraDao;
    } else {
      synchronized(this) {
        if(_messageExtraDao == null) {
          _messageExtraDao = new MessageExtraDao_Impl(this);
        }
        return _messageExtraDao;
      }
    }
  }
}
