/*
 * Groups results per category: progressions keyed by string, plus a pair of nullable TopFlopResult
 * values for each category.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

data class CoachingResultsData(
    val resultsByType: Map<Category, Map<String, CategoryMemberProgression>>,
    val topFlopByType: Map<Category, Pair<TopFlopResult?, TopFlopResult?>>
)
