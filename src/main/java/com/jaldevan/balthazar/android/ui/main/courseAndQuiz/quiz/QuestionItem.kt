/*
 * Holds one quiz question for display, with its quiz, question, position, optional sponsor and
 * session ids, and an exercise flag.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz

data class QuestionItem (
    val quiz: Quiz? = null,
    val question: Question? = null,
    val questionPosition: Int = 0,
    val parentSponsorInfoId: String? = null,
    val quizSessionId: String? = null,
    var isExercice: Boolean = false

) : IQuestionItem {

    /**
     * This constructor leaves question null, position 0, both ids null and isExercice false.
     */
    constructor(quiz: Quiz?) : this(quiz, isExercice = false)

    constructor(quiz: Quiz?, question: Question?, questionPosition: Int) : this(quiz, question, questionPosition, isExercice = false)

    /**
     * Returns null when question is null; otherwise it returns the question's own parentCategory.
     */
    fun getParentCategory() : Category? {
        return question?.parentCategory
    }

}
