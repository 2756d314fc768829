package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

/**
 * Result containing the updated adaptive recommendations.
 */
data class AdaptiveV2Result(
    val fromChapterId: String? = null,
    val categoryProgression: CategoryMemberProgression? = null,
    val fromExerciseId: String? = null,
    val disciplineId: String? = null,
    val hasExerciseWithErrors: Boolean,
    val exercisesWithErrors: List<Pair<Exercise, Float>> = listOf(),
    val bestRecommendations: List<AdaptiveRecommendation>,
    val recommendationsRecomputed: Boolean = true
)
