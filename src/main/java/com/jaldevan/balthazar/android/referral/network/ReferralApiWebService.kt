/*
 * Retrofit endpoint declarations for the referral module, implemented at runtime by
 * retrofit.create.
 */
package com.jaldevan.balthazar.android.referral.network

import com.jaldevan.balthazar.android.referral.network.entities.ApiReferralData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ReferralApiWebService {

    @GET("/referral")
    suspend fun getReferralInfo(): Response<ApiReferralData>

    /**
     * Declared as Any, so ReferralNetworkService inspects the decoded body's shape itself;
     * Retrofit omits the query parameter when code is null.
     */
    @GET("/referral/verify")
    suspend fun validateReferralCode(
        @Query("referralCode") code: String?
    ): Any

}
