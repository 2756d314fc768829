/*
 * Implements the referral service as a process-wide singleton that pairs a network service with a
 * file-backed storage manager. fetchReferralData runs the request on the IO dispatcher and maps
 * the response to ReferralData. It stores successful results and, outside synchronization, falls
 * back to stored data when the call fails. The service also registers a
 * ReferralSynchronizationStep that gets this instance and the same storage manager, and
 * deleteStoredData clears that storage. Both helpers are created lazily, so building the service
 * touches neither network nor storage.
 */
package com.jaldevan.balthazar.android.referral.service

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallResponseMapped
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.referral.database.FileReferralManager
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.referral.network.ReferralNetworkService
import com.jaldevan.balthazar.android.referral.network.mappers.ApiReferralMapper
import com.jaldevan.balthazar.android.referral.synchronization.ReferralSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.Dispatchers

/**
 * The private constructor forces creation through getInstance, which keeps a single instance.
 */
class ReferralService private constructor(
    private val userSessionManager: UserSessionManager,
    private val mainAppNetworkManager: NetworkManager,
    fileStorage: FileContentStorage
): IReferralService {

    /**
     * Service's dispatcher
     */
    private val dispatcherNetworkCalls = Dispatchers.IO

    /**
     * Created on first access, wrapping the shared main-app NetworkManager.
     */
    private val networkService: ReferralNetworkService by lazy {
        ReferralNetworkService(mainAppNetworkManager)
    }

    /**
     * fileStorage is not kept as a property. This lazy initializer captures the constructor
     * parameter and uses it once, on first access.
     */
    private val storageManager: FileReferralManager by lazy {
        FileReferralManager.getInstance(fileStorage)
    }

    // -------------------------------------
    // region Service's methods
    // -------------------------------------

    override fun isReferralEnabled(): Boolean {
        // The feature counts as enabled only when the REFERRAL remote flag is on for the session.
        // This check also gates the synchronization step below.
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.REFERRAL)
    }

    /**
     * If this is called from the synchro, we want to refresh the local data only if the network request was successful
     */
    override suspend fun fetchReferralData(
        fromSynchronization: Boolean
    ): NetworkResult<ReferralData?> {

        // The request runs on Dispatchers.IO and its response goes through ApiReferralMapper. The
        // when below handles only Success and GenericError, with no else branch.
        val result = safeApiCallResponseMapped(mapper = ApiReferralMapper(), dispatcher = dispatcherNetworkCalls) {
            networkService.getReferralInfo()
        }

        return when (result) {
            is NetworkResult.Success -> {
                // The value, which may be null since the mapper's output is nullable, is written
                // to storage before the same result is returned. This lets getReferralData see the
                // latest fetch.
                storageManager.storeReferralData(result.value)
                result
            }
            is NetworkResult.GenericError -> {
                // The network returned an error. If it's from the synchronization, we return the error to the callback
                // But if we have local data, we return it directly
                if (fromSynchronization) {
                    // During synchronization the error passes through unchanged, so the sync step
                    // sees the failure and the stored data is left as it was.
                    result
                } else {
                    // Otherwise, stored data is returned as Success; with nothing stored, the
                    // original error is returned. For example, if the request fails while data is
                    // cached, the caller gets Success(cached).
                    storageManager.getReferralData()?.let {
                        NetworkResult.Success(it)
                    } ?: result
                }
            }
        }
    }

    override fun getReferralData(): ReferralData? {
        // Reads storage only and makes no network request.
        return storageManager.getReferralData()
    }

    override suspend fun checkReferralCodeValidity(code: String?): NetworkResult<Boolean> {
        return safeApiCall(dispatcherNetworkCalls) {
            // Comparing the nullable response with true makes null count as invalid: true gives
            // true, while false or null give false. safeApiCall then wraps the Boolean in a
            // NetworkResult.
            networkService.checkReferralCodeValidity(code) == true
        }
    }

    // -------------------------------------
    // endregion
    // -------------------------------------

    // -------------------------------------
    // region IUserDataSynchronizationStepsProvider
    // -------------------------------------

    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        // The step is added only when the flag is on, the caller wants data after posting, and a
        // list was passed. Otherwise the list is left untouched.
        if (isReferralEnabled() && getDataAfterPost && synchroStepList != null) {
            // Retrieve referral data
            synchroStepList.add(
                ReferralSynchronizationStep(
                    listener = listener,
                    referralService = this,
                    storageManager = storageManager
                )
            )
        }
    }

    // -------------------------------------
    // endregion
    // -------------------------------------

    // -------------------------------------
    // region IDataProviderWithStorage
    // -------------------------------------

    override fun deleteStoredData() {
        // Clears the referral file content. If storageManager has not been used yet, this call
        // creates it first.
        storageManager.deleteStoredContent()
    }

    // -------------------------------------
    // endregion
    // -------------------------------------

    // -------------------------------------
    // region Singleton
    // -------------------------------------

    companion object {

        @Volatile
        private var sInstance: ReferralService? = null

        @Synchronized
        fun getInstance(
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager,
            storage: FileContentStorage,
        ): ReferralService {
            // Returns the existing instance, or builds one, stores it and returns it.
            return sInstance ?: run {
                val instance = ReferralService(
                    userSessionManager,
                    mainAppNetworkManager,
                    storage
                )
                sInstance = instance
                instance
            }
        }
    }

    // -------------------------------------
    // endregion
    // -------------------------------------

}
