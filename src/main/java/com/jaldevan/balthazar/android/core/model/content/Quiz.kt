/*
 * Models one quiz as a parcelable content item with its text, its question, media and
 * linked-parent children, shuffle flags and scoring dimensions. Every field defaults to null or an
 * empty list. It serves as ContentWithMedia by returning its own id and media list.
 */
package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiQuizIRT
import com.jaldevan.balthazar.android.content.model.Dimension
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Quiz(val id: String? = null,
                val title: String? = null,
                val content: String? = null,
                val contentType: ContentType? = null,
                val mediaList: List<ContentChild> = emptyList(),
                val linkedParentsList: List<ContentChild> = emptyList(),
                val questionList: List<ContentChild> = emptyList(),
                val mixQuestions: Boolean = false,
                val mixAnswers: Boolean = false,
                val dimensionsList: List<Dimension> = emptyList(),
                val dimensionTestResultsPostsIds: List<String> = emptyList(),
                val challengeWebLink: String? = null,
                var fromLibraryBookId: String? = null) : ContentWithMedia, Parcelable {

    /**
     * Kept out of the parcel, so a copy rebuilt from a parcel has irt null until it is set again.
     */
    @IgnoredOnParcel
    var irt:ApiQuizIRT? = null

    companion object {

        //Exercises mostly. Add other "parent" exercises types here if needed.
        val ALL_QUIZ_TYPES = listOf(ContentType.EXERCISE, ContentType.SECONDARY_EXERCICE, ContentType.THIRD_EXERCICE, ContentType.FOURTH_EXERCICE, ContentType.FIFTH_EXERCICE)

    }

    override fun id(): String? {
        return id
    }

    override fun mediaList(): List<ContentChild> {
        return mediaList
    }

    fun isOfContentType(type: ContentType): Boolean {
        return if (type == ContentType.EXERCISE) {
            // A quiz with no type or an UNKNOWN type counts as EXERCISE. For example, contentType
            // null gives true for EXERCISE and false for SECONDARY_EXERCICE.
            contentType == null || contentType == ContentType.UNKNOWN || contentType == type
        } else {
            contentType == type
        }
    }


    enum class QUIZ_MENTION {
        REPEAT_A_YEAR, RETAKE, GOOD_ENOUGH, WELL, VERY_WELL, PERFECT
    }
}
