/*
 * Declares the local storage contract for trophies. It covers lookups by id and type, counts,
 * locked and unlocked-by-date lists, and app-event trigger names. It also covers flags for pending
 * badges and for unlocked trophies already displayed. The two update methods that take id lists
 * return id lists, and storeTrophies takes the main list and a separate last-year list together.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.gamification.model.Trophy

interface IDBTrophyManager {
    fun getTrophy(trophyId: String?): Trophy?
    fun getTrophiesForType(type: String): List<Trophy>

    fun getAllTrophiesCount():Int
    fun getAllTrophiesExceptChallengeCount() : Int
    fun getAllTrophiesExceptChallenges() : List<Trophy>
    fun getTrophiesForTypeCount(type: String): Int
    fun getTrophiesLocked(): List<Trophy>
    fun getTrophiesAppEventTriggers(): List<String>
    fun getTrophiesUnlockedByWinDate(limit: Int?): List<Trophy>
    fun getTrophiesWithPendingBadge() : List<String>

    fun updateTrophiesForPendingBadge(
        trophyIds : List<String>
    ) : List<String>


   fun updateTrophiesUnlocked(
        trophyIds: List<String>?
    ): MutableList<String>

    fun updateAllTrophiesForBadgeSeen()
     fun updateAllTrophiesUnlockedDisplayed()
    fun updateTrophyForBadgeSeen(trophyId: String)
    fun updateTrophyUnlockedDisplayed(trophyId: String)
    fun deleteData()
    fun storeTrophies(trophiesList: List<Trophy>, lastYearTrophiesList: List<Trophy>)
    fun getTrophyUnlockedToDisplay(): List<String>
    fun isTrophyUnlockedAlreadyDisplayed(trophyId: String): Boolean
}
