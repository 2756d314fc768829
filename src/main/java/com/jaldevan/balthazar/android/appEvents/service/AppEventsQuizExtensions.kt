/*
 * Builds AppEvent values for quiz screens as extension functions on AppEventsService. Quiz start,
 * leave and end events attach to the quiz id; view, answer and correction events attach to a
 * question id. Every public builder returns null when its content id or session id is null or
 * empty, and otherwise fills a string-keyed eventData map. The three quiz builders share
 * fillQuizParentData, and the question builders share createQuestionAppEvent. Several builders
 * read earlier stored events through dbAppEventManager, so storage order matters: a start depends
 * on the quiz's last stored event, and answer and correction-exit times are measured from the view
 * and correction-start events of the same session.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import java.util.Date
import kotlin.math.max
import timber.log.Timber

/**
 * App events of the older quiz screens (quiz started / left / ended, question viewed / answered /
 * correction viewed), on the current AppEvent. The keys and types are the older ones.
 */
private const val ID_RANDOM_QUIZ = "quizDuJour"
/**
 * These are eventType values. createQuizStartEvent compares a stored type to TYPE_QUIZ_ENDED, and
 * the question timers look up stored events by type, so renaming a value stops older stored events
 * from matching.
 */
private const val TYPE_QUIZ_STARTED = "quizStarted"
private const val TYPE_QUIZ_LEFT = "quizLeft"
private const val TYPE_QUIZ_ENDED = "quizEnded"
private const val TYPE_QUESTION_VIEWED = "questionViewed"
private const val TYPE_QUESTION_CORRECTION_VIEW = "correctionViewed"
private const val TYPE_QUESTION_CORRECTION_VIEW_END = "correctionEnd"
private const val TYPE_QUESTION_ANSWERED_QUIZ = "answerSubmitted"
/**
 * These are eventData keys. PARAM_QUIZ_SESSION_ID is also read back from stored events to match a
 * session, so its value must stay the same as the one earlier events were written with.
 */
private const val PARAM_QUIZ_SESSION_ID = "QuizSessionId"
private const val PARAM_QUIZ_TOTAL_QUESTIONS = "TotalQuestions"
private const val PARAM_QUIZ_ID = "QuizId"
private const val PARAM_QUIZ_LEFT_AT_QUESTION_NUMBER = "QuestionNumber"
private const val PARAM_QUESTION_ID = "QuestionId"
private const val PARAM_QUESTION_ANSWER_ID = "AnswerId"
private const val PARAM_QUESTION_ANSWER_CORRECT = "Correctness"
private const val PARAM_QUIZ_CONCATENATED_IDS = "QuizConcatenated"
private const val PARAM_QUIZ_RETRY_MODE = "QuizRetryMode"
private const val PARAM_QUIZ_RETRY_NEW_CORRECT = "QuizRetryNewGoodResponses"
private const val PARAM_QUIZ_RETRY_TOTAL_CORRECT = "QuizRetryTotalGoodResponses"
private const val PARAM_QUIZ_TIME_SPENT = "TimeSpent"
private const val PARAM_QUIZ_RECOMMENDATION_VIEWED_ID = "RecommendationViewedId"
private const val PARAM_QUIZ_SPONSOR_ID = "SponsorId"
private const val PARAM_QUIZ_LOCKED_CONTENT_STATE = "LockedContentState"
private const val PARAM_QUIZ_TIME_SPENT_ANSWERING = "TimeSpentAnswering"
private const val PARAM_TIME_SPENT_READING_CORRECTION = "TimeSpentReadingCorrection"
private const val PARAM_QUIZ_PARENT_TYPE_SPONSORINFO = "sponsors"

/**
 * Null, or any mode not listed, falls to "firstQuiz". For example, SHUFFLED gives "random" and
 * null gives "firstQuiz".
 */
private fun QuizRetryMode?.toQuizRetryModeForAppEvent(): String = when (this) {
    QuizRetryMode.NORMAL -> "normal"
    QuizRetryMode.SHUFFLED -> "random"
    QuizRetryMode.INCORRECT_ANSWERS_ONLY -> "error"
    else -> "firstQuiz"
}

/** Parent, discipline and sponsor fields shared by the quiz events; returns the library book id. */
private fun AppEventsService.fillQuizParentData(
    eventData: MutableMap<String, Any>,
    parentCategory: Category?,
    parentDiscipline: Category?,
    sponsorInfoId: String?,
    customerSponsorId: String?
): String? {
    // A parent category always sets the parent id, with "" when its id is null, and a parent type
    // from getParentTypeForContent.
    if (parentCategory != null) {
        eventData[PARAM_PARENT_ID_QUIZ] = parentCategory.id() ?: ""
        eventData[PARAM_PARENT_TYPE_QUIZ] = getParentTypeForContent(parentCategory)
    }
    // The discipline key is written only for a non-empty discipline id, so a discipline whose id
    // is "" is left out.
    if (!parentDiscipline?.id().isNullOrEmpty()) {
        eventData[PARAM_DISCIPLINE] = parentDiscipline?.id() ?: ""
    }
    if (customerSponsorId != null) {
        eventData[PARAM_QUIZ_SPONSOR_ID] = customerSponsorId
    }
    // A quiz opened from a sponsor info reports the sponsor info as its parent, without library book.
    if (!sponsorInfoId.isNullOrEmpty()) {
        // These overwrite any parent id and type the category set above; the early return also
        // skips the library book lookup.
        eventData[PARAM_PARENT_ID_QUIZ] = sponsorInfoId
        eventData[PARAM_PARENT_TYPE_QUIZ] = PARAM_QUIZ_PARENT_TYPE_SPONSORINFO
        return null
    }
    // The category, possibly null, is passed as given for the library book lookup.
    return getLibraryBookIdForCurrentContent(parentCategory)
}

/**
 * Parent keys; in this file only fillQuizParentData writes them.
 */
private const val PARAM_PARENT_ID_QUIZ = "ParentId"
private const val PARAM_PARENT_TYPE_QUIZ = "ParentType"

/**
 * Null when the quiz or session id is empty, or when the member comes back to a quiz already
 * started (its last event is not an end), except for the random quiz and quizzes without saved
 * progressions.
 */
fun AppEventsService.createQuizStartEvent(
    quizId: String?,
    parentCategory: Category?,
    parentDiscipline: Category?,
    quizSessionId: String?,
    questionsCount: Int,
    quizConcatenatedIds: List<String?>?,
    sponsorinfoId: String?,
    quizRetryMode: QuizRetryMode?,
    totalQuestions: Int,
    isNoSaveProgressionsQuiz: Boolean,
    recommendationViewedId: String?,
    customerSponsorId: String?,
    lockContentStateForAppEvent: String?
): AppEvent? {
    if (quizId.isNullOrEmpty() || quizSessionId.isNullOrEmpty()) {
        return null
    }
    // Looks only at events stored with this quiz id as content.
    val lastAppEvent = dbAppEventManager.getLastAppEventForContentId(quizId)
    // For example, a last event of type quizLeft blocks a new start unless the id is the random
    // quiz or progressions are not saved. A last quizEnded, or no event at all, lets it through.
    if (ID_RANDOM_QUIZ != quizId && !isNoSaveProgressionsQuiz
        && lastAppEvent != null && TYPE_QUIZ_ENDED != lastAppEvent.eventType
    ) {
        Timber.d("Quiz already (re)started.")
        return null
    }
    // Every quiz event starts its map with the session id, which getLastQuizLeftEventSessionId
    // later reads back.
    val eventData = mutableMapOf<String, Any>(PARAM_QUIZ_SESSION_ID to quizSessionId)
    val libraryBookId = fillQuizParentData(eventData, parentCategory, parentDiscipline, sponsorinfoId, customerSponsorId)
    // Null ids are dropped before counting: [a, null] leaves one id, so no list is sent.
    val concatenatedQuiz = quizConcatenatedIds?.filterNotNull() ?: emptyList()
    // The list is sent only when at least two quizzes are chained.
    if (concatenatedQuiz.size > 1) {
        eventData[PARAM_QUIZ_CONCATENATED_IDS] = concatenatedQuiz
    }
    // Retry mode is always sent, as "firstQuiz" when none is given.
    eventData[PARAM_QUIZ_RETRY_MODE] = quizRetryMode.toQuizRetryModeForAppEvent()
    // The sent total is totalQuestions; questionsCount is the count of the loaded list.
    eventData[PARAM_QUIZ_TOTAL_QUESTIONS] = if (totalQuestions > 0) totalQuestions else questionsCount
    if (recommendationViewedId != null) {
        eventData[PARAM_QUIZ_RECOMMENDATION_VIEWED_ID] = recommendationViewedId
    }
    if (lockContentStateForAppEvent != null) {
        eventData[PARAM_QUIZ_LOCKED_CONTENT_STATE] = lockContentStateForAppEvent
    }
    // Of the builders here, only the start event adds education level and working session data.
    addLevelOfEducationData(eventData)
    addWorkingSessionIdData(eventData)
    // Quiz events use the quiz id as content. The library book comes from fillQuizParentData and
    // is null for a sponsor info quiz.
    return AppEvent(
        libraryBookId = libraryBookId,
        associatedModel = AppEventAssociatedModel.QUIZ,
        contentId = quizId,
        eventType = TYPE_QUIZ_STARTED,
        eventData = eventData
    )
}

/** The session id of the last quiz-left event of this quiz, or null. */
fun AppEventsService.getLastQuizLeftEventSessionId(quizId: String?): String? =
    dbAppEventManager.getAppEventsByTypeAndContentId(TYPE_QUIZ_LEFT, quizId)
        .firstOrNull()?.eventData?.get(PARAM_QUIZ_SESSION_ID) as? String

/** Where the member stopped (1-based question number), the correct count and the time spent in seconds. */
fun AppEventsService.createQuizLeftEvent(
    quizId: String?,
    parentCategory: Category?,
    sponsorinfoId: String?,
    quizSessionId: String?,
    lastQuestionAnswered: Question?,
    lastQuestionUnansweredPosition: Int,
    nbQuestionsTotal: Int,
    nbQuestionsAnsweredCorrectly: Int,
    totalTimeSpentInMs: Float,
    recommendationViewedId: String?,
    customerSponsorId: String?
): AppEvent? {
    if (quizId.isNullOrEmpty() || quizSessionId.isNullOrEmpty()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(PARAM_QUIZ_SESSION_ID to quizSessionId)
    // No discipline is passed, so a left event never gets the discipline key from this helper.
    val libraryBookId = fillQuizParentData(eventData, parentCategory, null, sponsorinfoId, customerSponsorId)
    // The question id is added only when the question and its id are non-null and the id is
    // non-empty.
    lastQuestionAnswered?.id?.takeIf { it.isNotEmpty() }?.let { eventData[PARAM_QUESTION_ID] = it }
    eventData[PARAM_QUIZ_TOTAL_QUESTIONS] = nbQuestionsTotal
    // Written as given; no check ties it to nbQuestionsTotal.
    eventData[PARAM_QUIZ_LEFT_AT_QUESTION_NUMBER] = lastQuestionUnansweredPosition
    eventData[PARAM_QUIZ_ANSWERS_CORRECT_COUNT] = nbQuestionsAnsweredCorrectly
    // Float division: 45500f ms gives 45.5 seconds.
    eventData[PARAM_QUIZ_TIME_SPENT] = totalTimeSpentInMs / 1000
    if (recommendationViewedId != null) {
        eventData[PARAM_QUIZ_RECOMMENDATION_VIEWED_ID] = recommendationViewedId
    }
    return AppEvent(
        libraryBookId = libraryBookId,
        associatedModel = AppEventAssociatedModel.QUIZ,
        contentId = quizId,
        eventType = TYPE_QUIZ_LEFT,
        eventData = eventData
    )
}

/** The end of a quiz: totals, correct count, retry mode and its new/total correct answers, time spent. */
fun AppEventsService.createQuizFinishedEvent(
    quizId: String?,
    parentCategory: Category?,
    discipline: Category?,
    sponsorInfoId: String?,
    appEventSessionId: String?,
    totalQuestionsCount: Int,
    goodAnswersCount: Int,
    quizRetryMode: QuizRetryMode?,
    quizRetryNewCorrectAnswers: Int?,
    quizRetryTotalCorrectAnswers: Int?,
    totalTimeSpentInMs: Float,
    recommendationViewedId: String?,
    customerSponsorId: String?
): AppEvent? {
    if (quizId.isNullOrEmpty() || appEventSessionId.isNullOrEmpty()) {
        return null
    }
    // Session, total and correct count go in at construction; the parent data helper adds to this
    // map afterwards.
    val eventData = mutableMapOf<String, Any>(
        PARAM_QUIZ_SESSION_ID to appEventSessionId,
        PARAM_QUIZ_TOTAL_QUESTIONS to totalQuestionsCount,
        PARAM_QUIZ_ANSWERS_CORRECT_COUNT to goodAnswersCount
    )
    val libraryBookId = fillQuizParentData(eventData, parentCategory, discipline, sponsorInfoId, customerSponsorId)
    eventData[PARAM_QUIZ_RETRY_MODE] = quizRetryMode.toQuizRetryModeForAppEvent()
    // The retry counts are added only when given; null leaves their keys out.
    quizRetryNewCorrectAnswers?.let { eventData[PARAM_QUIZ_RETRY_NEW_CORRECT] = it }
    quizRetryTotalCorrectAnswers?.let { eventData[PARAM_QUIZ_RETRY_TOTAL_CORRECT] = it }
    eventData[PARAM_QUIZ_TIME_SPENT] = totalTimeSpentInMs / 1000
    if (recommendationViewedId != null) {
        eventData[PARAM_QUIZ_RECOMMENDATION_VIEWED_ID] = recommendationViewedId
    }
    return AppEvent(
        libraryBookId = libraryBookId,
        associatedModel = AppEventAssociatedModel.QUIZ,
        contentId = quizId,
        eventType = TYPE_QUIZ_ENDED,
        eventData = eventData
    )
}

/** Question events: the quiz session and quiz id; no library book for a sponsor info quiz. */
private fun AppEventsService.createQuestionAppEvent(
    eventType: String,
    questionId: String?,
    parentCategory: Category?,
    sponsorinfoId: String?,
    quizId: String?,
    quizSessionId: String?,
    moreData: (MutableMap<String, Any>) -> Unit = {}
): AppEvent? {
    // Only the question and session ids are required; a missing quiz id just omits the QuizId key.
    if (questionId.isNullOrEmpty() || quizSessionId.isNullOrEmpty()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(PARAM_QUIZ_SESSION_ID to quizSessionId)
    if (!quizId.isNullOrEmpty()) {
        eventData[PARAM_QUIZ_ID] = quizId
    }
    // moreData runs after the standard keys, so the answered and correction-exit callers add their
    // fields on top; the default adds nothing.
    moreData(eventData)
    // No parent fields are written for question events; the category is used only to find the
    // library book.
    return AppEvent(
        libraryBookId = if (sponsorinfoId.isNullOrEmpty()) getLibraryBookIdForCurrentContent(parentCategory) else null,
        associatedModel = AppEventAssociatedModel.QUESTION,
        contentId = questionId,
        eventType = eventType,
        eventData = eventData
    )
}

/** Seconds since the event of this type for the question in the same quiz session, or null. */
private fun AppEventsService.secondsSinceQuestionEvent(eventType: String, questionId: String?, quizSessionId: String?): Float? =
    dbAppEventManager.getAppEventsByTypeAndContentId(eventType, questionId)
        .firstOrNull { quizSessionId == it.eventData[PARAM_QUIZ_SESSION_ID] }
        ?.eventDate?.let { (Date().time - it.time) / 1000f }

/**
 * Its stored date is the starting point for the answering time of the answered event in the same
 * session.
 */
fun AppEventsService.createQuestionViewAppEvent(
    questionId: String?, parentCategory: Category?, sponsorinfoId: String?, quizId: String?, quizSessionId: String?
): AppEvent? = createQuestionAppEvent(TYPE_QUESTION_VIEWED, questionId, parentCategory, sponsorinfoId, quizId, quizSessionId)

/** The answer indexes, its correctness and the seconds since the question was viewed (never below 0). */
fun AppEventsService.createQuestionAnsweredAppEvent(
    questionId: String?, parentCategory: Category?, sponsorinfoId: String?, quizId: String?, quizSessionId: String?,
    answers: List<Int>, isCorrect: Boolean
): AppEvent? = createQuestionAppEvent(TYPE_QUESTION_ANSWERED_QUIZ, questionId, parentCategory, sponsorinfoId, quizId, quizSessionId) {
    // Correctness is sent as the text "true" or "false", not as a boolean.
    it[PARAM_QUESTION_ANSWER_CORRECT] = isCorrect.toString()
    it[PARAM_QUESTION_ANSWER_ID] = answers
    // For example, a view stored 12.5 s ago gives 12.5, while a view dated later than now gives a
    // negative number, sent as 0. With no view in this session, the key is left out. The first
    // matching event in the list dbAppEventManager returns is used.
    secondsSinceQuestionEvent(TYPE_QUESTION_VIEWED, questionId, quizSessionId)?.let { seconds ->
        it[PARAM_QUIZ_TIME_SPENT_ANSWERING] = max(0f, seconds)
    }
}

/**
 * Its stored date is where the correction-exit event starts counting.
 */
fun AppEventsService.createQuestionCorrectionViewStartAppEvent(
    questionId: String?, parentCategory: Category?, sponsorinfoId: String?, quizId: String?, quizSessionId: String?
): AppEvent? = createQuestionAppEvent(TYPE_QUESTION_CORRECTION_VIEW, questionId, parentCategory, sponsorinfoId, quizId, quizSessionId)

/** The seconds spent reading the correction opened in the same quiz session. */
fun AppEventsService.createQuestionCorrectionViewExitAppEvent(
    questionId: String?, parentCategory: Category?, sponsorinfoId: String?, quizId: String?, quizSessionId: String?
): AppEvent? = createQuestionAppEvent(TYPE_QUESTION_CORRECTION_VIEW_END, questionId, parentCategory, sponsorinfoId, quizId, quizSessionId) {
    // Only the first listed correction-start event that matches this session is used; with none,
    // the reading time is left out.
    secondsSinceQuestionEvent(TYPE_QUESTION_CORRECTION_VIEW, questionId, quizSessionId)?.let { seconds ->
        it[PARAM_TIME_SPENT_READING_CORRECTION] = seconds
    }
}
