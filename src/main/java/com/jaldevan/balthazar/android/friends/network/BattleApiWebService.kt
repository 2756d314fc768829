/*
 * Declares the battle endpoints as a Retrofit interface of suspend functions, each returning a
 * Retrofit Response so callers can check the HTTP status before reading the body. Every POST
 * answers with the resulting ApiBattle.
 */
package com.jaldevan.balthazar.android.friends.network

import com.jaldevan.balthazar.android.friends.network.entities.ApiBattle
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BattleApiWebService {

    @GET("/battles")
    suspend fun listBattles(): Response<List<ApiBattle>>

    @POST("/battle/init")
    suspend fun initBattle(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ApiBattle>

    @POST("/battle/{id}/addMembers")
    suspend fun addMembersForBattle(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ApiBattle>

    @POST("/battle/{id}/join")
    suspend fun joinBattle(
        @Path("id") id: String
    ): Response<ApiBattle>

    /**
     * The body is a bare JSON array, not an object.
     */
    @POST("/battle/{id}/updateResults")
    suspend fun updateResultsForBattle(
        @Path("id") id: String,
        @Body body: List<@JvmSuppressWildcards Any>
    ): Response<ApiBattle>
}
