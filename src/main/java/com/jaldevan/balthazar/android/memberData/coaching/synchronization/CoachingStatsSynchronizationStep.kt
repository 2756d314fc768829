/*
 * Synchronizes coaching day stats in two phases. Pending local stats are posted first; then, if
 * getCoachingStatsAfterPost is set, the server's stats are fetched and held until saveStep stores
 * them. The session manager's offline flag disables the step, and it is checked both at start and
 * again at save time. A failed post does not fail synchronization: it completes the step and skips
 * the fetch. A failed fetch, by contrast, reports its error through dispatchStepFailed.
 */
package com.jaldevan.balthazar.android.memberData.coaching.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.coaching.database.IDBCoachingStatsManager
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class CoachingStatsSynchronizationStep constructor(listener: SynchronizationStepListener?,
                                                   private val networkManager: NetworkManager,
                                                   private val storageManager: IDBCoachingStatsManager,
                                                   private val statsManager: ICoachingStatsService,
                                                   private val userSessionManager: UserSessionManager,
                                                   private val getCoachingStatsAfterPost: Boolean): BaseSynchronizationStep(listener), ISynchronizationStep{

    /**
     * Null until a fetch succeeds. Null entries from the response are dropped before this field is
     * set.
     */
    private var coachingStatsList: List<CoachingDayStats>? = null

    override fun getStepId(): String {
        return "STEP_COACHING_STATS"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    /**
     * ATTENTION
     * if forceOfflineCoachingStats = true on /profile, we completely ignore synchronization on Coaching Stats (even if we have already stored data to synchronize )
     *
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineCoachingStats = true on /profile, ignore this step and continue synchronization")
            this.dispatchStepCompleted()
        } else {
            // Runs before the pending list is read, so whatever it saves for the ongoing day can
            // be included in the post below. The arguments are syncNow false, evenIfNoStudyTime
            // true and forceGlobalScoreRefresh false.
            statsManager.saveOngoingDayStats(false, true, false)

            val coachingStatsToSynchronize = storageManager.getCoachingStatsToSynchronizeList()
            // With nothing pending, the post is skipped and the fetch runs directly.
            if (coachingStatsToSynchronize.isNotEmpty()) {
                // The first lambda handles a post failure by completing the step, so an error here
                // never stops later steps. The second lambda moves on to the fetch only on
                // success.
                statsManager.postCoachingStats(coachingStatsToSynchronize, {
                    Timber.e("Could not send pending coaching stats ! Go to next synchro steps...")
                    this@CoachingStatsSynchronizationStep.dispatchStepCompleted()
                }, {
                    this@CoachingStatsSynchronizationStep.fetchCoachingStats()
                })
            } else {
                fetchCoachingStats()
            }
        }
    }

    private fun fetchCoachingStats() {
        // When fetching is off, the step completes without any network call, and coachingStatsList
        // stays null.
        if (!getCoachingStatsAfterPost) {
            this@CoachingStatsSynchronizationStep.dispatchStepCompleted()
        } else {
            initStepDebugInfo()

            networkManager.getCoachingStats(object : NetworkCallback<List<CoachingDayStats>?> {
                override fun onSuccess(response: List<CoachingDayStats>?) {
                    this@CoachingStatsSynchronizationStep.coachingStatsList = response?.filterNotNull()
                    this@CoachingStatsSynchronizationStep.dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    this@CoachingStatsSynchronizationStep.dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    this@CoachingStatsSynchronizationStep.onStepCallResponseReceived(responseTime)
                }
            })
        }
    }

    override fun saveStep() {
        // Both conditions are checked again here, so fetched stats are stored only if the step is
        // still enabled at save time. Unlike the objectives step, an empty fetched list is still
        // passed to storage.
        if (!isStepDisabledByRemoteConfiguration() && getCoachingStatsAfterPost) {
            coachingStatsList?.let {
                storageManager.storeCoachingStats(it)
            }
        }
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        return userSessionManager.isForceOfflineCoachingStatsEnabled()
    }

}
