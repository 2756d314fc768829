/*
 * Row model for one quiz in a chapter list, carrying its position, lock state, item count and
 * display flags, plus score data that is filled in after construction.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression

data class QuizItem(
    val position: Int,
    val quizName: String?,
    val quizType: ContentType,
    val parentCategory: Category?,
    val contentProgression: CategoryContentProgression,
    val isLocked: Boolean,
    val quizItemsCount: Int,
    val isExam: Boolean,
    val displayScoreWithStars: Boolean,
    val lockStatus: ContentLockStatus? = null
) {
    /**
     * These three mutable properties sit outside the constructor, so the data class equals,
     * hashCode and copy ignore them. The adapter reads parentCategoryScore from the first quiz row
     * to build the starred header.
     */
    var parentCategoryQuizzesProgressions: List<CategoryContentProgression>? = null
    var parentCategoryScore: Float? = null
    var examFinished: Boolean? = null
}
