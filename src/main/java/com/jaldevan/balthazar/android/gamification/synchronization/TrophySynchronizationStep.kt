/*
 * Downloads the member's trophies through a callback-based network call as a member-data
 * synchronization step. On save it maps and stores them and refreshes the app event triggers.
 * startStep ignores the coroutine scope. The callback keeps the response, reports its response
 * time and dispatches completion or failure. A disabled feature flag, or an exception thrown while
 * startStep runs, leads to completion without data. When nothing was received, saveStep clears the
 * stored trophies and triggers only if resetDatabaseIfEmpty is set.
 */
package com.jaldevan.balthazar.android.gamification.synchronization

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.IDBTrophyManager
import com.jaldevan.balthazar.android.gamification.network.IGamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.mappers.ApiTrophyMapper
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class TrophySynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkService: IGamificationNetworkService,
    private val databaseManager: IDBTrophyManager,
    private val appEventManager: AppEventsService,
    private val resetDatabaseIfEmpty: Boolean,
    private val isTrophyFeatureFlagEnabled: Boolean
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Set only by a successful callback. Null means no data, which saveStep handles as the empty
     * case.
     */
    private var responseReceived: ApiMemberTrophies? = null

    override fun getStepId(): String = "STEP_TROPHIES"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        try {
            if (isTrophyFeatureFlagEnabled) {
                initStepDebugInfo()
                // Response time arrives through its own callback, separately from the success and
                // error callbacks.
                networkService.getTrophiesList(object : NetworkCallback<ApiMemberTrophies> {
                    override fun onSuccess(data: ApiMemberTrophies) {
                        responseReceived = data
                        dispatchStepCompleted()
                    }

                    override fun onError(error: Error) {
                        dispatchStepFailed(error)
                    }

                    override fun onResponseTimeAvailable(responseTime: Long) {
                        onStepCallResponseReceived(responseTime)
                    }
                })
            } else {
                Timber.i("FEATURE FLAG: Trophy is disabled, skip request...")
                dispatchStepCompleted()
            }
        } catch (e: Exception) {
            // Trophies are optional: a failure must not block the synchronization
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {

        responseReceived?.run {
            val trophiesThisYearMapper = ListMapper(
                ApiTrophyMapper()
            )
            // A missing list counts as empty, and entries the mapper turns into null are dropped.
            // For example, three API trophies with one unmappable entry yield two stored trophies.
            val trophiesThisYear =
                trophiesThisYearMapper.map(this.thisYear ?: emptyList()).filterNotNull()
            val trophiesLastYearMapper = ListMapper(
                ApiTrophyMapper()
            )
            val trophiesLastYear =
                trophiesLastYearMapper.map(this.lastYear ?: emptyList()).filterNotNull()
            // The trophies for this year and last year are stored together in one call.
            databaseManager.storeTrophies(trophiesThisYear, trophiesLastYear)
            // Triggers are read back only after storeTrophies, so they reflect the trophies just
            // written.
            appEventManager.setAppEventsTriggers(databaseManager.getTrophiesAppEventTriggers())
        } ?: run {
            // Without this flag, a step that got no data leaves the previously stored trophies and
            // triggers untouched.
            if (resetDatabaseIfEmpty) {
                databaseManager.storeTrophies(listOf(), listOf())
                appEventManager.setAppEventsTriggers(listOf())
            }
        }

    }

}
