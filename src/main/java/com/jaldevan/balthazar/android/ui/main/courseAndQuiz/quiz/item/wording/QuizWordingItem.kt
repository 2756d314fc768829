package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording

import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.IQuestionItem

/**
 * Question-list entry for the wording page; maxDurationForExam null or 0 means no exam timer.
 */
data class QuizWordingItem(
        val quiz: Quiz? = null,
        val maxDurationForExam: Int?,
        val parentCategoryContentFallback: String?
) : IQuestionItem {
    /**
     * Only the wording that leads the list with its category's text (an exam category's wording)
     * stays in the list once ad pages are counted in.
     */
    val isFirstWordingItemForCustomer: Boolean
        get() = parentCategoryContentFallback != null

}
