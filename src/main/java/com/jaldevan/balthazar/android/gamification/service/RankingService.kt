/*
 * Serves the logged user's ranking, gated by the RANKING remote feature flag. fetchRanking calls
 * the gamification API on the IO dispatcher through safeApiCall and keeps a file copy of the plain
 * "default" ranking through FileRankingManager. The rankingData getter and the school and rank
 * getters all read that stored copy, so their answers depend on an earlier successful default
 * fetch. Synchronization adds a RankingDefaultSynchronizationStep that shares this service and the
 * same storage manager. A single instance is shared through getInstance.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.FileRankingManager
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.synchronization.RankingDefaultSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.Dispatchers

class RankingService private constructor(
    private val userSessionManager: UserSessionManager,
    private val mainAppNetworkManager: NetworkManager,
    private val fileStorage: FileContentStorage):
    IRankingService {

    // region properties
    private val gamificationNetworkService by lazy {
        // Built on first use, so creating the singleton does not create the network service.
        GamificationNetworkService(userSessionManager, mainAppNetworkManager)
    }
    /**
     * Passed to safeApiCall so the ranking request runs on the IO dispatcher instead of the
     * caller's.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO
    private val rankingStorageManager by lazy {
        FileRankingManager.getInstance(fileStorage)
    }
    // endregion

    // region public methods
    override val rankingData: ApiRankingData? get() {
        // With the flag off this returns null even if a copy is stored; the file itself is left in
        // place.
        if (this.isRankingEnabled()) {
            return rankingStorageManager.readRankingData()
        }
        return null
    }

    override fun isRankingEnabled() : Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.RANKING)
    }

    override suspend fun fetchRanking(
        rankingType: String,
        fromSynchronization: Boolean,
        customerSponsorId : String?
    ): NetworkResult<ApiRankingData?> {
        val apiRankingDataNetworkResult: NetworkResult<CallResponse<ApiRankingData?>> = safeApiCall(dispatcherNetworkCalls) {
            gamificationNetworkService.getRanking(rankingType, customerSponsorId)
        }
        when (apiRankingDataNetworkResult) {
            is NetworkResult.GenericError -> {
                // Do not fire error for default ranking type, use storage instead
                if (rankingType == "default") {
                    // Example: "default" with a null sponsor id outside synchronization gives
                    // Success with the stored copy, which is null if nothing was ever stored. The
                    // same call from synchronization returns the error, so the step sees the
                    // failure.
                    if (customerSponsorId.isNullOrEmpty() && !fromSynchronization) {
                        return NetworkResult.Success(rankingStorageManager.readRankingData())
                    } else {
                        return apiRankingDataNetworkResult
                    }
                } else {
                    return apiRankingDataNetworkResult
                }
            }

            is NetworkResult.Success -> {
                // Stores result only for "default" ranking type
                if (rankingType == "default" && customerSponsorId.isNullOrEmpty()) {
                    // Other ranking types and sponsor-specific rankings are returned but never
                    // written, so they cannot replace the stored default copy. A null body is
                    // written as is.
                    rankingStorageManager.writeRankingData(apiRankingDataNetworkResult.value.value)
                }
                // Unwraps the CallResponse into the plain body while keeping the response time.
                return NetworkResult.Success(apiRankingDataNetworkResult.value.value, apiRankingDataNetworkResult.responseTime)
            }
        }

    }

    /**
     * Uses the ranking's school name when a stored ranking is visible. Otherwise it falls back to
     * the profile field "schoolInstitut", and to an empty string when that field is missing or not
     * a String.
     */
    override val userSchoolNameForRanking: String get() {
        var schoolInstitutName = ""
        val rankingData = this.rankingData
        if (rankingData != null) {
            schoolInstitutName = rankingData.schoolInstitutName ?: ""
        } else {
            schoolInstitutName = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "schoolInstitut") as? String ?: ""
        }
        return schoolInstitutName
    }

    override fun getUserSchoolShortName(): String? {
        return this.rankingData?.shortSchoolInstitutName
    }

    override fun getUserRankingInSchool(): Pair<Int, Int>? {
        var rank: Int? = null
        var total: Int? = null
        val currentRanking = this.rankingData
        if (currentRanking != null) {
            rank = currentRanking.rank
            total = currentRanking.total
            // A non-positive total marks the data as unusable. For example, rank 3 with total 0
            // gives null, while rank 3 with total 120 gives Pair(3, 120).
            if (total <= 0) { rank = null; total = null }
        }
        return if (rank != null && total != null) {
            Pair(rank, total)
        } else {
            null
        }
    }

    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean) {
        // The step is added only when data is fetched after posting. The flag value is captured
        // once, when the list is built.
        if (getDataAfterPost) {
            synchroStepList?.add(
                RankingDefaultSynchronizationStep(
                listener = listener,
                rankingService = this,
                storageManager = this.rankingStorageManager,
                isMemberRankingFeatureFlagEnabled = this.isRankingEnabled()
            ))
        }
    }

    override fun deleteStoredData() {
        // Runs whatever the flag state, so stored rankings are also removed while the feature is
        // disabled.
        rankingStorageManager.deleteStoredContent()
    }
    // endregion

    companion object {
        @Volatile
        private var sInstance: RankingService? = null

        /**
         * The first call's arguments are the only ones used; later calls return the existing
         * instance and ignore theirs.
         */
        @Synchronized
        fun getInstance (userSessionManager: UserSessionManager, mainAppNetworkManager: NetworkManager, storage: FileContentStorage):RankingService {
            if (sInstance == null) {
                sInstance = RankingService(userSessionManager, mainAppNetworkManager, storage)
            }
            return sInstance!!
        }
    }
}
