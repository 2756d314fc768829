/*
 * Builds app events for the adaptive recommendation screens, each carrying a mutable data map that
 * the injected events service fills with level-of-education data. Public methods gather
 * event-specific keys either through the chapter helpers or through sessionData, which adds the
 * optional session and discipline ids, then wrap the map in an AppEvent tied to a category. Every
 * public method returns null instead of an event when its anchoring category has no id. The
 * chapter-shown event also returns null without a result, and the chapter-opened event returns
 * null for a NaN score.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendation
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveV2Result
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import java.util.Date

/**
 * Event type names and data-map keys; the strings are written into events verbatim, so renaming
 * one changes the recorded data.
 */
private const val TYPE_CHAPTER_RECOMMANDATIONS_DISPLAYED = "chapterRecommendationsShown"
private const val TYPE_ADAPTIVE_RECOMMENDATION_OPENED = "chapterAdaptiveRecommendationStarted"
// The older adaptive pages' session events
private const val TYPE_ADAPTIVE_RECOMMENDATIONS_VIEWED = "adaptiveRecommendationsViewed"
private const val TYPE_ADAPTIVE_RECOMMENDATION_CLICKED = "adaptiveRecommendationClicked"
private const val TYPE_ADAPTIVE_CHALLENGE_CLICKED = "adaptiveChallengeRecommendationClicked"
private const val TYPE_ADAPTIVE_LEFT_WITHOUT_CLICK = "adaptiveLeftWithoutClick"
private const val TYPE_ADAPTIVE_IRT_QUIZ_ENDED = "adaptiveIRTQuizEnded"
private const val PARAM_QUIZ_TYPE = "QuizType"
private const val PARAM_ADAPTIVE_SESSION_ID = "AdaptiveSessionId"
private const val PARAM_DISCIPLINE_ID = "DisciplineId"
private const val PARAM_RECOMMENDATION_VIEWED_ID = "RecommendationViewedId"
private const val PARAM_LEVEL_GROUP = "LevelGroup"
private const val PARAM_DEFAULT_LEVEL_GROUP = "DefaultLevelGroup"
private const val PARAM_HAS_CLICKED_OR_ANOTHER_LEVEL = "HasClickedOrAnotherLevel"
private const val PARAM_LIBRARY_BOOK_ID = "LibraryBookId"

/**
 * Keys for the chapter recommendation events; Recommendations is reused by the viewed event for
 * its list of category ids.
 */
private const val PARAM_EXERCISE_WITH_ERRORS = "ExerciseWithErrorIds"
private const val PARAM_RECOMMENDATIONS = "Recommendations"
private const val PARAM_RECOMMENDATION_ID = "RecommendationId"
private const val PARAM_RECOMMENDATION_TYPE = "RecommendationType"
private const val PARAM_RECOMMENDATION_SCORE = "RecommendationScore"
private const val PARAM_RECOMMENDATION_POSITION = "RecommendationPosition"

class AdaptiveAppEventManager(private val mainAppEventManager: AppEventsService) {

    /**
     * Event for a chapter's recommendation list being shown, anchored on the chapter category;
     * orEmpty on the id only satisfies the type, since the id was already checked non-blank.
     */
    fun createChapterRecommendationShownAppEvent(chapterCategory: Category?, adaptiveResult: AdaptiveV2Result?): AppEvent? {
        if (chapterCategory?.id.isNullOrBlank() ||
            adaptiveResult == null) {
            return null
        }

        val data = addChapterRecommendationShownAppEventDataToMain(adaptiveResult = adaptiveResult)

        return AppEvent(
            appId = chapterCategory?.appId,
            associatedModel = AppEventAssociatedModel.RECOMMENDANDATION,
            contentId = chapterCategory?.id.orEmpty(),
            eventType = TYPE_CHAPTER_RECOMMANDATIONS_DISPLAYED,
            eventDate = Date(),
            eventData = data
        )
    }

    /**
     * A recommendation whose score is NaN is never reported as opened; unlike the chapter, the
     * recommendation itself cannot be null.
     */
    fun createChapterRecommendationOpened(chapterCategory: Category?, recommendation: AdaptiveRecommendation): AppEvent? {
        if (chapterCategory?.id.isNullOrBlank() ||
            recommendation.recommendationScoreComputed.isNaN()) {
            return null
        }

        val data = addChapterRecommendationOpenedAppEventDataToMain(recommendation = recommendation)
        return AppEvent(
            appId = chapterCategory?.appId,
            associatedModel = AppEventAssociatedModel.RECOMMENDANDATION,
            contentId = chapterCategory?.id.orEmpty(),
            eventType = TYPE_ADAPTIVE_RECOMMENDATION_OPENED,
            eventDate = Date(),
            eventData = data
        )
    }

    /**
     * Data for the shown event: ids taken from the first element of each exercisesWithErrors pair,
     * plus one map of id, type and recommendationScore per recommendation. Entries with a NaN
     * score are skipped, so three recommendations with one NaN score give a list of two maps.
     */
    private fun addChapterRecommendationShownAppEventDataToMain(adaptiveResult: AdaptiveV2Result): MutableMap<String, Any> {

        val exerciseErrorIds = adaptiveResult.exercisesWithErrors.map { it.first.id }
        val recommendations = adaptiveResult.bestRecommendations.mapNotNull { recommendation ->
            if (!recommendation.recommendationScoreComputed.isNaN()) {
                mapOf(
                    "id" to recommendation.recommendationContentId,
                    "type" to recommendation.type,
                    "recommendationScore" to recommendation.recommendationScoreComputed
                )
            } else {
                null
            }
        }

        val mainAppEventData: MutableMap<String, Any> = mutableMapOf()
        mainAppEventData[PARAM_EXERCISE_WITH_ERRORS] = exerciseErrorIds
        mainAppEventData[PARAM_RECOMMENDATIONS] = recommendations

        // Called after the event keys are set, so any key it writes with the same name would take
        // precedence over them.
        mainAppEventManager.addLevelOfEducationData(mainAppEventData)
        return mainAppEventData
    }

    private fun addChapterRecommendationOpenedAppEventDataToMain(recommendation: AdaptiveRecommendation): MutableMap<String, Any> {
        val data: MutableMap<String, Any> = mutableMapOf()
        data[PARAM_RECOMMENDATION_ID] = recommendation.recommendationContentId
        // Type falls back to an empty string because the map holds only non-null values; the score
        // is not NaN here because the public caller returns early otherwise.
        data[PARAM_RECOMMENDATION_TYPE] = recommendation.type.orEmpty()
        data[PARAM_RECOMMENDATION_SCORE] = recommendation.recommendationScoreComputed
        data[PARAM_RECOMMENDATION_POSITION] = recommendation.recommendationPosition
        mainAppEventManager.addLevelOfEducationData(data)
        return data
    }

    /**
     * Viewed event for the older adaptive pages, anchored on the parent category rather than the
     * discipline. The explicit levelGroup wins over the result's own for the LevelGroup key, while
     * the top recommendations are requested with the levelGroup argument as given. Only chapters
     * with a category id are listed.
     */
    fun createAdaptiveRecommendationViewedEvent(adaptiveSessionId: String?, disciplineCategory: Category?, parentCategory: Category?,
                                                adaptiveResult: AdaptiveResult, recommendationViewedId: String?,
                                                levelGroup: AdaptiveIRTLevelGroup?): AppEvent? {
        val data = sessionData(adaptiveSessionId, disciplineCategory)
        recommendationViewedId?.let { data[PARAM_RECOMMENDATION_VIEWED_ID] = it }
        (levelGroup ?: adaptiveResult.levelGroup)?.let { data[PARAM_LEVEL_GROUP] = it.name }
        data[PARAM_RECOMMENDATIONS] = adaptiveResult.getTopBestRecommendationsForLevel(levelGroup).mapNotNull { it.bestChapter.categoryId }
        return adaptiveAppEvent(parentCategory, TYPE_ADAPTIVE_RECOMMENDATIONS_VIEWED, data)
    }

    /**
     * Click on a chapter recommendation, anchored on the discipline, so no event is built when the
     * discipline category has no id. Optional arguments add their keys only when non-null, while
     * HasClickedOrAnotherLevel is always written.
     */
    fun createAdaptiveRecommendationClicked(adaptiveSessionId: String?, disciplineCategory: Category?, recommendation: BestCategoryRecommended,
                                            nextStepType: ApiAdaptiveChapter.AdaptiveNextStepType?, defaultLevelGroup: AdaptiveIRTLevelGroup?,
                                            currentLevelGroup: AdaptiveIRTLevelGroup?, hasClickedOrAnotherLevel: Boolean): AppEvent? {
        val data = sessionData(adaptiveSessionId, disciplineCategory)
        recommendation.adaptiveCateogry.categoryId?.let { data[PARAM_RECOMMENDATION_ID] = it }
        nextStepType?.let { data[PARAM_RECOMMENDATION_TYPE] = it.name }
        defaultLevelGroup?.let { data[PARAM_DEFAULT_LEVEL_GROUP] = it.name }
        currentLevelGroup?.let { data[PARAM_LEVEL_GROUP] = it.name }
        data[PARAM_HAS_CLICKED_OR_ANOTHER_LEVEL] = hasClickedOrAnotherLevel
        return adaptiveAppEvent(disciplineCategory, TYPE_ADAPTIVE_RECOMMENDATION_CLICKED, data)
    }

    /**
     * Click on a challenge recommendation, also anchored on the discipline; the challenge id is
     * always written, the library book id only when given.
     */
    fun createChallengeRecommendationClicked(adaptiveSessionId: String?, disciplineCategory: Category?,
                                             bestChallenge: BestChallengeRecommended, mainLibraryBookId: String?): AppEvent? {
        val data = sessionData(adaptiveSessionId, disciplineCategory)
        data[PARAM_RECOMMENDATION_ID] = bestChallenge.challengeId
        mainLibraryBookId?.let { data[PARAM_LIBRARY_BOOK_ID] = it }
        return adaptiveAppEvent(disciplineCategory, TYPE_ADAPTIVE_CHALLENGE_CLICKED, data)
    }

    /**
     * sessionData gets no discipline, so this event's data never holds a DisciplineId; the event
     * is anchored on the parent category.
     */
    fun createAdaptiveLeftWithoutClickEvent(adaptiveSessionId: String?, parentCategory: Category?, hasClickedOrAnotherLevel: Boolean): AppEvent? {
        val data = sessionData(adaptiveSessionId, null)
        data[PARAM_HAS_CLICKED_OR_ANOTHER_LEVEL] = hasClickedOrAnotherLevel
        return adaptiveAppEvent(parentCategory, TYPE_ADAPTIVE_LEFT_WITHOUT_CLICK, data)
    }

    /** A quiz of the chapter (of the given quiz type, when one) was finished in an adaptive chapter. */
    fun createAdaptiveIRTQuizEnded(parentCategory: Category?, quizType: com.jaldevan.balthazar.android.core.model.content.ContentType?): AppEvent? {
        // Neither session nor discipline is known here, so the data holds only level-of-education
        // entries and, when the quiz type has an API value, QuizType.
        val data = sessionData(null, null)
        quizType?.apiValue()?.let { data[PARAM_QUIZ_TYPE] = it }
        return adaptiveAppEvent(parentCategory, TYPE_ADAPTIVE_IRT_QUIZ_ENDED, data)
    }

    /**
     * Shared start for the session-based events. Callers add their own keys after the
     * level-of-education data, so their values replace any same-named key from the events service.
     */
    private fun sessionData(adaptiveSessionId: String?, disciplineCategory: Category?): MutableMap<String, Any> {
        val data: MutableMap<String, Any> = mutableMapOf()
        adaptiveSessionId?.let { data[PARAM_ADAPTIVE_SESSION_ID] = it }
        disciplineCategory?.id?.let { data[PARAM_DISCIPLINE_ID] = it }
        mainAppEventManager.addLevelOfEducationData(data)
        return data
    }

    /** Null (no event) when the content has no id, as for the chapter events above. */
    private fun adaptiveAppEvent(content: Category?, eventType: String, data: MutableMap<String, Any>): AppEvent? {
        if (content?.id.isNullOrBlank()) return null
        // The event date is the time of this call.
        return AppEvent(
            appId = content?.appId,
            associatedModel = AppEventAssociatedModel.RECOMMENDANDATION,
            contentId = content?.id.orEmpty(),
            eventType = eventType,
            eventDate = Date(),
            eventData = data
        )
    }

}
