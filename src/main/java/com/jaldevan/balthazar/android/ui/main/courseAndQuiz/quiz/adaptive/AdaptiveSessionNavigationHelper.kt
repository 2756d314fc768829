package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import com.jaldevan.balthazar.android.content.model.Category

import java.util.UUID

import timber.log.Timber

/**
 * Process-wide state for one adaptive session at a time, shared by every screen that reads or
 * changes it.
 */
object AdaptiveSessionNavigationHelper {

    /**
     * True when user has closed activities in current adaptive session.
     */
    private var isClosingActivitiesForAdaptiveSession: Boolean = false

    /**
     * The current adaptive session ID. Null means no current session.
     */
    private var adaptiveSessionId: String? = null
    /**
     * Set only by generateNewRecommendationViewedId and cleared with the session.
     */
    private var lastDefaultRecommendationViewedId: String? = null

    /**
     * Page that initiated the current adaptive session
     * identified by its quiz result ID
     */
    private var sessionOriginPageIdentifier: String? = null

    /**
     * Chapters in which a quiz has been finished during the adaptive session
     * Mapping of chapter ID to whether a quiz was finished
     */
    private var chapterPathSessionsWithQuizFinished: MutableMap<String, Boolean> =
        mutableMapOf()

    fun resetQuizFinishedInAllChapterPathSession() {
        chapterPathSessionsWithQuizFinished.clear()
    }

    fun resetQuizFinishedInChapterPathSession(chapterCategory: Category?) {
        chapterCategory?.id?.let { chapterId ->
            chapterPathSessionsWithQuizFinished[chapterId] = false
        }
    }

    fun onQuizFinishedInChapterPathSession(chapterCategory: Category?) {
        chapterCategory?.id?.let { chapterId ->
            chapterPathSessionsWithQuizFinished[chapterId] = true
        }
    }

    fun hasQuizJustFinishedInChapterPathSession(chapterId: String?): Boolean {
        // Chapters never recorded and a null id both count as not finished.
        return chapterPathSessionsWithQuizFinished[chapterId] ?: false
    }

    /**
     * Resets every session field except the chapter quiz flags, which are cleared separately.
     */
    fun clearAdaptiveSessionId() {
        if (adaptiveSessionId != null) {
            Timber.i("Close current adaptive session")
        }
        adaptiveSessionId = null
        lastDefaultRecommendationViewedId = null
        sessionOriginPageIdentifier = null
        isClosingActivitiesForAdaptiveSession = false
    }

    /**
     * Get current existing with recommendations adaptive session, regenerate it if null
     * @param generateIfNull if true will generate session ID if null.
     * @return the session ID or null is session ID is null and generateIfNull is false.
     */
    fun getCurrentAdaptiveSessionId(generateIfNull: Boolean): String? {
        // An existing id is kept; a new random UUID is made only when none exists and generation
        // is requested.
        if (adaptiveSessionId == null && generateIfNull) {
            Timber.i("Started new adaptive session")
            adaptiveSessionId = UUID.randomUUID().toString()
        }
        return adaptiveSessionId
    }

    fun generateNewRecommendationViewedId(): String {
        val newId = UUID.randomUUID().toString()
        lastDefaultRecommendationViewedId = newId
        return newId
    }

    fun isPageOriginOfCurrentAdaptiveSession(quizResultPageIdentifier: String): Boolean {
        // A match also cancels the closing state, so stepping back through pages stops at this
        // origin page.
        return if (quizResultPageIdentifier == sessionOriginPageIdentifier) {
            Timber.i("Came back to first page that started this adaptive session")
            isClosingActivitiesForAdaptiveSession = false
            true
        } else {
            false
        }
    }

    fun getCurrentRecommendationViewedId(): String? = lastDefaultRecommendationViewedId

    fun isClosingActivitiesInAdaptiveSession() : Boolean = isClosingActivitiesForAdaptiveSession

    /**
     * True if no adaptive session origin
     */
    fun isNoAdaptiveSessionOrigin(): Boolean = (sessionOriginPageIdentifier == null)

    fun setAdaptiveSessionToClose() {
        isClosingActivitiesForAdaptiveSession = true
    }

    fun setNewAdaptiveSessionOrigin(fromQuizResultPageIdentifier: String) {
        // The origin is set only before a session id exists; later calls within the same session
        // leave the first origin in place.
        if (adaptiveSessionId == null) {
            // new adaptive session
            sessionOriginPageIdentifier = fromQuizResultPageIdentifier
            isClosingActivitiesForAdaptiveSession = false
        }
    }

}
