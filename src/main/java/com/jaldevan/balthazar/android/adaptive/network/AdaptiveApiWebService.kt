/*
 * Declares the Retrofit endpoints for adaptive data. The recommendation calls are suspend
 * functions that return a Response directly. Challenges, adaptive values and next steps return a
 * Call that the caller must enqueue or execute. Paths are relative to the base URL of the Retrofit
 * instance that creates this interface.
 */
package com.jaldevan.balthazar.android.adaptive.network

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallenge
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AdaptiveApiWebService {

    @GET("computedRecommendation")
    suspend fun listAdaptiveRecommendations(): Response<List<ApiAdaptiveItemWithRecommendations>>

    @GET("memberRecommendationParameters")
    suspend fun listMemberRecommendationParameters(): Response<List<ApiMemberRecommendationParameters>>

    /**
     * Sends the whole list as one request body; Response<Void> carries only the status and
     * headers.
     */
    @POST("multi-memberRecommendationParameters")
    suspend fun postMemberRecommendationParameters(@Body values: List<ApiMemberRecommendationParameters>): Response<Void>

    /**
     * Returns a Call that does nothing until it is enqueued or executed.
     */
    @GET("adaptiveChallenges")
    fun listChallenges(): Call<List<ApiChallenge>>

    @GET("memberAdaptiveValues")
    fun listMemberAdaptiveValues(): Call<List<ApiMemberAdaptiveValue>>

    /**
     * The body is Void, so only the status tells whether the post succeeded.
     */
    @POST("multi-memberAdaptiveValues")
    fun postMemberAdaptiveValues(@Body values: List<ApiMemberAdaptiveValue>): Call<Void>

    @GET("adaptiveNextSteps")
    fun listAdaptiveNextSteps(): Call<List<ApiAdaptiveChapter>>
}
