package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * The one disk cache of streamed videos, in the app's cache folder; the least recently played are
 * dropped past the size limit. A folder can hold only one SimpleCache, so it is created once.
 */
@OptIn(UnstableApi::class)
object ExoPlayerCacheManager {

    private const val CACHE_FOLDER = "exoplayer"
    private const val MAX_CACHE_SIZE_BYTES = 200L * 1024 * 1024

    private var cache: SimpleCache? = null

    @Synchronized
    fun initialize(context: Context) {
        if (cache != null) return
        val appContext = context.applicationContext
        cache = SimpleCache(
            File(appContext.cacheDir, CACHE_FOLDER),
            LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES),
            StandaloneDatabaseProvider(appContext)
        )
    }

    /**
     * Throws when initialize has not run, which the players treat as "play without the cache".
     */
    fun getCache(): Cache = cache ?: throw IllegalStateException("ExoPlayerCacheManager is not initialized")
}
