/*
 * Keeps the logged user's trophies in a local database through DBTrophyManager, with most reads
 * and writes gated by the TROPHIES remote feature flag. Unlocks arrive by two routes. One is
 * TrophySynchronizationStep, either added to a synchronization list or started directly by
 * fetchAllTrophiesExceptChallenges. The other is the response-header inspection that getInstance
 * registers with the network manager. Header unlocks update the database, and the first trophy
 * that is not low priority is posted as a sticky TrophiesUnlockedToDisplayEvent. Display and badge
 * state are tracked per trophy id through the database manager. At construction the service also
 * pushes the trophies' app-event triggers to AppEventsService.
 */
package com.jaldevan.balthazar.android.gamification.service

import android.content.Context
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.DBTrophyManager
import com.jaldevan.balthazar.android.gamification.events.TrophiesUnlockedToDisplayEvent
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.synchronization.TrophySynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import okhttp3.Headers
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

// region Interface ITrophyService
class TrophyService private constructor(private val context: Context,
                                        private val userSessionManager: UserSessionManager,
                                        private val mainAppNetworkManager: NetworkManager,
                                        private val appEventManager: AppEventsService): ITrophyService
{
    // region Properties
    private val gamificationNetworkService by lazy {
        // Created lazily on first use and shared by both kinds of synchronization step.
        GamificationNetworkService(userSessionManager, mainAppNetworkManager)
    }
    // Holds the step started by fetchAllTrophiesExceptChallenges; its listener clears it when the
    // step ends.
    private var trophySynchroStep: TrophySynchronizationStep? = null
    private val dbTrophyManager by lazy {
        // The application context is used so the singleton does not hold on to a shorter-lived
        // context.
        DBTrophyManager.getInstance(context.applicationContext, userSessionManager)
    }
    // endregion

    init {
        // Triggers are pushed only here, once at construction. A flag enabled later does not push
        // them again from the code shown.
        this.refreshAppEventsTriggers()
    }

    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean) {
        // Both conditions must hold. The fifth argument is true here, whereas
        // fetchAllTrophiesExceptChallenges passes false.
        if (this.isTrophiesEnabled() && getDataAfterPost) {
            synchroStepList?.add(
                TrophySynchronizationStep(
                    listener,
                    gamificationNetworkService,
                    this.dbTrophyManager,
                    this.appEventManager,
                    true,
                    this.isTrophiesEnabled())
            )
        }
    }

    override fun deleteStoredData() {
        // Not gated by the flag, so stored trophies are removed even while the feature is
        // disabled.
        this.dbTrophyManager.deleteData()
    }

    override fun isTrophiesEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES)
    }

    // With the flag off this returns an empty list, which callers cannot tell apart from having no
    // trophies.
    override fun getAllTrophiesExceptChallenges(): List<Trophy> {
        var listTrophies = listOf<Trophy>()
        if (this.isTrophiesEnabled() == true) {
            listTrophies = this.dbTrophyManager.getAllTrophiesExceptChallenges()
        }
        return listTrophies
    }

    override fun getTrophy(trophyId: String): Trophy? {
        // Unlike the list and count getters, this lookup ignores the feature flag.
        return dbTrophyManager.getTrophy(trophyId)
    }

    override fun getAllTrophiesCount(): Int {
        var count = 0
        if (this.isTrophiesEnabled() == true) {
            count = this.dbTrophyManager.getAllTrophiesCount()
        }
        return count
    }

    override fun getAllTrophiesExceptChallengeCount(): Int {
        var count = 0
        if (this.isTrophiesEnabled() == true) {
            count = this.dbTrophyManager.getAllTrophiesExceptChallengeCount()
        }
        return count
    }

    override fun getLastTrophiesUnlocked(limit: Int?): List<Trophy> {
        var listTrophies = listOf<Trophy>()
        if (this.isTrophiesEnabled() == true) {
            // The limit is forwarded unchanged, including null.
            listTrophies =  this.dbTrophyManager.getTrophiesUnlockedByWinDate(limit)
        }
        return listTrophies
    }

    override fun getTrophieLocked() : List<Trophy> {
        var listTrophies = listOf<Trophy>()
        if (this.isTrophiesEnabled() == true) {
            listTrophies = this.dbTrophyManager.getTrophiesLocked()
        }
        return listTrophies
    }

    private fun refreshAppEventsTriggers() {
        if (this.isTrophiesEnabled() == true) {
            val mutableList = this.dbTrophyManager.getTrophiesAppEventTriggers().toMutableList()
            // Si Quiz.quizEnded fait partie des déclencheurs, on rajoute aussi Exercise.exerciseEnded
            if (mutableList.contains("Quiz.quizEnded")) {
                mutableList.add("Exercise.exerciseEnded")
            }
            // Nothing is sent to AppEventsService when the flag is off.
            this.appEventManager.setAppEventsTriggers(mutableList)
        }
    }

    // Called through the inspector registration in getInstance. The feature flag is not checked
    // here, so header unlocks are applied even while trophies are disabled.
    override fun onRetrofitResponseReceived(headers: Headers) {
        var listTrophyIds = emptyList<String>()
        try {
            // Only the first value of the header is read; repeated header lines are ignored.
            val header = headers?.values("nomad-trophies")?.firstOrNull()
            if (header != null && header.isNotEmpty()) {
                val listTrophies = header.split(",")
                Timber.i("nomad-trophies from header = $listTrophies")
                // Ids are trimmed so "a, b" matches stored ids "a" and "b"; low-priority ids below
                // are trimmed too.
                listTrophyIds = listTrophies.map { it.trim() }
                // Met a jour les trophy a true sans les ids en trop
                val listUnlockedTrophyIds = this.dbTrophyManager.updateTrophiesUnlocked(listTrophyIds)

                // On met a jour aussi les trophy_unlcoked a true sans les ids en trop
                var listTrophyUnlockedIds = emptyList<String>()
                // The low-priority ids are handled only inside the main header's branch, so they
                // are ignored when "nomad-trophies" is absent or empty.
                val headerTrophieDisplayedImmediatly = headers?.values("nomad-low-prio-trophies")?.firstOrNull()
                if (headerTrophieDisplayedImmediatly != null && headerTrophieDisplayedImmediatly.isNotEmpty()) {
                    listTrophyUnlockedIds = headerTrophieDisplayedImmediatly.split(",").map { it.trim() }
                    Timber.i("nomad-low-prio-trophies from header = $listTrophyUnlockedIds")
                    listTrophyUnlockedIds.forEach {
                        // Each low-priority id is marked as displayed at once, and the same ids
                        // are then flagged for a pending badge.
                        this.dbTrophyManager.updateTrophyUnlockedDisplayed(it)
                    }
                    this.dbTrophyManager.updateTrophiesForPendingBadge(listTrophyUnlockedIds)
                }

                // On laisse la priorité aux trophies 'immediat' en enlevant les low prio qui doivent attendre
                val trophyToDisplay = listUnlockedTrophyIds.minus(listTrophyUnlockedIds.toSet())

                // On simule un event pour afficher le trophy que si on a des trophy_unlocked a afficher
                if (trophyToDisplay.isNotEmpty()) {
                    // Example: if the main header "a, b, c" yields updated ids [a, b, c] and the
                    // low-priority header is "b", then [a, c] remain and only "a" is posted. The
                    // event is sticky, so a subscriber that registers later still receives it.
                    EventBus.getDefault().postSticky(TrophiesUnlockedToDisplayEvent(trophyToDisplay.first()))
                }
            }
        } catch (e: Exception) {
            // Every failure is only logged, without the exception. Database updates made before
            // the failure are kept.
            Timber.e("Error checking nomad-trophies header")
        }
    }

    override fun unlockTrophies(trophyIds: List<String>) {
        if (this.isTrophiesEnabled() == true) {
            // Unlike the header path, this updates the database without posting a display event.
            this.dbTrophyManager.updateTrophiesUnlocked(trophyIds)
        }
    }

    override fun setTrophyUnlockedDisplayed(trophyId: String?) {
        // A null id does nothing.
        if (trophyId != null) {
            this.dbTrophyManager.updateTrophyUnlockedDisplayed(trophyId)
        }
    }

    override fun updateAllTrophiesUnlockedDisplayed() {
        this.dbTrophyManager.updateAllTrophiesUnlockedDisplayed()
    }

    override fun getTrophyUnlockedToDisplay() : List<String> {
        return this.dbTrophyManager.getTrophyUnlockedToDisplay()
    }

    override fun isTrophyUnlockedAlreadyDisplayed(trophyId: String?) : Boolean {
        var result = false
        if (trophyId != null) {
            // A null id is reported as not displayed.
            result = this.dbTrophyManager.isTrophyUnlockedAlreadyDisplayed(trophyId)
        }
        return result
    }

    override fun fetchAllTrophiesExceptChallenges(callback: ContentCallback<List<Trophy>?>) {
        this.trophySynchroStep = TrophySynchronizationStep(
            object : SynchronizationStepListener {
                override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
                    // NotHandle
                }

                override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                    (synchroStep as? TrophySynchronizationStep)?.saveStep()
                    callback.onContentRetrieved(dbTrophyManager.getAllTrophiesExceptChallenges())
                    // The identity check stops an older step that finishes late from clearing a
                    // newer step stored by a later call.
                    if (trophySynchroStep === synchroStep) trophySynchroStep = null
                }

                override fun onSynchronizationStepFailed(error: Error) {
                    // On failure the callback still receives the current database content instead
                    // of an error.
                    callback.onContentRetrieved(dbTrophyManager.getAllTrophiesExceptChallenges())
                    trophySynchroStep = null
                }
            },
            gamificationNetworkService,
            dbTrophyManager,
            appEventManager,
            false,
            isTrophiesEnabled())
        // The step runs only when this call is made; a second call before it ends replaces the
        // field, and each listener saves the step it was given.
        trophySynchroStep?.startStep(null)
    }

    override fun getTrophiesWithPendingBadge(): List<String> {
        return if (isTrophiesEnabled()) {
            // With the flag off no pending badges are reported, even if some are stored.
            dbTrophyManager.getTrophiesWithPendingBadge()
        } else {
            emptyList()
        }
    }

    override fun updateTrophyForBadgeSeen(trophyId: String) {
        if (isTrophiesEnabled()) {
            dbTrophyManager.updateTrophyForBadgeSeen(trophyId)
        }
    }

    override fun updateAllTrophiesForBadgeSeen() {
        if (isTrophiesEnabled()) {
            dbTrophyManager.updateAllTrophiesForBadgeSeen()
        }
    }

    // endregion

    // region Companion Objet
    companion object {
        @Volatile private var sInstance: TrophyService? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, mainAppNetworkManager: NetworkManager, appEventManager: AppEventsService):TrophyService {
            if (sInstance == null) {
                sInstance = TrophyService(context.applicationContext, userSessionManager, mainAppNetworkManager, appEventManager)
                sInstance?.let {
                    mainAppNetworkManager.addResponseHeadersInspector(it)
                }
            }
            return sInstance!!
        }
    }
}
