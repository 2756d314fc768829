/*
 * Declares the referral service contract: a feature-flag check, fetching and reading referral
 * data, and referral code validation. Through its inherited interfaces, the service also takes
 * part in user data synchronization and in deleting stored data.
 */
package com.jaldevan.balthazar.android.referral.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.referral.model.ReferralData

interface IReferralService :
    IService,
    IUserDataSynchronizationStepsProvider,
    IDataProviderWithStorage {

    fun isReferralEnabled(): Boolean

    suspend fun fetchReferralData(fromSynchronization: Boolean): NetworkResult<ReferralData?>

    fun getReferralData(): ReferralData?

    suspend fun checkReferralCodeValidity(code: String?): NetworkResult<Boolean>

}
