/*
 * Declares storage for one ranking snapshot: write it, read it back as nullable, delete it.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData

interface IDBRankingManager {
    fun writeRankingData(ranking: ApiRankingData?)
    fun readRankingData(): ApiRankingData?
    fun deleteStoredContent()
}
