/*
 * Wraps a quiz with its questions and an optional parent category as parcelable quiz content whose
 * id is the quiz's id.
 */
package com.jaldevan.balthazar.android.core.model.content.quiz

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompleteQuiz(
        val quiz: Quiz,
        val questionList: List<Question> = emptyList(),
        var categoryParent: Category? = null
) : QuizContent, Parcelable {
    /**
     * Writes the only var property, so the parent can be set, or cleared with null, after
     * construction.
     */
    override fun setParentCategory(parentCategory: Category?) {
        categoryParent = parentCategory
    }

    override fun id(): String? {
        return quiz.id
    }
}
