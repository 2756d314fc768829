package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendation
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveV2Result
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import java.util.Date

private const val TYPE_CHAPTER_RECOMMANDATIONS_DISPLAYED = "chapterRecommendationsShown"
private const val TYPE_ADAPTIVE_RECOMMENDATION_OPENED = "chapterAdaptiveRecommendationStarted"

private const val PARAM_EXERCISE_WITH_ERRORS = "ExerciseWithErrorIds"
private const val PARAM_RECOMMENDATIONS = "Recommendations"
private const val PARAM_RECOMMENDATION_ID = "RecommendationId"
private const val PARAM_RECOMMENDATION_TYPE = "RecommendationType"
private const val PARAM_RECOMMENDATION_SCORE = "RecommendationScore"
private const val PARAM_RECOMMENDATION_POSITION = "RecommendationPosition"

class AdaptiveAppEventManager(private val mainAppEventManager: AppEventsService) {

    /**
     * Returns null, and so sends no event, when the chapter has no id or there is no adaptive
     * result.
     */
    fun createChapterRecommendationShownAppEvent(chapterCategory: Category?, adaptiveResult: AdaptiveV2Result?): AppEvent? {
        // The safe calls below are still needed because the blank check does not smart-cast the
        // nullable category.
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
     * A NaN score returns null, since a non-numeric score would be sent in the event data.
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
     * Builds the payload listing the ids of exercises with errors and the recommendations that
     * were shown.
     */
    private fun addChapterRecommendationShownAppEventDataToMain(adaptiveResult: AdaptiveV2Result): MutableMap<String, Any> {

        // Only the first element of each pair is read; its id is what gets reported.
        val exerciseErrorIds = adaptiveResult.exercisesWithErrors.map { it.first.id }
        // Recommendations whose score is NaN are left out of the list instead of dropping the
        // whole event.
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
        // Both keys are always present; an empty result gives empty lists, not missing keys.
        mainAppEventData[PARAM_EXERCISE_WITH_ERRORS] = exerciseErrorIds
        mainAppEventData[PARAM_RECOMMENDATIONS] = recommendations

        // The shared service adds level-of-education fields into this same map before it is
        // returned.
        mainAppEventManager.addLevelOfEducationData(mainAppEventData)
        return mainAppEventData
    }

    private fun addChapterRecommendationOpenedAppEventDataToMain(recommendation: AdaptiveRecommendation): MutableMap<String, Any> {
        val data: MutableMap<String, Any> = mutableMapOf()
        data[PARAM_RECOMMENDATION_ID] = recommendation.recommendationContentId
        // A null type is sent as an empty string because the map cannot hold null values.
        data[PARAM_RECOMMENDATION_TYPE] = recommendation.type.orEmpty()
        data[PARAM_RECOMMENDATION_SCORE] = recommendation.recommendationScoreComputed
        // The position records where the opened recommendation sat in the displayed list.
        data[PARAM_RECOMMENDATION_POSITION] = recommendation.recommendationPosition
        mainAppEventManager.addLevelOfEducationData(data)
        return data
    }

}
