/*
 * Carries a category's answer counts, its child progressions, timing, lock state and average
 * score, and turns the counts into a completion percentage, a score and a finished state. It can
 * be built from a CategoryContentProgression, which supplies only the counts, and it is passed
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must
 * write and read the fields in the same order. Children are nested inline, so the tree is rebuilt
 * recursively.
 */
package com.jaldevan.balthazar.android.progressions.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import kotlin.math.roundToInt

data class CategoryWithIconContentProgression(
        val category: CategoryWithIcon? = null,
        val numberOfContentCorrect: Int = 0,
        val numberOfContentIncorrect: Int = 0,
        val numberOfContentTotal: Int = 0,
        val numberOfExercicesFullyCorrect: Int = 0,
        val childrenCategoryProgressions: List<CategoryWithIconContentProgression> = emptyList(),
        val parentCategory: Category? = null,
        var isProgressionFinished: Boolean = false,
        var elapsedTime: Int = 0,
        var isLocked: Boolean = false,
        var averageScoreQuizFinished: Float = 0f) : Parcelable {

    /**
     * Copies the four counts, drops null children, and leaves the finished flag, elapsed time,
     * lock and average score at their defaults.
     */
    constructor(category: CategoryWithIcon?, fromContentProgression: CategoryContentProgression, parentCategory: Category? = null, childrenCategoryProgressions: List<CategoryWithIconContentProgression>? = null) : this(
            category,
            fromContentProgression.numberOfContentCorrect,
            fromContentProgression.numberOfContentIncorrect,
            fromContentProgression.numberOfContentTotal,
            fromContentProgression.numberOfExercicesFullyCorrect,
            childrenCategoryProgressions?.filterNotNull() ?: emptyList(),
            parentCategory)

    /**
     * Rounded percentage of answered items: 3 of 8 gives 37.5, which rounds to 38, and a total of
     * 0 yields 0 instead of dividing by zero.
     */
    val completionProgression: Int
        get() = if (numberOfContentTotal > 0) {
            (numberOfContentCompleted().toFloat() / numberOfContentTotal.toFloat() * 100f).roundToInt()
        } else 0

    val score: Int
        get() = CalculationUtils.getScore(numberOfContentCorrect, numberOfContentCompleted())

    fun isFinished(): Boolean {
        // Unlike CategoryContentProgression, an empty total is never finished by its counts alone,
        // but the flag can mark it finished regardless.
        return (numberOfContentCompleted() > 0 && numberOfContentCompleted() == numberOfContentTotal) || isProgressionFinished
    }

    fun numberOfContentCompleted(): Int {
        return numberOfContentCorrect + numberOfContentIncorrect
    }

    fun getContentType(): ContentType? {
        return category?.category?.contentType
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(category, flags)
        out.writeInt(numberOfContentCorrect)
        out.writeInt(numberOfContentIncorrect)
        out.writeInt(numberOfContentTotal)
        out.writeInt(numberOfExercicesFullyCorrect)
        // The child count comes before the children so the reader knows how many to rebuild, and
        // each child writes its whole subtree in place.
        out.writeInt(childrenCategoryProgressions.size)
        for (ccp in childrenCategoryProgressions)
            ccp.writeToParcel(out, flags)
        // A 0 or 1 marker records whether a parent follows, because the reader must know this
        // before it tries to read one.
        if (parentCategory == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            parentCategory.writeToParcel(out, flags)
        }
        out.writeInt(if (isProgressionFinished) 1 else 0)
        out.writeInt(elapsedTime)
        out.writeInt(if (isLocked) 1 else 0)
        out.writeFloat(averageScoreQuizFinished)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CategoryWithIconContentProgression> {
        override fun createFromParcel(parcel: Parcel): CategoryWithIconContentProgression {
            // Arguments are evaluated left to right, so each read consumes the parcel in the same
            // order that writeToParcel wrote it.
            return CategoryWithIconContentProgression(
                    parcel.readParcelable(CategoryWithIconContentProgression::class.java.classLoader),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.let {
                        val numberOfChildren = it.readInt()
                        val childCategories = ArrayList<CategoryWithIconContentProgression>(numberOfChildren)
                        for (i in 0 until numberOfChildren) {
                            // Recurses through CREATOR, matching the inline child writes.
                            childCategories.add(CREATOR.createFromParcel(it))
                        }
                        childCategories
                    },
                    if (parcel.readInt() == 0) null else Category.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readFloat())
        }

        override fun newArray(size: Int): Array<CategoryWithIconContentProgression?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<CategoryWithIconContentProgression> = Creator()
    }
}
