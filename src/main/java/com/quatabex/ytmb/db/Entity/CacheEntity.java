/*
 * One cache row: its key, the value as JSON text, when it was saved and how long it stays valid,
 * both in milliseconds as queryCache compares them.
 */
package com.quatabex.ytmb.db.Entity;

public class CacheEntity {
    public String cacheKey;
    public String cacheContent;

    /**
     * 缓存创建时间
     */
    public long saveTime;

    /**
     * 失效时间 0 则永久
     */
    public long invalidTime;

    public CacheEntity() {
    }

    public CacheEntity(String cacheKey, String cacheContent, long invalidTime) {
        this.cacheKey = cacheKey;
        this.cacheContent = cacheContent;
        this.invalidTime = invalidTime;
        this.saveTime = System.currentTimeMillis();
    }
}
