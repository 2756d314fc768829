/*
 * Declares Retrofit suspend endpoints to create, update, join or leave a family and fetch profile
 * fields; each returns the raw Response for callers to check.
 */
package com.jaldevan.balthazar.android.family.network

import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface FamilyApiWebService {
    @POST("/createAFamily")
    suspend fun createFamily(): Response<Unit>

    @POST("/updateFamily")
    suspend fun updateFamily(@Body familyMap: Map<String, @JvmSuppressWildcards Any>): Response<Unit>

    @POST("/joinAFamily")
    suspend fun joinFamily(@Body request: Map<String, @JvmSuppressWildcards Any>): Response<Unit>

    @POST("/removeFromFamily")
    suspend fun removeFromFamily(@Body request: Map<String, String?>): Response<Unit>

    @GET("/profile")
    suspend fun getProfile(): Response<List<ApiProfileField>>
}
