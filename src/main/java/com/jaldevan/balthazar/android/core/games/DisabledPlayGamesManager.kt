package com.jaldevan.balthazar.android.core.games

/**
 * Used where Play Games services are not available on the device.
 */
class DisabledPlayGamesManager : IPlayGamesManager {
    override fun isPlayGameAvailable(): Boolean = false
}
