/*
 * Declares the Retrofit endpoints for per-member data: coaching stats, objectives, progressions,
 * favorites, app events and content error reports. Writes mostly go to multi-* endpoints that take
 * a whole list in one request. Paths that begin with "/" resolve from the host root and drop any
 * path in the base URL, while the others append to the base URL's path.
 */
package com.jaldevan.balthazar.android.core.network.webservices

import com.jaldevan.balthazar.android.appEvents.network.entities.ApiAppEvent
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingStats
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.progressions.network.entities.ApiProgression
import com.jaldevan.balthazar.android.progressionsV2.network.entities.ApiProgressionV2
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MemberDataApiWebService {

    @GET("/coachingstats")
    fun getCoachingStats(): Call<List<ApiCoachingStats>>

    @GET("/objectives")
    fun listObjectives(): Call<List<ApiCoachingObjective>>

    @GET("progressionsv2")
    fun listProgressionsV2(): Call<List<ApiProgressionV2>>

    /**
     * Single-item form; the list overload below has the same name but posts to the multi endpoint.
     */
    @POST("/coachingstats")
    fun postCoachingStats(@Body stats: ApiCoachingStats?): Call<Void>

    @POST("/multi-coachingstats")
    fun postCoachingStats(@Body coachingStatsList: List<ApiCoachingStats>): Call<Void>

    /**
     * Call<Void> means only the status of the response matters; no body is read.
     */
    @POST("multi-progressions")
    fun postProgressionList(@Body progressionList: List<ApiProgression>): Call<Void>

    @POST("multi-progressionsv2")
    fun postProgressionV2List(@Body progressionList: List<ApiProgressionV2>): Call<Void>

    @GET("/favorites")
    fun getFavorites(): Call<List<ApiFavorite>>

    /**
     * The response is the favorite as the server returns it, which the caller can use in place of
     * the sent item.
     */
    @POST("/favorites")
    fun postFavorite(@Body item: ApiFavorite?): Call<ApiFavorite>

    @DELETE("/favorites/{favoriteId}")
    fun deleteFavorite(@Path("favoriteId") favoriteId: String?): Call<Void>

    @GET("appevents")
    fun listAppEvents(): Call<List<ApiAppEvent>>

    @POST("multi-appevents")
    fun postAppEvents(@Body appEventList: List<ApiAppEvent>): Call<Void>

    /**
     * Response<Unit> ignores the body. The map's values may be null, so the JSON adapter in use
     * decides whether those entries are written.
     */
    @JvmSuppressWildcards
    @POST("editoReporting")
    suspend fun reportContentError(@Body body: Map<String, Any?>): Response<Unit>
}
