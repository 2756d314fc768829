/*
 * Declares the contract for challenge features: listing and fetching challenges, stepping through
 * a quiz question by question, reading and updating a member's progress, and building app events
 * for a quiz's start, exit and end. It also inherits service, synchronization-step, stored-data
 * and progression-provider contracts, which ChallengeService fulfils alongside these methods.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IChallengeService : IService, ISynchronizationStepsProvider, IDataProviderWithStorage, IProgressionsV2Provider {

    /**
     * Challenge
     */
    fun getAvailableChallengesCount(): Int
    /**
     * preloadQuestions selects whether questions are loaded along with each challenge.
     * ChallengeService passes false when it only needs ids.
     */
    fun getAvailableChallenges(preloadQuestions: Boolean): List<Challenge>
    fun getChallenge(challengeId: String?) : Challenge?
    fun isChallengeExists(challengeId: String?) : Boolean
    /**
     * A quiz starts here. Each later step passes the question just answered and whether it was
     * correct to getNextQuestionOrBadgeForChallenge, whose ChallengeNextItem result may be null.
     */
    fun getFirstQuestionForChallenge(challengeId: String?) : ChallengeQuestion?
    fun getNextQuestionOrBadgeForChallenge(previousChallengeQuestion: ChallengeQuestion, previousQuestionAnsweredCorrect: Boolean) : ChallengeNextItem?
    fun getChallengeQuestionInSession(questionId: String?) : ChallengeQuestion?
    fun getChallengesWithProgressionCount(): Int
    /**
     * A null challenge is accepted, and ChallengeService then writes nothing.
     */
    fun updateMemberChallengeProgression(challenge: Challenge?, badgeObtained: Int)
    fun getMemberChallengeProgression(challengeId: String?): ChallengeMemberProgression?

    /**
     * App Events
     */
    fun createChallengeStartedEvent(challenge: Challenge?, fromRecommendationViewedId: String?) : AppEvent?
    fun createChallengeLeftEvent(challenge: Challenge?, correctAnswerCount: Int, questionsAnsweredCount: Int, lastChallengeQuestion: ChallengeQuestion?) : AppEvent?
    fun createChallengeEndedEvent(challenge: Challenge?, correctAnswerCount: Int, badgeResult: ChallengeNextItem.ChallengeBadgeResult?,
                                  quizTimeSpentInMs: Float) : AppEvent?

    /**
     * Debug
     */
    fun getDebugLogStack(): String

    /**
     * Lets callers check the same gate that getChallenge in ChallengeService applies before any
     * lookup.
     */
    fun isChallengeEnabledForMember(): Boolean
}
