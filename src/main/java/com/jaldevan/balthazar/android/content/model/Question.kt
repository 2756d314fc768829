/*
 * Represents one quiz question with its choices, media children, optional survey type and parent
 * category, and writes itself to an Android Parcel. writeToParcel and createFromParcel share one
 * field order: the five strings, the multichoice flag, the quiz id, a flagged index, then the
 * choice and media lists each preceded by their count. After those come a flagged survey type name
 * and a flagged category. A field added to one side must be added at the same position on the
 * other, or every later read is shifted.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.network.entities.ApiQuestionIRT
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia

data class Question(
    val id: String? = null,
    val content: String? = null,
    val name : String? = null,
    val title : String? = null,
    val explanation: String? = null,
    val isMultichoice: Boolean = false,
    val quizzId: String? = null,
    val indexInQuiz: Int? = 0,
    val choices: List<QuestionChoice> = emptyList(),
    val mediaList: List<ContentChild> = emptyList(),
    val surveyType: QuestionSurveyType? = null,
    var categoryParent: Category? = null
) : QuizContent, ContentWithMedia, Parcelable {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and copy.
     * It is also never written to the Parcel, so after a parcel round trip it comes back null.
     */
    var irt: ApiQuestionIRT? = null

    /**
     * A null list becomes an empty one. Every other constructor field carries over, including
     * categoryParent, but irt does not.
     */
    fun copyWithNewChoiceList(newChoiceList: List<QuestionChoice>?): Question {
        return copy(
            choices = newChoiceList ?: emptyList(),
        )
    }

    override fun id(): String? {
        return id
    }

    override fun mediaList(): List<ContentChild> {
        return mediaList
    }

    override fun setParentCategory(parentCategory: Category?) {
        categoryParent = parentCategory
    }

    fun getParentCategory() : Category? {
        return categoryParent
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {

            val id = parcel.readString()
            val content = parcel.readString()
            val name = parcel.readString()
            val title = parcel.readString()
            val explanation = parcel.readString()
            // Booleans are stored as ints: writeToParcel writes 1 for true and 0 for false.
            val isMultichoice = parcel.readInt() != 0
            val quizzId = parcel.readString()
            // A leading 0 means the index was null. Otherwise the next int is the index, so an
            // index of 0 is written as 1 followed by 0.
            val indexInQuiz = if (parcel.readInt() == 0) null else parcel.readInt()
            val choices = MutableList(parcel.readInt()) { QuestionChoice.CREATOR.createFromParcel(parcel) }
            val mediaList =
                MutableList(parcel.readInt()) { ContentChild.CREATOR.createFromParcel(parcel) }
            // The survey type is stored by its enum name, and valueOf throws if that name matches
            // no constant.
            val surveyType =
                if (parcel.readInt() == 0) null else QuestionSurveyType.valueOf(parcel.readString()!!)
            val categoryParent = if (parcel.readInt() == 0) null else Category.CREATOR.createFromParcel(parcel)
            return Question(
                id, content, name, title, explanation, isMultichoice,
                quizzId, indexInQuiz, choices, mediaList,
                surveyType, categoryParent
            )
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(explanation)
        parcel.writeInt(if (isMultichoice) 1 else 0)
        parcel.writeString(quizzId)
        if (indexInQuiz == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(indexInQuiz)
        }
        parcel.writeInt(this.choices.size)
        this.choices.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(this.mediaList.size)
        this.mediaList.forEach {
            it.writeToParcel(parcel, flags)
        }
        if (surveyType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(surveyType.name)
        }
        if (this.categoryParent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            categoryParent!!.writeToParcel(parcel, flags)
        }
    }
}
