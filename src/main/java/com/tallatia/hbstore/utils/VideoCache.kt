/*
 * Provides one shared Media3 disk cache for video playback, plus data source factories that read
 * through it and fetch from an upstream DefaultDataSource when data is not cached.
 */
package com.tallatia.hbstore.utils

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

object VideoCache {

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes; beyond this, the least recently used entries are
     * evicted.
     */
    private const val MAX_CACHE_SIZE = 20L * 1024 * 1024  // 20MB

    @OptIn(UnstableApi::class)
    private var sharedCache: SimpleCache? = null

    @UnstableApi
    fun getOrCreateCache(context: Context): SimpleCache {
        // The check is repeated under a lock because Media3 permits only one SimpleCache per
        // directory. The context is used only by the first call.
        return sharedCache ?: synchronized(this) {
            sharedCache ?: SimpleCache(
                File(context.cacheDir, "exo_cache"),
                LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE),
                StandaloneDatabaseProvider(context)
            ).also {
                sharedCache = it
            }
        }
    }

    @UnstableApi
    fun createDataSourceFactory(context: Context): CacheDataSource.Factory {
        val cache = getOrCreateCache(context)
        // If reading from the cache fails, the request continues from upstream instead of failing.
        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }
}
