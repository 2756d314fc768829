/*
 * Declares the Retrofit endpoints for the signed-in session: token refresh, user and member
 * lookups, profile fields, library book and voucher updates, app configuration, the parent email
 * and the Google sign-in callback. Every path here begins with "/", so each one resolves from the
 * host root of the base URL. Some endpoints exist as both a Call and a suspend function.
 */
package com.jaldevan.balthazar.android.core.network.webservices

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiToken
import com.jaldevan.balthazar.android.user.network.entities.ApiTokenCallbackResponse
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface UserSessionApiWebService {

    /**
     * The refresh token is sent in a request header, not in the query or the body.
     */
    @GET("/refresh-token")
    fun refreshToken(@Header("AdamMemberRefreshToken") refreshToken: String): Call<ApiToken>

    @GET("/users/{id}")
    fun getUser(@Path("id") id: String): Call<ApiUser>

    @GET("/members/{id}")
    fun getMember(@Path("id") id: String): Call<ApiMember>

    /**
     * Same endpoint as getProfileAsSuspend, for callers that execute a Call.
     */
    @GET("/profile")
    fun getProfile(): Call<List<ApiProfileField>>

    @JvmSuppressWildcards
    @POST("/members/updateAddedAppIds")
    fun updateMemberAddedLibraryBooks(@Body body: Map<String, Any>): Call<Void>

    @JvmSuppressWildcards
    @POST("/activateVoucher")
    fun activateVoucher(@Body body: Map<String, Any>): Call<Void>

    @GET("/appconfigurations")
    fun appConfigurations(): Call<ApiAppConfigurations>

    @GET("/profile")
    suspend fun getProfileAsSuspend(): Response<List<ApiProfileField>>

    @JvmSuppressWildcards
    @POST("/sendParentEmail")
    suspend fun sendParentEmail(@Body body: Map<String, Any>): Response<Unit>

    /**
     * Values may be null, so whether those keys reach the JSON depends on how the converter writes
     * nulls.
     */
    @JvmSuppressWildcards
    @POST("/sso/auth/google/tokencallback")
    suspend fun postGoogleIdTokenCredential(@Body body: Map<String, Any?>): Response<ApiTokenCallbackResponse>
}
