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
 * The one disk cache of the streamed videos, created once at application start
 * (ForegroundAppInitializer) and read by the video players; getCache throws if it was never
 * initialized, and the player then falls back to direct playback.
 */
@OptIn(UnstableApi::class)
object ExoPlayerCacheManager {

    private const val CACHE_DIRECTORY_NAME = "exoplayer_cache"
    private const val MAX_CACHE_SIZE_BYTES = 200L * 1024 * 1024

    private var cache: SimpleCache? = null

    @Synchronized
    fun initialize(context: Context) {
        if (cache == null) {
            val appContext = context.applicationContext
            cache = SimpleCache(
                File(appContext.cacheDir, CACHE_DIRECTORY_NAME),
                LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES),
                StandaloneDatabaseProvider(appContext)
            )
        }
    }

    fun getCache(): Cache {
        return cache ?: throw IllegalStateException("ExoPlayerCacheManager.initialize was not called")
    }
}
