/*
 * Wraps the app's database access objects behind one lazily created singleton and runs each read
 * and write it offers as a task on the shared disk-IO executor, not on the caller's thread. Writes
 * are fire-and-forget: the method returns at once, and any exception inside the task is printed
 * and dropped. Reads query on the disk executor, then post the result to the main-thread executor,
 * where it is handed to a LoadResultCallback reached through a WeakReference. The cache methods
 * store any object as JSON text in a CacheEntity with a lifetime, and queryCache turns that text
 * back into a typed object, or null once the lifetime has passed.
 */
package com.quatabex.ytmb.db;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.db.Entity.CacheEntity;
import com.quatabex.ytmb.db.Entity.CustomerInformation;
import com.quatabex.ytmb.db.Entity.LoginEnterPrise;
import com.quatabex.ytmb.db.Entity.LoginUserInfo;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 */
public class DBHelper {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built helper
     * to other threads.
     */
    public static volatile DBHelper mInstance;
    /**
     * Taken once in the constructor, and every DAO call below goes through it.
     */
    private AppDatabase mDatabase;

    private DBHelper() {
        mDatabase = AppDatabase.getDatabase();
    }

    /**
     * Double-checked locking: after the first call, the unlocked null test skips the lock, and the
     * second test inside the lock stops two threads that both saw null from each building a
     * helper; the lock object is the CacheHelper class.
     */
    public static DBHelper getInstance() {
        if (mInstance == null) {
            synchronized (CacheHelper.class) {
                if (mInstance == null) {
                    mInstance = new DBHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加登录过的企业方案
     */
    public void insertLoginEnterPrise(final LoginEnterPrise loginEnterPrise) {
        // The insert runs later on the disk executor, and an exception is only printed, so the
        // caller never learns whether it succeeded.
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDatabase.getLoginEnterPriseDao().insertLoginEnterPrise(loginEnterPrise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加登录记录用户方案信息
     */
    public void insertLoginUserInfo(final LoginUserInfo loginUserInfo) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDatabase.getLoginUserInfoDao().insertLoginUserInfo(loginUserInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 添加IM消息扩展数据
     */
    public void addMessageExtra(final MessageExtra messageExtra) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Queued like the other writes, and read back through queryMessageExtra or
                    // queryMessageExtraList.
                    mDatabase.getMessageExtraDao().addMessageExtra(messageExtra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除登录过的企业方案
     *
     * @param enterpriseDomain 方案
     */
    public void deleteLoginEnterPrise(final String enterpriseDomain) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDatabase.getLoginEnterPriseDao().deleteLoginEnterPrise(enterpriseDomain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除登录过的用户信息
     */
    public void deleteLoginUserInfo(final String enterpriseDomain, final String userCode) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deletes by the domain and user code pair, queued like the other writes.
                    mDatabase.getLoginUserInfoDao().deleteLoginUserInfo(enterpriseDomain, userCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives direct DAO access, and calls made through it are not queued onto the disk executor the
     * way this class's methods are.
     */
    public AppDatabase getDataBase() {
        return mDatabase;
    }

    /**
     * 插入缓存数据
     */
    public void insertCache(final String key, final Object content, final long invalidTime) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The CacheEntity is built inside the task, so its saveTime records when the
                    // task runs, not when insertCache was called; content is stored as fastjson
                    // text.
                    mDatabase.getCacheEntityDao().insertCacheEntity(new CacheEntity(key, JSON.toJSONString(content), invalidTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 存储IM客户和联络人信息
     */
    public void insertCustomerInformation(final List<CustomerInformation> datas, final int enterpriseCode, final long shopCode) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears the rows for this enterprise and shop first so that the new list
                    // replaces them instead of being added to them.
                    mDatabase.getCustomerInformationDao().deleteAll(enterpriseCode, shopCode);
                    // Counts are queried and logged only in debug builds, each costing a
                    // full-table read.
                    if (AppLifecycle.isDebugEnabled()) {
                        List<CustomerInformation> list = mDatabase.getCustomerInformationDao().queryAllCustomerInformation();
                        LogUtils.logObject("客户和联络人信息删除之后的数量" + list.size());
                    }
                    mDatabase.getCustomerInformationDao().insertAll(datas);
                    if (AppLifecycle.isDebugEnabled()) {
                        List<CustomerInformation> list = mDatabase.getCustomerInformationDao().queryAllCustomerInformation();
                        LogUtils.logObject("来客户和联络人信息删除之后查询的数量" + list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询全部客户和联络人信息
     */
    public void queryCustomerInformation(final LoadResultCallback<List<CustomerInformation>> callback) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final WeakReference<LoadResultCallback<List<CustomerInformation>>> loadMessageExtraCallback = new WeakReference<>(callback);
                // There is no try/catch here, so a DAO exception ends the task and no callback is
                // posted.
                final List<CustomerInformation> datas = mDatabase.getCustomerInformationDao().queryAllCustomerInformation();
                // With a null callback the query still runs, but nothing is posted to the main
                // thread.
                if (callback == null || loadMessageExtraCallback.get() == null) return;
                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadMessageExtraCallback.get().onResultList(datas);
                    }
                });
            }
        });
    }

    /**
     * 通过电话号码查询联络人信息
     */
    public void queryCustomerInformation(final String phone, final int enterpriseCode, final long shopCode, final LoadResultCallback<List<CustomerInformation>> callback) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final WeakReference<LoadResultCallback<List<CustomerInformation>>> loadMessageExtraCallback = new WeakReference<>(callback);
                // Filters by phone, enterprise code and shop code, and the matching itself is done
                // in the DAO query.
                final List<CustomerInformation> datas = mDatabase.getCustomerInformationDao().queryCustomerInformationByEcAndSc(phone, enterpriseCode, shopCode);
                if (callback == null || loadMessageExtraCallback.get() == null) return;
                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadMessageExtraCallback.get().onResultList(datas);
                    }
                });
            }
        });
    }

    /**
     * 查询缓存的数据
     * clazz 为 String 时回调缓存原文, 否则解析为 clazz 类型
     */
    public <T> void queryCache(final String key, final Class<?> clazz, final LoadResultCallback<T> callback) {
        // Returning before queueing means a null callback skips the database read entirely.
        if (callback == null) return;
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final WeakReference<LoadResultCallback<T>> loadCallback = new WeakReference<>(callback);
                T object = null;
                try {
                    CacheEntity entity = mDatabase.getCacheEntityDao().queryCacheEntity(key);
                    if (entity != null) {
                        try {
                            // An expired entry answers null, once, on the main thread below.
                            boolean expired = entity.invalidTime > 0 && System.currentTimeMillis() > (entity.saveTime + entity.invalidTime);
                            // Example: with saveTime 1000 and invalidTime 500, a read at 1600 is
                            // past 1500, so content becomes null; with invalidTime 0 the test is
                            // false and the entry never expires.
                            String content = expired ? null : entity.cacheContent;
                            if (!StringUtils.isBlank(content)) {
                                // For String the stored text is returned unchanged; for any other
                                // class it is parsed and converted by fastjson, and because the
                                // cast to T is unchecked, a mismatched clazz only fails where the
                                // callback uses the value.
                                object = clazz == String.class ? (T) content : JSON.parseObject(JSON.parse(content).toString(), (Class<T>) clazz);
                            }
                        } catch (Exception e) {
                            // A parse failure leaves object null, so the callback still fires,
                            // with null.
                            LogUtils.logException(e);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                // Copied into a final local so that the main-thread Runnable can capture it.
                final T finalObject = object;
                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        LoadResultCallback<T> resultCallback = loadCallback.get();
                        // Delivery is skipped only if the callback has been collected; a missing,
                        // blank or expired entry still delivers null.
                        if (resultCallback != null) resultCallback.onResultList(finalObject);
                    }
                });
            }
        });
    }

    /**
     * 查询企业方案
     */
    public void queryLoginEnterPrises(final LoadResultCallback callback) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final WeakReference loadMessageExtraCallback = new WeakReference(callback);
                // Raw types: the DAO's list is passed to the callback unchecked.
                final List loginEnterPriseList = mDatabase.getLoginEnterPriseDao().queryLoginEnterPrise();
                if (callback == null || loadMessageExtraCallback.get() == null) return;
                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An exception thrown by the callback is logged here instead of escaping
                        // on the main thread.
                        try {
                            ((LoadResultCallback) loadMessageExtraCallback.get()).onResultList(loginEnterPriseList);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询登录过的用户
     */
    public void queryLoginUserInfo(final LoadResultCallback callback) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final WeakReference loadMessageExtraCallback = new WeakReference(callback);
                // Same flow as queryLoginEnterPrises but without its try/catch, so an exception
                // from the callback propagates on the main thread.
                final List loginUserInfoList = mDatabase.getLoginUserInfoDao().queryLoginUserInfo();
                if (callback == null || loadMessageExtraCallback.get() == null) return;
                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        ((LoadResultCallback) loadMessageExtraCallback.get()).onResultList(loginUserInfoList);
                    }
                });
            }
        });
    }

    /**
     * 根据企业域名查询登录过的账号
     */
    public void queryLoginUserInfoByEc(final String enterpriseDomain, final LoadResultCallback callback) {
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final WeakReference loadMessageExtraCallback = new WeakReference(callback);
                // Same as queryLoginUserInfo, limited to one domain by the DAO query.
                final List loginUserInfoList = mDatabase.getLoginUserInfoDao().queryLoginUserInfoByEc(enterpriseDomain);
                if (callback == null || loadMessageExtraCallback.get() == null) return;
                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        ((LoadResultCallback) loadMessageExtraCallback.get()).onResultList(loginUserInfoList);
                    }
                });
            }
        });
    }

    /**
     * 从数据库获取IM消息扩展数据
     */
    public void queryMessageExtra(final String id, LoadResultCallback callback) {
        // Here the WeakReference is made on the caller's thread before queueing, and a single
        // MessageExtra, not a list, reaches onResultList.
        final WeakReference loadMessageExtraCallback = new WeakReference(callback);
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final MessageExtra messageExtra = mDatabase.getMessageExtraDao().queryMessageExtraById(id);
                    // If the callback is null or collected, the result is dropped without being
                    // posted.
                    if (callback == null || loadMessageExtraCallback.get() == null) return;
                    SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            ((LoadResultCallback) loadMessageExtraCallback.get()).onResultList(messageExtra);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 从数据库获取IM消息扩展数据列表
     */
    public void queryMessageExtraList(LoadResultCallback callback) {
        final WeakReference loadMessageExtraCallback = new WeakReference(callback);
        // One-element array used as a mutable holder, because the disk task sets a value that the
        // later main-thread task reads.
        final List[] messageExtraList = new ArrayList[1];
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On failure the holder stays null, and the main-thread step turns that into
                    // an empty list.
                    messageExtraList[0] = mDatabase.getMessageExtraDao().queryMessageExtraList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        LoadResultCallback callback = (LoadResultCallback) loadMessageExtraCallback.get();
                        if (callback == null) return;

                        // The callback therefore never receives null: a failed or null query is
                        // reported as an empty list.
                        if (messageExtraList[0] == null)
                            messageExtraList[0] = new ArrayList<MessageExtra>();
                        callback.onResultList(messageExtraList[0]);
                    }
                });
            }
        });
    }
}
