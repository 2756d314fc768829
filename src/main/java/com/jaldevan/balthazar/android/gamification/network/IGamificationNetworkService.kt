/*
 * Contract for the gamification network layer. It extends DataModuleRetrofitPlugin, which supplies
 * initWithRetrofit. Trophies and member pool deliver their results through a NetworkCallback, and
 * the other methods suspend. Ranking and gaming data return a CallResponse wrapper, while bonus
 * use returns a nullable body and getProfile returns a plain list.
 */
package com.jaldevan.balthazar.android.gamification.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

interface IGamificationNetworkService: DataModuleRetrofitPlugin{
    fun getTrophiesList(callback: NetworkCallback<ApiMemberTrophies>)
    fun getMemberPool(callback: NetworkCallback<ApiPool>)
    /**
     * customerSponsorId defaults to null, so callers can pass only the ranking type.
     */
    suspend fun getRanking(rankingType: String?, customerSponsorId: String? = null): CallResponse<ApiRankingData?>
    suspend fun getGamingData(withStreakHistory: Boolean): CallResponse<ApiGamingData?>
    suspend fun useGamingBonus(bonusId: String): ApiGamingBonusDetails?
    suspend fun getProfile(): List<ApiProfileField>
}
