/*
 * Holds one quiz's data (text, content type, media and question children, shuffle flags,
 * dimensions and end-of-quiz settings) and lets it pass between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel are a pair that must handle the fields in
 * the same order and format, so a field added to one needs the matching step at the same place in
 * the other. isOfContentType and isDynamicExercice classify the quiz from contentType and
 * dynamicExerciceType.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.network.entities.ApiQuizIRT
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia

const val QUIZ_DYNAMIC_EXERCICE_TYPE_FILL = "fill"
const val QUIZ_DYNAMIC_EXERCICE_TYPE_LINK = "link"

/**
 * endOfQuizContentOpenUrlInExternalBrowser is the only parameter without a default, so every
 * construction must pass it; fromLibraryBookId is a var and may change after creation.
 */
data class Quiz(
    val id: String? = null,
    val title: String? = null,
    val content: String? = null,
    val contentType: ContentType? = null,
    val mediaList: List<ContentChild> = emptyList(),
    val questionList: List<ContentChild> = emptyList(),
    val mixQuestions: Boolean = false,
    val mixAnswers: Boolean = false,
    val dimensionsList: List<Dimension> = emptyList(),
    val dimensionTestResultsPostsIds: List<String> = emptyList(),
    val challengeWebLink: String? = null,
    val endOfQuizContent: String? = null,
    val endOfQuizContentOpenUrlInExternalBrowser: Boolean,
    val dynamicExerciceType: String? = null,
    var fromLibraryBookId: String? = null
) : ContentWithMedia, Parcelable {

    /**
     * Declared in the body, so it is left out of the data class equals, hashCode, copy and
     * toString, and writeToParcel skips it, leaving it null after a parcel round trip.
     */
    var irt: ApiQuizIRT? = null

    override fun id(): String? = id

    override fun mediaList(): List<ContentChild> = mediaList

    // An exercise also matches quizzes whose type is unset or unknown
    fun isOfContentType(type: ContentType): Boolean {
        // For example, with contentType null, asking for EXERCISE gives true but asking for any
        // other type gives false.
        if (type == ContentType.EXERCISE) {
            return contentType == null || contentType == ContentType.UNKNOWN || contentType == type
        }
        return contentType != null && contentType == type
    }

    /**
     * Either test is enough: a quiz typed QUIZ_DYNAMIC_EXERCICE with no dynamicExerciceType
     * counts, and so does an untyped quiz whose dynamicExerciceType is "fill".
     */
    fun isDynamicExercice(): Boolean {
        return ContentType.QUIZ_DYNAMIC_EXERCICE == contentType
                || (dynamicExerciceType != null && dynamicExerciceType.isNotEmpty())
    }

    /**
     * Ordinals follow declaration order, from REPEAT_A_YEAR at 0 to PERFECT at 5.
     */
    enum class QUIZ_MENTION {
        REPEAT_A_YEAR,
        RETAKE,
        GOOD_ENOUGH,
        WELL,
        VERY_WELL,
        PERFECT
    }

    /**
     * Zero says the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here must match a read in CREATOR at the same position and in the same format;
     * any mismatch shifts all later reads.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(content)
        // A flag comes before the enum name so a null type writes no string; the reader checks the
        // flag first and then calls ContentType.valueOf on the name.
        if (contentType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(contentType.name)
        }
        // Each list gets a size prefix so the reader knows how many parcelables to read back.
        out.writeInt(mediaList.size)
        for (media in mediaList) {
            out.writeParcelable(media, flags)
        }
        out.writeInt(questionList.size)
        for (question in questionList) {
            out.writeParcelable(question, flags)
        }
        out.writeInt(if (mixQuestions) 1 else 0)
        out.writeInt(if (mixAnswers) 1 else 0)
        out.writeInt(dimensionsList.size)
        for (dimension in dimensionsList) {
            out.writeParcelable(dimension, flags)
        }
        // The reader asserts this list is non-null, which holds because the property can never be
        // null.
        out.writeStringList(dimensionTestResultsPostsIds)
        out.writeString(challengeWebLink)
        out.writeString(endOfQuizContent)
        out.writeInt(if (endOfQuizContentOpenUrlInExternalBrowser) 1 else 0)
        out.writeString(dynamicExerciceType)
        out.writeString(fromLibraryBookId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Quiz> = object : Parcelable.Creator<Quiz> {
            override fun createFromParcel(parcel: Parcel): Quiz {
                return Quiz(
                    id = parcel.readString(),
                    title = parcel.readString(),
                    content = parcel.readString(),
                    contentType = if (parcel.readInt() == 0) null else ContentType.valueOf(parcel.readString()!!),
                    mediaList = ArrayList<ContentChild>().apply {
                        val size = parcel.readInt()
                        for (index in 0 until size) {
                            // The non-null assertion throws if an entry reads back as null.
                            this += parcel.readParcelable<ContentChild>(Quiz::class.java.classLoader)!!
                        }
                    },
                    questionList = ArrayList<ContentChild>().apply {
                        val size = parcel.readInt()
                        for (index in 0 until size) {
                            this += parcel.readParcelable<ContentChild>(Quiz::class.java.classLoader)!!
                        }
                    },
                    mixQuestions = parcel.readInt() != 0,
                    mixAnswers = parcel.readInt() != 0,
                    dimensionsList = ArrayList<Dimension>().apply {
                        val size = parcel.readInt()
                        for (index in 0 until size) {
                            this += parcel.readParcelable<Dimension>(Quiz::class.java.classLoader)!!
                        }
                    },
                    dimensionTestResultsPostsIds = parcel.createStringArrayList()!!,
                    challengeWebLink = parcel.readString(),
                    endOfQuizContent = parcel.readString(),
                    endOfQuizContentOpenUrlInExternalBrowser = parcel.readInt() != 0,
                    dynamicExerciceType = parcel.readString(),
                    fromLibraryBookId = parcel.readString()
                )
            }

            // Slots start as null and are filled by the caller.
            override fun newArray(size: Int): Array<Quiz?> = arrayOfNulls(size)
        }

        /**
         * Five content types that count as quizzes, with EXERCISE first.
         */
        val ALL_QUIZ_TYPES = listOf(ContentType.EXERCISE, ContentType.SECONDARY_EXERCICE, ContentType.THIRD_EXERCICE, ContentType.FOURTH_EXERCICE, ContentType.FIFTH_EXERCICE)

    }
}
