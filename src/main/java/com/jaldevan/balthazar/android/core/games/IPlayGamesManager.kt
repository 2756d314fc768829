/*
 * Tells whether Play Games services can be used on this device.
 */
package com.jaldevan.balthazar.android.core.games

interface IPlayGamesManager {
    fun isPlayGameAvailable(): Boolean
}
