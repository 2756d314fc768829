/*
 * Holds answer counts for one category and derives from them the number of answered items and
 * whether the category is finished or still in progress.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType

data class CategoryContentProgression(
        val category: Category? = null,
        val parentCategory: Category? = null,
        val numberOfContentCorrect: Int = 0,
        val numberOfContentIncorrect: Int = 0,
        val numberOfContentTotal: Int = 0,
        val numberOfExercicesFullyCorrect: Int = 0,
        var quizType: ContentType? = null) {

    fun numberOfContentCompleted(): Int {
        return numberOfContentCorrect + numberOfContentIncorrect
    }

    fun isFinished(): Boolean {
        // A total of 0 with nothing answered counts as finished.
        return (numberOfContentCompleted() == numberOfContentTotal)
    }

    fun isInProgress(): Boolean {
        // With a total of 5, completed counts 1 to 4 qualify, while 0 and 5 do not.
        return (1 until numberOfContentTotal).contains(numberOfContentCompleted())
    }
}
