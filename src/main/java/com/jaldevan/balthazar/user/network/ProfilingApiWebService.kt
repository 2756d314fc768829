/*
 * Declares the Retrofit endpoints for profiling forms, family placeholder steps, lead
 * confirmation, device data, profile reading and editing, the current user and gift code
 * redemption. The form-step calls exchange a BodyPostFormNextStep for an ApiFormNextStep. The
 * update calls send free-form string-keyed maps as JSON bodies.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1
import com.jaldevan.balthazar.user.network.entities.BodyPostFormNextStep
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths with a leading slash resolve from the host root and drop any path in the base URL. Paths
 * without one, such as profilingNextStep and updateFamilyPlaceholderNextStep, are appended to the
 * base URL's path, so adding or removing the slash moves the request.
 */
interface ProfilingApiWebService {

    @POST("/updateUserProfiling")
    suspend fun updateUserProfiling(
            @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiUser>

    /**
     * The result is wrapped in Response, so an HTTP error status reaches the caller to inspect
     * instead of being thrown.
     */
    @GET("/updateUserProfilingForm")
    suspend fun getUpdateUserProflingForm(): Response<List<ApiFormField>>

    /**
     * A null campaign leaves the query parameter out.
     */
    @POST("profilingNextStep")
    suspend fun getProfilingNextStep(@Body body: BodyPostFormNextStep, @Query("profilingNomadPlusCampaign") profilingNomadPlusCampaign: String?): Response<ApiFormNextStep>

    @POST("updateFamilyPlaceholderNextStep")
    suspend fun getUpdateFamilyPlaceholderNextStep(@Body body: BodyPostFormNextStep): Response<ApiFormNextStep>

    @POST("/addFamilyPlaceholderNextStep")
    suspend fun getAddFamilyPlaceholderNextStep(@Body body: BodyPostFormNextStep): Response<ApiFormNextStep>

    @GET("/profilings")
    suspend fun getExternalAppsForm(): Response<List<ApiProfilingV1>>

    /**
     * There is no return type, so the caller gets neither status nor body, and a failed call can
     * only show up as a thrown exception.
     */
    @POST("/autoUpdateMemberProfiling")
    suspend fun autoUpdateProfiling(
            @Body body: Map<String, @JvmSuppressWildcards Any?>
    )

    @POST("/externalAppLeads")
    suspend fun sendFormValuesExternalApps(@Body body: Map<String, @JvmSuppressWildcards Any?>)

    @GET("/confirmLeadData")
    suspend fun getConfirmLeadDataForm(@Query("source") source: String): Response<ApiFormNextStep.ApiFormStep>

    @POST("/confirmLeadData")
    suspend fun updateConfirmLeadData(
            @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiUser>

    @POST("/device")
    suspend fun updateUserDeviceData(@Body body: Map<String, @JvmSuppressWildcards Any?>)

    @GET("/profile")
    suspend fun getProfile(): Response<List<ApiProfileField>>

    @POST("/memberProfile")
    suspend fun updateMemberProfile(@Body body: Map<String, @JvmSuppressWildcards Any?>)

    @POST("/profile/action")
    suspend fun postProfileActionRequest(@Body body: Any): Response<Any?>


    @GET("/myself")
    suspend fun myself(): Response<ApiUser>

    /**
     * Unlike the other map bodies, the values here are typed as non-null Any.
     */
    @POST("/redeemGiftCode")
    suspend fun redeemGiftCode(@Body body: Map<String, @JvmSuppressWildcards Any>)
}
