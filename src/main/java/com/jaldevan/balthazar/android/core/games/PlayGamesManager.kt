package com.jaldevan.balthazar.android.core.games

import android.content.Context
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager

/**
 * Play Games services: their SDK (Google's own repository only) is not on the class path, so they
 * are never available here and DatasourceFactory hands out DisabledPlayGamesManager.
 */
class PlayGamesManager private constructor(context: Context, private val statsManager: IStatsManager) : IPlayGamesManager {

    override fun isPlayGameAvailable(): Boolean = isPlayGamesAvailable(null)

    companion object {
        @Volatile
        private var instance: PlayGamesManager? = null

        @JvmStatic
        fun isPlayGamesAvailable(context: Context?): Boolean = false

        @JvmStatic
        fun getInstance(context: Context, statsManager: IStatsManager): PlayGamesManager {
            return instance ?: synchronized(this) {
                instance ?: PlayGamesManager(context.applicationContext, statsManager).also { instance = it }
            }
        }
    }
}
