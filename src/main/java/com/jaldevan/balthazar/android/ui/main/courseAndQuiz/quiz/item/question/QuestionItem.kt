/*
 * Carries one quiz question together with its position in the quiz and exercise and its
 * surrounding quiz context, and turns it into a Parcel and back. writeToParcel writes every field
 * in a fixed order, and the private Parcel constructor reads them back in exactly that order. The
 * nullable quizData and inQuizRetryMode are each preceded by a 0/1 presence flag. CREATOR sends
 * createFromParcel to that constructor, so any new field must be written and read at the same
 * position in both.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.IQuestionItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizData

data class QuestionItem(
    val firstQuizId: String? = null,
    val question: Question?,
    val questionIndex: Int,
    var totalQuestionsCount: Int = 0,
    val parentQuiz: Quiz?,
    val quizData: QuizData?,
    val appEventQuizSessionId: String?,
    val hasQuizWording: Boolean,
    val questionIndexInExercice: Int = 0,
    val totalQuestionsInExercice: Int = 0,
    val exerciceIndex: Int = 0,
    val totalExercicesCount: Int = 0,
    val isQuizLocked: Boolean = false,
    val inQuizRetryMode: QuizRetryMode? = null
) : IQuestionItem,
    Parcelable {
    /**
     * Derived on each access from question, so it is null whenever question is null.
     */
    val parentCategory: Category?
        get() = question?.getParentCategory()

    /**
     * True only when a count is known and the index is the last zero-based slot, e.g. count 5 and
     * index 4. With a count of 0 it is always false.
     */
    val isLastQuestion: Boolean
        get() = totalQuestionsCount > 0 && questionIndex == totalQuestionsCount - 1

    /**
     * Each read must mirror writeToParcel step for step, because a missing or swapped read shifts
     * every later value. Booleans come back as true for any nonzero int.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(QuestionItem::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(QuestionItem::class.java.classLoader),
        if (parcel.readInt() == 0) null else QuizData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else QuizRetryMode.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstQuizId)
        parcel.writeParcelable(question, flags)
        parcel.writeInt(questionIndex)
        parcel.writeInt(totalQuestionsCount)
        parcel.writeParcelable(parentQuiz, flags)
        if (quizData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            quizData.writeToParcel(parcel, flags)
        }
        parcel.writeString(appEventQuizSessionId)
        parcel.writeInt(if (hasQuizWording) 1 else 0)
        parcel.writeInt(questionIndexInExercice)
        parcel.writeInt(totalQuestionsInExercice)
        parcel.writeInt(exerciceIndex)
        parcel.writeInt(totalExercicesCount)
        parcel.writeInt(if (isQuizLocked) 1 else 0)
        if (inQuizRetryMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(inQuizRetryMode.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<QuestionItem> {
        override fun createFromParcel(parcel: Parcel): QuestionItem {
            return QuestionItem(parcel)
        }

        override fun newArray(size: Int): Array<QuestionItem?> {
            return arrayOfNulls(size)
        }
    }

}
