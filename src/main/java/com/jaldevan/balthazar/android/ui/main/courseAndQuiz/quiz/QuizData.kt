/*
 * Holds the settings a quiz screen is started with, and turns them into a Parcel and back. The
 * parcel constructor must read fields in exactly the order that writeToParcel writes them, because
 * a Parcel has no field names. Enum values travel as their constant names, so renaming a QuizMode,
 * ContentType or TrainingType constant breaks restoring older parcels.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import android.os.Parcel
import android.os.Parcelable

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType

/**
 * parentCategoryId defaults to the id of parentCategory, but it can be given separately and then
 * differ from it.
 */
data class QuizData(val quizMode: QuizMode = QuizMode.NORMAL,
               val parentCategory: Category? = null,
               val quizType: ContentType? = null,
               val quizId: String? = null,
               val sponsorInfoId: String? = null,
               val challengeId: String? = null,
               val trainingType: TrainingType? = null,
               val parentCategoryId: String? = parentCategory?.id,
               val forLibraryBookId: String? = null,
               val inParentTestMode : Boolean = false) : Parcelable {
    
    /**
     * The !! on quizMode is safe only because writeToParcel always writes its name. The nullable
     * enums read a 0/1 flag before the name.
     */
    constructor(parcel: Parcel) : this(
        QuizMode.valueOf(parcel.readString()!!),
            parcel.readParcelable(QuizData::class.java.classLoader),
            if (parcel.readInt() == 0) {
                null
            } else {
                ContentType.valueOf(parcel.readString()!!)
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                TrainingType.valueOf(parcel.readString()!!)
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(quizMode.name)
        out.writeParcelable(parentCategory, flags)
        // The flag comes first so the reader knows whether a name follows; a null quizType writes
        // only 0.
        if (quizType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(quizType.name)
        }
        out.writeString(quizId)
        out.writeString(sponsorInfoId)
        out.writeString(challengeId)
        if (trainingType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(trainingType.name)
        }
        // Written as stored rather than derived again, so an id that was set apart from
        // parentCategory comes back unchanged.
        out.writeString(parentCategoryId)
        out.writeString(forLibraryBookId)
        // Booleans are stored as 1 or 0; reading treats any nonzero value as true.
        out.writeInt(if (inParentTestMode) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuizData> {
        override fun createFromParcel(parcel: Parcel): QuizData {
            return QuizData(parcel)
        }

        override fun newArray(size: Int): Array<QuizData?> {
            return arrayOfNulls(size)
        }
    }
}
