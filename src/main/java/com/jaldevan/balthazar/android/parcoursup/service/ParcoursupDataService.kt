package com.jaldevan.balthazar.android.parcoursup.service

import android.content.Context

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.parcoursup.database.DBParcoursupProgressionsManager
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupSearchFormationResult
import com.jaldevan.balthazar.android.parcoursup.network.ParcoursupDataNetworkService
import com.jaldevan.balthazar.android.parcoursup.network.mappers.ApiParcoursupFormationMapper
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.search.model.SearchFacet
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Service managing public Parcoursup data
 *
 * The singleton instance is obtained through the [getInstance] method.
 */
class ParcoursupDataService private constructor(appContext: Context,
                                                private val userSessionManager: UserSessionManager,
                                                private val mainAppNetworkManager: NetworkManager,
                                                private val appConfigurationService: IAppConfigurationService,
                                                private val progressionV2Service: ProgressionsV2Service,
                                                private val profilingService: IProfilingService): IService, IDataProviderWithStorage {

    // The latest results fetched keeped in-memory to avoid multiple call to the network
    private var lastComputedFormationResults: Pair<List<ParcoursupFormation>, Float?>? = null

    // Coroutine dispatcher for network calls
    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO

    private var lastSearchFormationResult: ParcoursupSearchFormationResult? = null


    /**
     * The DB progressions manager used to manage in local database
     */
    private val dbProgressionsManager = DBParcoursupProgressionsManager.getInstance(appContext, userSessionManager, progressionV2Service)

    /**
     * Whether the Parcoursup data feature flag is enabled
     */
    val isParcoursupDataEnabled get() = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.PARCOURSUP_DATA)

    /**
     * The ids of the currently selected formations, stored in the local database
     */
    val activeFormationsSelected get() = dbProgressionsManager.getActiveFormationIds()

    /**
     * Profiling steps we want to add "manually" to the [IProfilingService]
     */
    fun getProfilingStepsToAdd(): List<String> = appConfigurationService.getAppConfiguration()?.parcoursupDataConfig?.profilingSteps ?: emptyList()

    /**
     * The last computed grade
     * @return the grade
     */
    val lastParcoursupMemberAverageGrade: Float? get() {
        // The cached grade wins even when it is stale. It falls back to the profile only when
        // there is no cache or the cached grade is null.
        return lastComputedFormationResults?.second ?: getParcoursupMemberAverageGradeFromProfile() // Try to get from computed results OR from the profile
    }

    /**
     * Update the member average grade's [estimatedAverageGrade]
     *
     * @param averageGrade the grade to update
     */
    suspend fun updateMemberAverageGrade(averageGrade: Float): NetworkResult<Unit?> {
        // The cache is only updated if it already exists. When there is none, the new grade is
        // picked up through the profile on a later read. The cache changes before the profile
        // call, so it keeps the new grade even if that call fails.
        lastComputedFormationResults?.let { lastComputedFormationResults = Pair(it.first, averageGrade) } // Keep the current list of formations, but change the current grade
        return profilingService.updateRawProfilingFields(mapOf("estimatedAverageGrade" to averageGrade))
    }

    /**
     * Tries to get the member Parcoursup average grade
     * @return the member Parcoursup average grade, or null if none
     */
    private fun getParcoursupMemberAverageGradeFromProfile(): Float? {
        // The profile field is expected to be a map holding estimatedAverageGrade. Any other shape
        // yields null instead of throwing.
        val averageGradeMap = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "averageGrade") as? Map<String, Any>
        // Any numeric type is accepted. For example, an integer 14 becomes 14.0f.
        return (averageGradeMap?.get("estimatedAverageGrade") as? Number)?.toFloat()
    }

    /**
     * front to use the search service
     */
    suspend fun searchFormation(query: String?, filters: List<SearchFacet>?): NetworkResult<ParcoursupSearchFormationResult> {
        // Leading and trailing whitespace is removed before searching. A null query is passed
        // through as null.
        val result = searchFormationService.search(query?.trim(), filters.orEmpty())
        // Only successful searches replace the remembered result. A failed search leaves the
        // previous one in place.
        if (result is NetworkResult.Success) {
            lastSearchFormationResult = result.value
        }
        return result
    }

    fun getLastSearchFormationResult(): ParcoursupSearchFormationResult? {
        return lastSearchFormationResult
    }

    fun resetLastSearchFormationResult() {
        lastSearchFormationResult = null
    }

    /**
     * The logic to search for a formation from the public APIs.
     * This service is only used in order to search for formations, not for getting/deleting progressions data (for this you'll have to make use of the [dbProgressionsManager])
     */
    private val searchFormationService by lazy {
        SearchParcoursupFormationService(appConfigurationService)
    }

    fun getMaxSelectableFormationsCountConfiguration(): Int {
        // When no configuration or no limit is available, the maximum defaults to 50.
        return appConfigurationService.getAppConfiguration()?.parcoursupDataConfig?.maxSelectableFormations ?: 50
    }

    /**
     * The remaining formations count we're allowed to add before reaching the max count
     *
     * @return the remaining formation count (if < 0, means that he went above the max, this case is only possible when the maximum has been updated for example)
     */
    fun getMaxSelectableFormationsRemaining() = getMaxSelectableFormationsCountConfiguration() - activeFormationsSelected.count()

    /**
     * Disclaimer to display under the Parcoursup results displayed, if any.
     */
    fun getParcoursupResultsDisclaimer(): String? {
        return appConfigurationService.getAppConfiguration()?.parcoursupDataConfig?.disclaimer
    }

    /**
     * The network service to call the needed API for this service
     */
    private val networkService by lazy { ParcoursupDataNetworkService(mainAppNetworkManager) }

    /**
     * Fetches the Parcoursup results for the given formations
     * @param memberAverageGrade the member's average grade to compute the results, if any
     * @return the network result holding the formations, without duplicates
     *
     * @param singleFetch useful when we only want this fetch for a one shot (eg. formation detail, score calculator) and don't want to keep the result in memory
     * It'll not modify the [lastComputedFormationResults] then.
     */
    suspend fun fetchFormationResults(formationIds: List<String?>?, memberAverageGrade: Float?, singleFetch: Boolean = false): NetworkResult<List<ParcoursupFormation>> {
        val mapper = ListMapper(ApiParcoursupFormationMapper())
        val callResult = safeApiCallMapped(mapper, dispatcherNetworkCalls) {
            networkService.getFormationResults(formationIds.orEmpty().filterNotNull())
        }
        // Only a GenericError or a Success can reach this point, so the when needs no else branch.
        return when (callResult) {
            is NetworkResult.GenericError -> {
                if (!singleFetch) {
                    // A failed fetch clears the cached pair, grade included. After that,
                    // lastParcoursupMemberAverageGrade falls back to the profile value until the
                    // next successful fetch.
                    lastComputedFormationResults = null // Delete existing in-memory cache in case of error to force a re-fetch next time
                }
                callResult
            }
            is NetworkResult.Success -> {
                // Null entries are dropped and duplicates are merged by id, keeping the first one.
                // A null or missing list becomes an empty list, so callers never get a null value
                // on success.
                val result = callResult.value?.filterNotNull()?.distinctBy { it.id } ?: emptyList()
                if (!singleFetch) {
                    // Note: we always save the member average grade given as input, even if it's null
                    lastComputedFormationResults = Pair(result, memberAverageGrade)
                }
                NetworkResult.Success(result)
            }
        }
    }

    /**
     * Fetch a single formation, from the in-memory results if present
     *
     * @return the formation, or a 404 error if none was found
     */
    suspend fun fetchFormation(formationId: String?): NetworkResult<ParcoursupFormation> {
        // A cached formation is returned without any network call. It may therefore reflect the
        // grade it was fetched with, not the latest one.
        lastComputedFormationResults?.first?.find { it.id == formationId }?.let {
            return NetworkResult.Success(it)
        }
        // This reuses the grade from the cached results so that the one-shot fetch is computed the
        // same way as the list. It passes singleFetch so the cache is not replaced by a single
        // formation.
        return when(val result = fetchFormationResults(listOf(formationId), lastComputedFormationResults?.second, singleFetch = true)) {
            is NetworkResult.GenericError -> {
                result
            }
            is NetworkResult.Success -> {
                result.value.firstOrNull()
                    ?.let {
                        NetworkResult.Success(it)
                    } ?: run {
                    // An empty successful response is reported as a 404, so callers see a missing
                    // formation the same way as a failed call.
                    NetworkResult.GenericError(404)
                }
            }
        }
    }

    /**
     * Gets the last results fetched with the average grade the results have been fetched
     *
     * @return the formation and results computed, or null if it's the first time and no formation has been fetched yet
     */
    fun getLastFormationResultsAndAverageGrade() = lastComputedFormationResults

    /**
     * Gets the currently active formations results
     * @return the formation results
     */
    suspend fun getActiveFormationsResults(): NetworkResult<List<ParcoursupFormation>> {
        // A cached pair is returned even when it holds an empty list. Only a null cache, meaning
        // never fetched or cleared after an error, triggers a network fetch.
        getLastFormationResultsAndAverageGrade()?.let { (results, _) ->
            return NetworkResult.Success(results)
        }

        // The ids are read from the local database at call time, so formations saved since the
        // last fetch are included here.
        val formationIds = activeFormationsSelected
        val memberAverageGrade = lastParcoursupMemberAverageGrade
        return fetchFormationResults(formationIds, memberAverageGrade)
    }

    /**
     * Save the formations selected by the user
     *
     * @param formations the formations to add
     */
    fun saveFormationsSelected(formations: List<ParcoursupFormation>) {
        // Duplicates within this batch are removed by id before saving. Duplicates against already
        // stored formations are left to the database manager.
        dbProgressionsManager.addFormations(formations.distinctBy { it.id })
    }

    /**
     * Deletion of all the selected formations
     */
    fun deleteAllFormations() {
        // Deleting one by one also prunes each id from the in-memory results.
        activeFormationsSelected.forEach {
            deleteFormation(it)
        }
    }

    fun deleteFormation(formationId: String) {
        // The cached results are filtered in place instead of being cleared, so no re-fetch is
        // needed after a removal. The grade is kept.
        dbProgressionsManager.deleteFormation(formationId)
        // Save updated results in memory
        lastComputedFormationResults?.let { (results: List<ParcoursupFormation>, grade: Float?) ->
            lastComputedFormationResults = Pair(results.filter { it.id != formationId }, grade)
        }
    }

    /**
     * Only the database progressions are removed here. The in-memory results and last search stay
     * as they are.
     */
    override fun deleteStoredData() {
        dbProgressionsManager.deleteProgressions()
    }

    companion object {
        /**
         * The singleton instance that should be used throughout the application
         */
        @Volatile
        private var sInstance: ParcoursupDataService? = null

        /**
         * Get's the singleton instance
         *
         * @return the instance of the service, created on first call
         */
        @Synchronized
        fun getInstance(appContext: Context,
                        userSessionManager: UserSessionManager,
                        mainAppNetworkManager: NetworkManager,
                        appConfigurationService: IAppConfigurationService,
                        progressionV2Service: ProgressionsV2Service,
                        profilingService: IProfilingService): ParcoursupDataService {
            // getInstance is synchronized, so concurrent first calls create one instance.
            // Arguments passed on later calls are ignored.
            return sInstance ?: let {
                // The application context is stored instead of the caller's context, so a
                // long-lived singleton does not hold on to an Activity.
                ParcoursupDataService(appContext.applicationContext,
                                      userSessionManager,
                                      mainAppNetworkManager,
                                      appConfigurationService,
                                      progressionV2Service,
                                      profilingService).also {
                    sInstance = it
                }
            }
        }
    }
}
