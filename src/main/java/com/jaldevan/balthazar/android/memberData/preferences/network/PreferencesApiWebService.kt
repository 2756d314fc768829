/*
 * Retrofit endpoints for reading member preferences and posting updates. Each call returns the raw
 * Retrofit Response, and the service layer unwraps it.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network

import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PreferencesApiWebService  {
    @GET("/memberPreferences")
    suspend fun getPreferences(): Response<ApiPreferencesResponse>

    /**
     * Kotlin would compile Map<String, Any?> with a wildcard value type, which Retrofit rejects
     * for parameter types.
     */
    @JvmSuppressWildcards
    @POST("/updatePreferences")
    suspend fun updateUserPreferences(@Body body: Map<String, Any?>): Response<Unit>
}
