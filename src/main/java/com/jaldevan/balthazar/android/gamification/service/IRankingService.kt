/*
 * Declares ranking operations: an enabled check, the current ranking data, the user's school
 * position as a pair, a suspending fetch by type and the school names.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData

interface IRankingService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {
    fun isRankingEnabled(): Boolean
    val rankingData: ApiRankingData?
    fun getUserRankingInSchool(): Pair<Int, Int>?
    suspend fun fetchRanking(rankingType: String, fromSynchronization: Boolean = false, customerSponsorId: String? = null): NetworkResult<ApiRankingData?>
    val userSchoolNameForRanking: String?
    fun getUserSchoolShortName(): String?
}
