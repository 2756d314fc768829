/*
 * Retrofit declaration of the login HTTP endpoints. Request bodies are sent as plain maps. Paths
 * start with a slash, so Retrofit resolves them from the host root rather than from any path in
 * the base URL.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.entities.errors.ApiSummary
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Stops Kotlin from emitting wildcard types for the Map parameters, which Retrofit rejects in
 * method signatures.
 */
@JvmSuppressWildcards
interface LoginApiWebService {

    @POST("/auth/token")
    suspend fun loginWithToken(@Body payload: Map<String, Any>): ApiUser

    @POST("/auth/local")
    suspend fun login(@Body payload: Map<String, String>): ApiUser

    @POST("/deleteAccount")
    suspend fun deleteAccount(@Body payload: Map<String, Any>): ApiSummary

    @POST("/deleteUserData")
    suspend fun deleteUserData(@Body payload: Map<String, Any>): ApiSummary

    /**
     * Response<Void> exposes the status code without parsing a body.
     */
    @POST("/logout")
    suspend fun postLogout(): Response<Void>

    @POST("/forgot")
    suspend fun postForgotPassword(@Body email: Map<String, String>)

    /**
     * Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/signup-form")
    suspend fun getSignUpForm(@Query("accessType") accessType: String?, @Query("userId") userId: String?, @Query("provider") provider: String?): List<ApiFormField>

    /**
     * Wrapped in Response, so error statuses are returned to the caller instead of being thrown as
     * HttpException, which happens for the unwrapped methods.
     */
    @POST("/auth/local/register")
    suspend fun registerLocal(@Body data: Map<String, Any?>): Response<ApiUser>

    @GET("/profile")
    suspend fun getProfile(): Response<List<ApiProfileField>>

}
