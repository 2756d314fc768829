/*
 * Models a question Android can parcel, holding its choices and media and serving them through the
 * QuizContent and ContentWithMedia overrides. The parent category is the one mutable constructor
 * property: setParentCategory writes it and parentCategory reads it back.
 */
package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiQuestionIRT
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Question(
    val id: String? = null,
    val content: String? = null,
    val name: String? = null,
    val title: String? = null,
    val explanation: String? = null,
    val isMultichoice: Boolean = false,
    val quizzId: String? = null,
    val indexInQuiz: Int? = 0,
    val choices: List<QuestionChoice> = listOf(),
    val mediaList: List<ContentChild> = listOf(),
    var categoryParent: Category? = null
) : QuizContent, ContentWithMedia, Parcelable {

    /**
     * Declared outside the constructor, so copy() gives the new instance null here, and equals,
     * hashCode and toString ignore it.
     */
    var irt: ApiQuestionIRT? = null

    override fun id(): String? {
        return this.id
    }

    override fun mediaList(): List<ContentChild> = mediaList

    override fun setParentCategory(category: Category?) {
        this.categoryParent = category
    }

    val parentCategory get() = categoryParent

    fun copyWithNewChoiceList(choiceList: List<QuestionChoice>?): Question
            = copy(choices = choiceList.orEmpty())

}
