/*
 * Keeps per-content recommendation records for the member in the adaptive database, updating them
 * when recommendations are shown, opened or finished. Each update looks up the stored record for a
 * content id or creates a fresh one, changes a few fields in place and writes it back through the
 * database manager. Finishing an exercise also copies its points from the exercise progression
 * once that progression is finished.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.database.IDBAdaptiveV2Manager
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendation
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import java.util.Date

class AdaptiveMemberRecommendationsParametersService(
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val dbAdaptiveManager: IDBAdaptiveV2Manager) {

    /**
     * A null id returns null without a database lookup.
     */
    fun getMemberRecommendationsParameters(id: String?): AdaptiveMemberRecommendationParameters? {
        return id?.let { dbAdaptiveManager.getMemberRecommendationParameters(contentId = it) }
    }

    fun updateOnRecommendationsDisplayed(recommendations: List<AdaptiveRecommendation>) {

        // All records are read before the single batch write, so two recommendations with the same
        // content id give two separate objects in the list.
        val updatedMemberRecommendationsParameters = recommendations.map { recommendation ->
            val memberRecommendationsParameters = getOrCreateMemberRecommendationsParameters(
                recommendationId = recommendation.recommendationContentId,
                disciplineId = recommendation.disciplineId,
                contentType = recommendation.type
            )
            // An existing record keeps its stored type and discipline; only the score and the
            // ended-at time are replaced.
            memberRecommendationsParameters.apply {
                recommendationScore = recommendation.recommendationScoreComputed
                recommendingContentEndedAt = recommendation.recommendingContentEndedAt
            }
        }

        dbAdaptiveManager.updateMemberRecommendationParameters(updatedMemberRecommendationsParameters)
    }

    fun updateOnContentOpened(contentId: String?, contentType: ContentType) {
        // Null or blank ids are ignored, so no record is created with an unusable key.
        if (contentId.isNullOrBlank()) {
            return
        }

        // No discipline is known here: it stays null on a new record, and an existing record keeps
        // its own.
        val memberRecommendationsParameters = getOrCreateMemberRecommendationsParameters(
            recommendationId = contentId,
            disciplineId = null,
            contentType = contentType.apiValue()
        )
        memberRecommendationsParameters.recommendationOpenedAt = Date()
        dbAdaptiveManager.updateMemberRecommendationParameters(memberRecommendationsParameters)
    }

    /**
     * Like updateOnContentOpened, but discipline and type come from the recommendation and there
     * is no blank-id check.
     */
    internal fun updateOnRecommendationOpened(recommendation: AdaptiveRecommendation) {
        val memberRecommendationsParameters = getOrCreateMemberRecommendationsParameters(
            recommendationId = recommendation.recommendationContentId,
            disciplineId = recommendation.disciplineId,
            contentType = recommendation.type
        )
        memberRecommendationsParameters.recommendationOpenedAt = Date()
        dbAdaptiveManager.updateMemberRecommendationParameters(memberRecommendationsParameters)
    }

    fun updateOnContentFinished(
        recommendedContentId: String,
        contentType: ContentType,
    ) {
        val memberRecommendationsParameters = getOrCreateMemberRecommendationsParameters(
            recommendationId = recommendedContentId,
            disciplineId = null,
            contentType = contentType.apiValue()
        )

        // Only exercises get points; other types are still written, which saves a new record if
        // none existed.
        if (ContentType.EXERCISE == contentType) {
            doCompleteWithExerciseProgression(
                recommendedContentId,
                memberRecommendationsParameters
            )
        }

        dbAdaptiveManager.updateMemberRecommendationParameters(memberRecommendationsParameters)
    }

    /**
     * Returns the stored record when one exists, ignoring the given discipline and type; otherwise
     * it builds an unsaved record that callers must write themselves.
     */
    private fun getOrCreateMemberRecommendationsParameters(
        recommendationId: String?,
        disciplineId: String?,
        contentType: String?
    ): AdaptiveMemberRecommendationParameters {

        return getMemberRecommendationsParameters(id = recommendationId) ?: AdaptiveMemberRecommendationParameters(
            contentId = recommendationId,
            type = contentType,
            disciplineId = disciplineId,
        )
    }

    private fun doCompleteWithExerciseProgression(
        exerciseId: String,
        memberAdaptiveValue: AdaptiveMemberRecommendationParameters
    ) {
        // Values are copied only when the progression exists and is finished, so an unfinished
        // exercise leaves points, maxPoints and the ended-at time unchanged; the record is changed
        // in place for the caller to save.
        val exerciseProgression = exerciseProgressionsService.getExerciseProgression(exerciseId, null)
        if (exerciseProgression != null) {
            if (ExerciseProgressionStatus.FINISHED == exerciseProgression.status) {
                memberAdaptiveValue.points = exerciseProgression.points
                memberAdaptiveValue.maxPoints = exerciseProgression.maxPoints
                memberAdaptiveValue.recommendingContentEndedAt = exerciseProgression.userUpdatedAtDate
            }
        }
    }
}
