/*
 * Stores per-book adventure progress, namely the last level unlocked and the last story page
 * shown, in one private SharedPreferences file. It also maps a level to the story page that closes
 * its band. Each getter and setter appends the book id to a fixed key prefix, so different books
 * never share a value. Reads fall back to 0 when nothing was saved.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.content.Context
import android.content.SharedPreferences

class AdventureLevelManager(private val context: Context) {

    companion object {
        private const val SHARED_PREFERENCES_CACHE_NAME =
            "com.jaldevan.balthazar.android.adventure.sharedPrefs"
        private const val PREF_LAST_LEVEL_UNLOCKED =
            "com.jaldevan.balthazar.android.adventure.sharedPrefs.lastLevelUnlocked_"
        private const val PREF_LAST_STORY_DISPLAYED =
            "com.jaldevan.balthazar.android.adventure.sharedPrefs.lastStoryDisplayed_"

        const val STORY_COUNT = 16
    }

    /**
     * Opened lazily on first access and reused on every later call.
     */
    private var sharedPreferences: SharedPreferences? = null

    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES_CACHE_NAME,
                Context.MODE_PRIVATE
            )
        }
        return sharedPreferences
    }

    fun getLastLevelUnlocked(libraryBookId: String): Int {
        val prefs = getSharedPreferencesInternal(context)
        return prefs?.getInt(
            PREF_LAST_LEVEL_UNLOCKED + libraryBookId,
            0
        ) ?: 0
    }

    /**
     * apply writes to disk asynchronously, but a read right after it already sees the new value in
     * memory.
     */
    fun setLastLevelUnlocked(level: Int, libraryBookId: String) {
        val prefs = getSharedPreferencesInternal(context)
        prefs?.edit()
            ?.putInt(
                PREF_LAST_LEVEL_UNLOCKED + libraryBookId,
                level
            )
            ?.apply()
    }

    fun getLastStoryPageDisplayed(libraryBookId: String): Int {
        val prefs = getSharedPreferencesInternal(context)
        return prefs?.getInt(
            PREF_LAST_STORY_DISPLAYED + libraryBookId,
            0
        ) ?: 0
    }

    fun setLastStoryPageDisplayed(storyNumber: Int, libraryBookId: String) {
        val prefs = getSharedPreferencesInternal(context)
        prefs?.edit()
            ?.putInt(
                PREF_LAST_STORY_DISPLAYED + libraryBookId,
                storyNumber
            )
            ?.apply()
    }

    /**
     * Levels fall into bands of three: below 4 gives 3, 4 to 6 gives 6, and so on up to 15. For
     * example, level 8 gives 9. Level 16 or higher gives STORY_COUNT, and zero or negative levels
     * give 3.
     */
    fun getLastStoryPageForLevel(level: Int): Int {
        return when {
            level < 4 -> 3
            level < 7 -> 6
            level < 10 -> 9
            level < 13 -> 12
            level < 16 -> 15
            else -> STORY_COUNT
        }
    }
}
