/*
 * Room database stored as the file ytmb.db in the application context, exposing five DAOs.
 * getDatabase lazily builds one shared instance, and onDestroy closes it and drops the reference,
 * so the next getDatabase call builds a new one.
 */
package com.quatabex.ytmb.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quatabex.ytmb.db.dao.CacheEntityDao;
import com.quatabex.ytmb.db.dao.CustomerInformationDao;
import com.quatabex.ytmb.db.dao.LoginEnterPriseDao;
import com.quatabex.ytmb.db.dao.LoginUserInfoDao;
import com.quatabex.ytmb.db.dao.MessageExtraDao;
import com.quatabex.ytmb.util.AppLifecycle;

public abstract class AppDatabase extends RoomDatabase {
    public static final int dbVersion = 14;
    public abstract CacheEntityDao getCacheEntityDao();

    public abstract CustomerInformationDao getCustomerInformationDao();

    public abstract LoginUserInfoDao getLoginUserInfoDao();

    public abstract MessageExtraDao getMessageExtraDao();

    public abstract LoginEnterPriseDao getLoginEnterPriseDao();

    private static AppDatabase sInstance;

    /**
     * Builds the instance on the first call and returns the cached one afterwards; AppLifecycle
     * must already hold the application.
     */
    public static AppDatabase getDatabase() {
        if (sInstance == null) {
            RoomDatabase.Builder databaseBuilder = Room.databaseBuilder(AppLifecycle.getApplication().getApplicationContext(), AppDatabase.class,
                    "ytmb.db");
            // A version change without a matching migration makes Room drop and recreate the
            // tables, losing stored rows, instead of throwing.
            databaseBuilder.fallbackToDestructiveMigration();
            sInstance = (AppDatabase) databaseBuilder.build();
            sInstance.close();
        }
        return sInstance;
    }

    /**
     * Closes the instance only if it is still open, but clears the reference in every case.
     */
    public static void onDestroy() {
        if (sInstance != null && sInstance.isOpen()) {
            sInstance.close();
        }
        sInstance = null;
    }

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };
}
