/*
 * Contract for the referral module: as a DataModuleRetrofitPlugin it offers fetching referral data
 * inside a CallResponse and checking whether a code is valid.
 */
package com.jaldevan.balthazar.android.referral.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferralData

interface IReferralNetworkService : DataModuleRetrofitPlugin {

    suspend fun getReferralInfo(): CallResponse<ApiReferralData?>
    suspend fun checkReferralCodeValidity(code: String?): Boolean?
}
