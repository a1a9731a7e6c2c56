/*
 * Declares saving a CacheEntity and looking one up by cache key.
 */
package com.quatabex.ytmb.db.dao;

import com.quatabex.ytmb.db.Entity.CacheEntity;

public interface CacheEntityDao {

    void insertCacheEntity(CacheEntity cacheEntity);

    CacheEntity queryCacheEntity(String cacheKey);
}
