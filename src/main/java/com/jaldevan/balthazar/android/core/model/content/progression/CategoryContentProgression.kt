/*
 * Holds counts of correct, incorrect and total content for one category, with its parent category
 * and quiz type, all defaulting to null or zero.
 */
package com.jaldevan.balthazar.android.core.model.content.progression

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType

data class CategoryContentProgression(val category: Category? = null,
                                      val parentCategory: Category? = null,
                                      val numberOfContentCorrect: Int = 0,
                                      val numberOfContentIncorrect: Int = 0,
                                      val numberOfContentTotal: Int = 0,
                                      val numberOfExercicesFullyCorrect: Int = 0,
                                      var quizType: ContentType? = null) {

    /**
     * Completed counts answered items of either kind, so 3 correct and 2 incorrect give 5; the
     * total is not checked.
     */
    fun numberOfContentCompleted(): Int {
        return numberOfContentCorrect + numberOfContentIncorrect
    }
}
