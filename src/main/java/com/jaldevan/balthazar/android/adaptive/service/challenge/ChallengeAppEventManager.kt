/*
 * Builds analytics AppEvent records for when a challenge starts, is left and ends. Each record
 * carries the challenge model type, the challenge's id as content id and its library book id. The
 * started event creates a random session id and keeps it in the manager, and the left and ended
 * events reuse that id. A caller must therefore create the started event first, and until then
 * both other methods return null. The methods return the event, and their only calls into
 * AppEventsService add entries to the data map.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import android.text.TextUtils
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date
import java.util.UUID

private const val PARAM_ADAPTIVE_RECOMMENDATIONVIEWED_ID = "RecommendationViewedId"
private const val EVENT_TYPE_CHALLENGE_LEFT = "challengeLeft"
private const val EVENT_TYPE_CHALLENGE_ENDED = "challengeEnded"
private const val PARAM_SESSION_ID = "ChallengeSessionId"
const val EVENT_TYPE_CHALLENGE_STARTED = "challengeStarted"
private const val PARAM_DISCIPLINE = "Discipline"
private const val PARAM_QUIZ_ANSWERS_CORRECT_COUNT = "GoodResponses"
private const val PARAM_TIME_SPENT = "TimeSpent"
private const val PARAM_QUIZ_TOTAL_QUESTIONS = "TotalQuestions"
private const val PARAM_QUIZ_LEFT_AT_QUESTION_NUMBER = "QuestionNumber"
private const val PARAM_BADGE_OBTAINED = "Badge"
private const val PARAM_GROUP = "Group"

/**
 * Holds the session state for one running challenge, so a new started event replaces the previous
 * session.
 */
class ChallengeAppEventManager(
    val mainAppEventManager: AppEventsService
) {

    private var currentSessionId: String? = null
    private var dateChallengeStarted: Date? = null

    /**
     * Returns null and leaves the session untouched when the challenge or its id is missing;
     * otherwise it opens a new session.
     */
    internal fun createChallengeStartedEvent(
        challenge: Challenge?,
        fromAdaptiveRecommendationViewId: String?
    ): AppEvent? {
        if (challenge == null || challenge.id == null) {
            return null
        }
        // Overwrites any earlier session id, so left and ended events created after this call
        // belong to the new session.
        currentSessionId = UUID.randomUUID().toString()
        val data: MutableMap<String, Any> = mutableMapOf()
        data[PARAM_SESSION_ID] = currentSessionId!!
        // The service receives the same map after the session id is set, so only the started event
        // carries whatever it adds.
        mainAppEventManager.addLevelOfEducationData(data)
        mainAppEventManager.addWorkingSessionIdData(data)

        challenge.disciplineId?.let {
            data[PARAM_DISCIPLINE] = it
        }
        // A null or empty recommendation id is left out of the data rather than stored as an empty
        // value.
        if (fromAdaptiveRecommendationViewId != null && fromAdaptiveRecommendationViewId.isNotEmpty()) {
            data[PARAM_ADAPTIVE_RECOMMENDATIONVIEWED_ID] = fromAdaptiveRecommendationViewId
        }
        // The same Date is kept as the start time and used as the event date, so the two always
        // match.
        val startDate = Date()
        dateChallengeStarted = startDate
        return AppEvent(
            libraryBookId = challenge.libraryBookId,
            associatedModel = AppEventAssociatedModel.CHALLENGE,
            contentId = challenge.id,
            eventType = EVENT_TYPE_CHALLENGE_STARTED,
            eventData = data,
            eventDate = startDate
        )
    }

    internal fun createChallengeLeftEvent(
        challenge: Challenge?,
        correctAnswerCount: Int,
        questionsAnsweredCount: Int,
        lastChallengeQuestion: ChallengeQuestion?
    ): AppEvent? {
        // Without a prior started event the session id is null, so no event is produced.
        if (challenge == null || challenge.id == null || TextUtils.isEmpty(currentSessionId)) {
            return null
        }
        val data: MutableMap<String, Any> = mutableMapOf()
        data[PARAM_SESSION_ID] = currentSessionId!!
        data[PARAM_QUIZ_ANSWERS_CORRECT_COUNT] = correctAnswerCount
        // The total is the fixed question count from ChallengeGenerator, not the number the user
        // actually answered.
        data[PARAM_QUIZ_TOTAL_QUESTIONS] = CHALLENGE_QUESTIONS_COUNT
        // Converts the count of answered questions to the 1-based number of the question on
        // screen; for example, 3 answered means the user left at question 4.
        val exerciseItemNumber = questionsAnsweredCount + 1
        data[PARAM_QUIZ_LEFT_AT_QUESTION_NUMBER] = exerciseItemNumber

        val eventCreationDate = Date()
        return AppEvent(
            libraryBookId = challenge.libraryBookId,
            associatedModel = AppEventAssociatedModel.CHALLENGE,
            contentId = challenge.id,
            eventType = EVENT_TYPE_CHALLENGE_LEFT,
            eventData = data,
            eventDate = eventCreationDate
        )
    }

    internal fun createChallengeEndedEvent(
        challenge: Challenge?,
        correctAnswerCount: Int,
        badgeResult: ChallengeNextItem.ChallengeBadgeResult?,
        quizTimeSpentInMs: Float
    ): AppEvent? {
        // A missing badge result also suppresses the event, because its badge and group fill
        // required fields.
        if (challenge == null || challenge.id == null || TextUtils.isEmpty(currentSessionId) || badgeResult == null) {
            return null
        }
        val data: MutableMap<String, Any> = mutableMapOf()
        data[PARAM_SESSION_ID] = currentSessionId!!
        data[PARAM_QUIZ_ANSWERS_CORRECT_COUNT] = correctAnswerCount
        data[PARAM_QUIZ_TOTAL_QUESTIONS] = CHALLENGE_QUESTIONS_COUNT
        data[PARAM_BADGE_OBTAINED] = badgeResult.badgeObtained
        data[PARAM_GROUP] = badgeResult.group

        val eventCreationDate = Date()

        // A negative duration is treated as unknown and omitted; otherwise milliseconds become
        // seconds, so 45500f gives 45.5.
        if (quizTimeSpentInMs >= 0) {
            val quizTimeSpentInSeconds = quizTimeSpentInMs / 1000f
            data[PARAM_TIME_SPENT] = quizTimeSpentInSeconds
        }

        return AppEvent(
            libraryBookId = challenge.libraryBookId,
            associatedModel = AppEventAssociatedModel.CHALLENGE,
            contentId = challenge.id,
            eventType = EVENT_TYPE_CHALLENGE_ENDED,
            eventData = data,
            eventDate = eventCreationDate
        )
    }
}
