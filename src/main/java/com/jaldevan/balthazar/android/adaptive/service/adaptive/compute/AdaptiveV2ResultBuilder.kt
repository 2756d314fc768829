/*
 * Builds adaptive recommendations for a category by rebuilding each finished exercise child's
 * recommendations through the per-exercise builder and merging them into one ranked, de-duplicated
 * list. The per-exercise builder maps the exercise score to LOW, MID or HIGH and pulls the
 * matching recommendation groups through doGetRecommendationsForLevel. It hands them to
 * sortAdaptiveRecommendations, then drops entries from the user's main library whose content is
 * missing on the device. The category builder compares the current finished-exercise scores with
 * those stored in the previous result, and reuses that result's recommendations when they match.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveRecommendation
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveMemberRecommendationsParametersService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils

/**
 * Builds the list of adaptive recommendations on a category from the finished exercises among its children.
 */
fun buildAdaptiveV2ResultForCategory(adaptiveService: AdaptiveService,
                                     contentDatasource: ILibraryBookContentDatasource,
                                     exerciseProgressionsService: ExerciseProgressionsService,
                                     category: Category,
                                     adaptiveConfiguration: AdaptiveConfiguration,
                                     userMainContentLibraryBookId: String?,
                                     previousAdaptiveResult: AdaptiveV2Result?,
                                     memberRecommendationsParametersService: AdaptiveMemberRecommendationsParametersService): AdaptiveV2Result? {
    // A category with no children yields null, so callers get no result rather than an empty one.
    val categoryChildren = contentDatasource.getCategoryChildren(category)
    if (categoryChildren.isNotEmpty()) {
        val categoryMemberProgression = exerciseProgressionsService.getMemberProgressionForCategory(category, null)
        // The average is computed from finished children only and stored on the progression, so it
        // travels with the result's categoryProgression.
        categoryMemberProgression.averageScoreExerciseFinished = exerciseProgressionsService.getAverageScorePercentForExercises(categoryMemberProgression.childrenExercicesProgressions.filter { it.isFinished() })
        // Only finished exercises scoring under 100 count as errors: a finished 75 is kept, a
        // finished 100 or an unfinished exercise is not. Exercises missing from the datasource are
        // dropped by mapNotNull.
        val exercisesWithErrors = categoryMemberProgression.childrenExercicesProgressions
                .filter { it.isFinished() && it.getScoreOver100() < 100f }
                .mapNotNull { childProgression ->
                    val exercise = contentDatasource.getExercise(childProgression.contentId, false)
                    if (exercise != null && !exercise.isExerciseWithSubsetItems()) {
                        //Exercises containing other exercises should not produce recommendations
                        exercise to childProgression.getScoreOver100()
                    } else {
                        null
                    }
                }
        // The list is rebuilt when there is no previous result, when the previous finished scores
        // are empty, when their count differs, or when CollectionsUtils.mapsFloatDiffer reports a
        // difference. Otherwise the previous list is reused.
        val recommendationsRecomputed = previousAdaptiveResult == null || (previousAdaptiveResult.categoryProgression?.getChildrenExerciseProgressionsFinishedScores().orEmpty().let { previousChildrenExercisesScores ->
            previousChildrenExercisesScores.isEmpty() || previousChildrenExercisesScores.size != categoryMemberProgression.getChildrenExerciseProgressionsFinishedScores().size || CollectionsUtils.mapsFloatDiffer(previousChildrenExercisesScores, categoryMemberProgression.getChildrenExerciseProgressionsFinishedScores())
        })
        val allAdaptiveRecommendations: MutableList<AdaptiveRecommendation> = mutableListOf()
        // Each rebuild also calls updateOnContentFinished for every finished exercise child,
        // through the per-exercise builder.
        if (recommendationsRecomputed) {
            categoryChildren.forEach { child ->
                if (child is Exercise) {
                    // Children that are not finished, have no adaptive item, or produce no
                    // recommendations make this call return null and add nothing.
                    buildAdaptiveV2ResultAfterExercise(adaptiveService = adaptiveService,
                            contentDatasource = contentDatasource,
                            exerciseProgressionsService = exerciseProgressionsService,
                            exerciseId = child.id,
                            disciplineId = category.disciplineId,
                            adaptiveConfiguration = adaptiveConfiguration,
                            userMainContentLibraryBookId = userMainContentLibraryBookId,
                            memberRecommendationsParametersService = memberRecommendationsParametersService)?.let { adaptiveV2Result ->
                        if (adaptiveV2Result.bestRecommendations.isNotEmpty()) {
                            allAdaptiveRecommendations.addAll(adaptiveV2Result.bestRecommendations)
                        }
                    }
                }
            }
        } else {
            // The reused recommendations are the previous result's objects, so the position loop
            // below writes into them again.
            previousAdaptiveResult?.bestRecommendations?.let { allAdaptiveRecommendations.addAll(it) }
        }
        // The sort is stable and distinctBy keeps the first match, so each content id keeps its
        // highest-scoring entry. Scores A 0.8, B 0.5, A 0.3 give A then B, at positions 0 and 1.
        val uniqueSortedRecommendations = allAdaptiveRecommendations.sortedByDescending { it.recommendationScoreComputed }.distinctBy { it.recommendationContentId }
        uniqueSortedRecommendations.forEachIndexed { index, recommendation ->
            recommendation.recommendationPosition = index }
        if (recommendationsRecomputed) {
            // This only runs after a rebuild, so returning a reused list leaves the member
            // parameters unchanged.
            memberRecommendationsParametersService.updateOnRecommendationsDisplayed(uniqueSortedRecommendations)
        }
        // fromExerciseId stays null here, which distinguishes a category result from a
        // per-exercise one.
        return@buildAdaptiveV2ResultForCategory AdaptiveV2Result(
                fromChapterId = category.id.orEmpty(),
                categoryProgression = categoryMemberProgression,
                disciplineId = category.disciplineId,
                hasExerciseWithErrors = !exercisesWithErrors.isNullOrEmpty(),
                exercisesWithErrors = exercisesWithErrors,
                bestRecommendations = uniqueSortedRecommendations,
                recommendationsRecomputed = recommendationsRecomputed
        )
    }
    return null
}

/**
 * Builds the adaptive recommendations following a finished exercise.
 */
private fun buildAdaptiveV2ResultAfterExercise(adaptiveService: AdaptiveService,
                                               contentDatasource: ILibraryBookContentDatasource,
                                               exerciseProgressionsService: ExerciseProgressionsService,
                                               exerciseId: String?,
                                               disciplineId: String?,
                                               adaptiveConfiguration: AdaptiveConfiguration,
                                               userMainContentLibraryBookId: String?,
                                               memberRecommendationsParametersService: AdaptiveMemberRecommendationsParametersService): AdaptiveV2Result? {
    // A null exercise id is turned into an empty string for this lookup. A missing progression
    // falls through to the final null.
    val mutableProgression = exerciseProgressionsService.getExerciseProgression(exerciseId.orEmpty(), null)
    if (mutableProgression != null && ExerciseProgressionStatus.FINISHED == mutableProgression.status) {

        // This runs before the adaptive item is looked up, so a finished exercise is recorded even
        // when it has no recommendations.
        memberRecommendationsParametersService.updateOnContentFinished(exerciseId.orEmpty(), ContentType.EXERCISE)

        //Get the adaptive item with its recommendations. If there's none, return null
        val apiAdaptiveItemsWithRecommendations = adaptiveService.getAdaptiveItemWithRecommendations(exerciseId) ?: return null

        val exerciseScore = mutableProgression.getScore()
        // The low threshold is checked first and both bounds are inclusive. With low 40 and high
        // 80, a score of 40 is LOW, 80 is HIGH and 60 is MID. If the thresholds overlap, LOW wins.
        var levelForQuiz = when {
            exerciseScore <= adaptiveConfiguration.gradeThresholdsLow -> AdaptiveLevelGroup.LOW
            exerciseScore >= adaptiveConfiguration.gradeThresholdsHigh -> AdaptiveLevelGroup.HIGH
            else -> AdaptiveLevelGroup.MID
        }
        var adaptiveApiRecommendationList = mutableListOf<ApiAdaptiveRecommendation>()
        // LOW and HIGH results also take the MID group, added after their own group. A MID result
        // takes only the MID group.
        when (levelForQuiz) {
            AdaptiveLevelGroup.LOW -> {
                adaptiveApiRecommendationList.addAll(doGetRecommendationsForLevel(AdaptiveLevelGroup.LOW, apiAdaptiveItemsWithRecommendations))
                adaptiveApiRecommendationList.addAll(doGetRecommendationsForLevel(AdaptiveLevelGroup.MID, apiAdaptiveItemsWithRecommendations))
            }
            AdaptiveLevelGroup.MID -> {
                adaptiveApiRecommendationList.addAll(doGetRecommendationsForLevel(AdaptiveLevelGroup.MID, apiAdaptiveItemsWithRecommendations))
            }
            AdaptiveLevelGroup.HIGH -> {
                adaptiveApiRecommendationList.addAll(doGetRecommendationsForLevel(AdaptiveLevelGroup.HIGH, apiAdaptiveItemsWithRecommendations))
                adaptiveApiRecommendationList.addAll(doGetRecommendationsForLevel(AdaptiveLevelGroup.MID, apiAdaptiveItemsWithRecommendations))
            }
        }

        //no recommendations
        if (adaptiveApiRecommendationList.isEmpty()) {
            // An empty list here means the chosen groups were missing or empty.
            return null
        }

        //build the recommended exercises list
        val bestRecommendations = sortAdaptiveRecommendations(recommendations = adaptiveApiRecommendationList,
                fromContentId = exerciseId,
                fromContentEndedAt = mutableProgression.userUpdatedAtDate,
                disciplineId = disciplineId,
                adaptiveService = adaptiveService,
                adaptiveConfiguration = adaptiveConfiguration)

        //Recommendations in the user main content library are kept only if their content exists on the device
        val bestRecommendationsNotInUserContentLibraries = bestRecommendations.filter {
            (userMainContentLibraryBookId.isNullOrBlank() || it.libraryBookId.isNullOrBlank()) ||
                    if (userMainContentLibraryBookId == it.libraryBookId) {
                        //Check content exists
                        contentDatasource.isContentExists(it.recommendationContentId, it.type)
                    } else {
                        // Recommendations from another library book are kept without checking the
                        // device. So are those where either library id is blank.
                        true
                    }
        }

        // hasExerciseWithErrors here is true when any item progression is incorrect, whatever the
        // overall score.
        return AdaptiveV2Result(
                fromChapterId = null,
                fromExerciseId = exerciseId,
                disciplineId = disciplineId,
                hasExerciseWithErrors = mutableProgression.getItemsProgressionsIncorrect().isNotEmpty(),
                bestRecommendations = bestRecommendationsNotInUserContentLibraries
        )
    }

    return null
}

/**
 * Returns a copy of the recommendation group for the given level, or an empty list when the item
 * has no recommendations or no group for that level.
 */
private fun doGetRecommendationsForLevel(levelForQuiz: AdaptiveLevelGroup, adaptive: ApiAdaptiveItemWithRecommendations): List<ApiAdaptiveRecommendation> {
    var adaptiveApiRecommendationList: MutableList<ApiAdaptiveRecommendation>? = null

    if (AdaptiveLevelGroup.LOW == levelForQuiz) {
        adaptiveApiRecommendationList = adaptive.recommendations?.low?.toMutableList()
    } else if (AdaptiveLevelGroup.MID == levelForQuiz) {
        adaptiveApiRecommendationList = adaptive.recommendations?.mid?.toMutableList()
    } else if (AdaptiveLevelGroup.HIGH == levelForQuiz) {
        adaptiveApiRecommendationList = adaptive.recommendations?.high?.toMutableList()
    }

    return adaptiveApiRecommendationList.orEmpty()
}
