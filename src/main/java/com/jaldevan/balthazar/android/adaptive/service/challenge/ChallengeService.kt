/*
 * Serves challenge quizzes, member challenge progress, progression syncing and challenge app
 * events through one process-wide instance created by getInstance. Each call is forwarded to a
 * helper that is built lazily on first use: a database manager for stored challenges and
 * progressions, a generator for the question sequence, an event manager for app events, and a
 * network service handed to the synchronization step. Listing, counting and fetching challenges,
 * and scheduling their synchronization, pass through member gates that both return false. Those
 * calls therefore yield zero, an empty list or null, and the sync step id is queued for
 * invalidation instead. Question lookups, existence checks, per-challenge progress and progression
 * storage skip the gates and go straight to their helpers.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.adaptive.database.DBChallengeManager
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.network.AdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveConfigurationService
import com.jaldevan.balthazar.android.adaptive.synchronization.AdaptiveChallengeSynchronizationStep
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * The private constructor forces creation through getInstance. The context is only a constructor
 * parameter: it is captured by the dbChallengeManager lazy initializer rather than stored as a
 * field.
 */
class ChallengeService private constructor(context: Context,
                                           private val userSessionManager: UserSessionManager,
                                           private val networkManager: NetworkManager,
                                           private val lbContentDatasource: ILibraryBookContentDatasource,
                                           private val appConfigurationService: IAppConfigurationService,
                                           private val mainAppEventManager: AppEventsService,
                                           private val progressionsService: ProgressionsV2Service) : IChallengeService {

    /**
     * Each helper below uses Kotlin's default synchronized lazy, so a helper is not built until
     * one of its methods is needed. The network service is first built by
     * addSynchronizationStepsForFeature.
     */
    private val adaptiveNetworkService: AdaptiveNetworkService by lazy { AdaptiveNetworkService(this.userSessionManager, this.networkManager) }
    /**
     * Obtained from DBChallengeManager's own getInstance rather than constructed here. The
     * challenge generator below also receives it.
     */
    private val dbChallengeManager: DBChallengeManager by lazy { DBChallengeManager.getInstance(context.applicationContext, this.userSessionManager, this.progressionsService) }
    private val challengeGenerator: ChallengeGenerator by lazy { ChallengeGenerator(this.dbChallengeManager, this.lbContentDatasource) }
    private val challengeAppEventManager: ChallengeAppEventManager by lazy { ChallengeAppEventManager(this.mainAppEventManager) }
    private val adaptiveConfigurationService: AdaptiveConfigurationService by lazy { AdaptiveConfigurationService(this.userSessionManager) }

    companion object {
        @Volatile
        private var sInstance: ChallengeService? = null

        /**
         * The first caller's arguments decide the instance. Later calls return it and ignore their
         * arguments, so a different session manager or datasource passed later has no effect.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        lbContentDatasource: ILibraryBookContentDatasource,
                        appConfigurationService: IAppConfigurationService,
                        mainAppEventManager: AppEventsService,
                        progressionsV2Service: ProgressionsV2Service): ChallengeService {
            // Passes applicationContext so the singleton keeps the application-wide context rather
            // than the caller's, which may be an Activity.
            return sInstance ?: ChallengeService(context.applicationContext,
                    userSessionManager, networkManager, lbContentDatasource, appConfigurationService, mainAppEventManager, progressionsV2Service).also { sInstance = it }
        }
    }

    override fun deleteStoredData() {
        // Going through the lazy getter may build the database manager just to clear it.
        this.dbChallengeManager.deleteStoredData()
    }

    override fun addSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, mainUserContentId: String?, listener: SynchronizationStepListener?, inBackground: Boolean,
                                                   stepIdsToInvalidate: List<String>?, sharedPreferences: SharedPreferences, lastSynchronizationDateStepsManager: ISynchronizationStepDateManager) {
        // The step is built even when it is not scheduled, because the else branch needs its step
        // id to queue the invalidation.
        val synchroStep = AdaptiveChallengeSynchronizationStep(listener, adaptiveNetworkService, dbChallengeManager)
        // With the gate constant false, every call takes the else branch. If the gate were true
        // and the step list were null, nothing would be scheduled.
        if (isChallengesDisplayedForMember()) {
            synchroStepList?.add(synchroStep)
        } else {
            (stepIdsToInvalidate as? MutableList<String>)?.add(synchroStep.getStepId())
        }
    }

    /**
     * Left empty: challenges add no media background steps.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?) {
    }

    /***
     * Challenges
     */
    override fun getAvailableChallengesCount(): Int {
        // Gated by the private display check, so this currently returns 0 without touching the
        // database.
        return if (isChallengesDisplayedForMember()) {
            this.dbChallengeManager.getAllChallengesCount()
        } else {
            0
        }
    }

    override fun getAvailableChallenges(preloadQuestions: Boolean): List<Challenge> {
        return if (isChallengesDisplayedForMember()) {
            // preloadQuestions is passed through unchanged to the database manager.
            this.dbChallengeManager.getAllChallenges(preloadQuestions)
        } else {
            emptyList()
        }
    }

    override fun getChallenge(challengeId: String?): Challenge? {
        // Uses the public enablement gate rather than the display gate used by the listing calls.
        // A null id also returns null without a query.
        return if (isChallengeEnabledForMember() && challengeId != null) {
            this.dbChallengeManager.getChallenge(challengeId)
        } else {
            null
        }
    }

    override fun isChallengeExists(challengeId: String?): Boolean {
        // Not gated: this answers from the database even while challenges are disabled.
        return this.dbChallengeManager.isChallengeExists(challengeId)
    }

    override fun getFirstQuestionForChallenge(challengeId: String?): ChallengeQuestion? {
        // Question calls go straight to the lazily built generator without any member gate.
        return this.challengeGenerator.getFirstChallengeQuestion(challengeId)
    }

    override fun getNextQuestionOrBadgeForChallenge(previousChallengeQuestion: ChallengeQuestion,
                                                    previousQuestionAnsweredCorrect: Boolean): ChallengeNextItem? {
        return this.challengeGenerator.getNextQuestionOrBadge(previousChallengeQuestion, previousQuestionAnsweredCorrect)
    }

    override fun getChallengeQuestionInSession(questionId: String?): ChallengeQuestion? {
        return this.challengeGenerator.getChallengeQuestionInSession(questionId)
    }

    /**
     * Counts available challenges whose stored member progression has a non-null best badge. For
     * example, three challenges of which two have a best badge give 2. Challenges are loaded
     * without questions, since only their ids are read.
     */
    override fun getChallengesWithProgressionCount(): Int {
        var count = 0
        val availableChallenges = this.getAvailableChallenges(false)

        // This early exit also covers the disabled case, where getAvailableChallenges returns an
        // empty list.
        if (availableChallenges.isEmpty()) {
            return 0
        }

        for (challenge in availableChallenges) {
            // One progression lookup per challenge. A challenge without stored progression gives
            // null and is not counted.
            val progression = this.getMemberChallengeProgression(challenge.id)
            if (progression?.bestBadgeObtained != null) {
                val newCount = count + 1
                // Guards against Int wrap-around: if the increment turns negative, an
                // ArithmeticException is thrown instead of returning a wrong count.
                if (newCount < 0) throw ArithmeticException("Count overflow has happened.")
                count = newCount
            }
        }
        return count
    }

    override fun updateMemberChallengeProgression(challenge: Challenge?, badgeObtained: Int) {
        // A null challenge writes nothing. badgeObtained is passed as given, with no range check
        // here.
        challenge?.let { this.dbChallengeManager.updateChallengeMemberProgression(it, badgeObtained) }
    }

    override fun getMemberChallengeProgression(challengeId: String?): ChallengeMemberProgression? {
        // A null id returns null without a query.
        return challengeId?.let { this.dbChallengeManager.getChallengeMemberProgression(it) }
    }

    /**
     * Progressions V2
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Progression storage and sync calls are not gated and pass straight through to the
        // database manager.
        this.dbChallengeManager.storeProgressions(allProgressionsFromBackend)
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        return this.dbChallengeManager.getProgressionsToSync()
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        this.dbChallengeManager.onProgressionsSynchronized(progressionsLocalDatabaseIds)
    }

    override fun deleteProgressions() {
        this.dbChallengeManager.deleteProgressions()
    }

    /**
     * App Events
     */
    override fun createChallengeStartedEvent(challenge: Challenge?, fromRecommendationViewedId: String?): AppEvent? {
        // Event creation is delegated to the lazily built event manager that wraps the main app
        // event service. A null result is passed back to the caller as is.
        return this.challengeAppEventManager.createChallengeStartedEvent(challenge, fromRecommendationViewedId)
    }

    override fun createChallengeLeftEvent(challenge: Challenge?, correctAnswerCount: Int, questionsAnsweredCount: Int, lastChallengeQuestion: ChallengeQuestion?): AppEvent? {
        return this.challengeAppEventManager.createChallengeLeftEvent(challenge, correctAnswerCount, questionsAnsweredCount, lastChallengeQuestion)
    }

    override fun createChallengeEndedEvent(challenge: Challenge?, correctAnswerCount: Int,
                                           badgeResult: ChallengeNextItem.ChallengeBadgeResult?,
                                           quizTimeSpentInMs: Float): AppEvent? {
        return this.challengeAppEventManager.createChallengeEndedEvent(challenge, correctAnswerCount, badgeResult, quizTimeSpentInMs)
    }

    /**
     * Debug
     */
    override fun getDebugLogStack(): String {
        // Calling this builds the generator if no question call has done so yet.
        return challengeGenerator.getDebugLogStack()
    }

    /**
     * Private methods
     */
    // Challenges are currently disabled for every member
    private fun isChallengesDisplayedForMember() = false

    /**
     * The public gate is checked by getChallenge and exposed to callers. Like the private gate
     * above, it is a constant false.
     */
    override fun isChallengeEnabledForMember(): Boolean = false
}
