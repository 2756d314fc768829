/*
 * Declares the Retrofit endpoints for gamification data: trophies, member pool, gaming status,
 * bonus use, profile and ranking. The two Call-returning methods are for callers that enqueue with
 * a callback, and the suspend methods return a Response for coroutine callers. Paths that start
 * with "/" resolve against the host root of the base URL, while "membertrophies" and "memberPool"
 * resolve relative to the base URL's path.
 */
package com.jaldevan.balthazar.android.gamification.network

import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface GamificationApiWebService {

    @GET("membertrophies")
    fun listTrophies(@Query("libraryBookId") libraryBookId: String): Call<ApiMemberTrophies>

    @GET("memberPool")
    fun getMemberPool(): Call<ApiPool>

    @GET("/gaming")
    suspend fun getGaming(@Query("history") withStreakHistory: Int?): Response<ApiGamingData>

    @POST("/gaming/useBonus")
    suspend fun useGamingBonus(@Body body: Map<String, String>): Response<ApiGamingBonusDetails>

    @GET("/profile")
    suspend fun getProfile(): Response<List<ApiProfileField>>

    /**
     * A null sponsorId leaves that query parameter out of the request.
     */
    @GET("/memberRankingv3")
    suspend fun getRanking(
        @Query("type") rankingType: String,
        @Query("sponsorId") customerSponsorId: String?
    ): Response<ApiRankingData>
}
