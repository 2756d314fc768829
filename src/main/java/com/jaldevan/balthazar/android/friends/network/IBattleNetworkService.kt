/*
 * Declares the suspend battle calls that a Retrofit data module plugin must provide. getAllBattles
 * wraps its nullable list in a CallResponse, while the other four calls return a nullable
 * ApiBattle directly.
 */
package com.jaldevan.balthazar.android.friends.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.friends.network.entities.ApiBattle

/**
 * Interface for Battle Network Service
 */
interface IBattleNetworkService : DataModuleRetrofitPlugin {
    suspend fun getAllBattles(): CallResponse<List<ApiBattle>?>
    /**
     * libraryBookId may be null, and each exercise item is passed as a pair of strings.
     */
    suspend fun initBattle(libraryBookId: String?, exerciseItemsIds: List<Pair<String, String>>): ApiBattle?
    suspend fun addMembersForBattle(battleId: String, memberIds: List<String>): ApiBattle?
    suspend fun joinBattle(battleId: String): ApiBattle?
    suspend fun updateResultsForBattle(battleId: String, exerciseItemsProgressions: List<*>): ApiBattle?
}
