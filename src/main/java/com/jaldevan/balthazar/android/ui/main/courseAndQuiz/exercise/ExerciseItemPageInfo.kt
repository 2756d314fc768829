/*
 * Holds the data for one exercise item shown as a page, and works out whether that item is the
 * last one in its exercise and whether the page counts toward progression.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode

data class ExerciseItemPageInfo(
    override val pageId: String,
    val isFirstPage: Boolean,
    val exerciseMode: ExerciseMode,
    val exercise: Exercise?,
    val libraryBookId: String?,
    val item: ExerciseItem,
    val indexInExercise: Int?,
    val exerciseItemsCount: Int?,
    val showTutorialForItem: Boolean? = null,
    val retryMode: ExerciseRetryMode?,
    val customerBannerCategory: Category?,
    val isInParentTestMode: Boolean,
    val challengeQuestionStarsNumber: Int = 0,
    val customPageTitle: String? = null,
) : PageInfo() {

    fun isLastItemInExercise(): Boolean {
        // Both position values must be known. For example, index 4 with a count of 5 gives 4 >= 4,
        // which is true, and any index past the end also counts as last.
        return indexInExercise != null && exerciseItemsCount != null && indexInExercise >= exerciseItemsCount - 1
    }

    override fun isPageWithProgression(): Boolean {
        // Every item type except STATEMENT reports progression.
        return ExerciseItemType.STATEMENT != item.itemType
    }
}
