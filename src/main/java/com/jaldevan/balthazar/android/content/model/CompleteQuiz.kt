/*
 * Groups a quiz, its questions and an optional parent category, and writes them to a Parcel in a
 * fixed order. The order is: the quiz flag and quiz, then the question count and questions, then
 * the category flag and category. createFromParcel has to read in exactly that order because a
 * Parcel carries no field names. Any change to one side must be mirrored on the other.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable

data class CompleteQuiz(
        val quiz: Quiz?,
        val questionList : List<Question> = emptyList(),
        var categoryParent : Category? = null
) : QuizContent, Parcelable {


    override fun id(): String? {
        return quiz?.id
    }

    companion object CREATOR : Parcelable.Creator<CompleteQuiz> {
        override fun createFromParcel(parcel: Parcel): CompleteQuiz {
            val quiz = if (parcel.readInt() == 0) null else Quiz.CREATOR.createFromParcel(parcel)
            // The count written before the questions says how many Question records follow. For an
            // empty list it is 0 and no questions are read.
            val size = parcel.readInt()
            val questionList = MutableList<Question>(size) { Question.createFromParcel(parcel)}
            val categoryParent = if (parcel.readInt() == 0) null else Category.CREATOR.createFromParcel(parcel)
            return CompleteQuiz(quiz, questionList, categoryParent)
        }

        override fun newArray(size: Int): Array<CompleteQuiz?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Changes categoryParent in place, so every holder of this instance sees the new parent.
     */
    override fun setParentCategory(parentCategory: Category?) {
        categoryParent = parentCategory
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (quiz == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            quiz.writeToParcel(parcel, flags)
        }
        parcel.writeInt(this.questionList.size)
        this.questionList.forEach {
            it.writeToParcel(parcel, flags)
        }
        if (this.categoryParent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            categoryParent!!.writeToParcel(parcel, flags)
        }
    }

}
