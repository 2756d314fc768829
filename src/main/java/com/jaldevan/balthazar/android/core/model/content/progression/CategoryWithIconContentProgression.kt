/*
 * A parcelable progression for a category with an icon, holding answer counts, nested child
 * progressions and mutable flags for finish, lock and elapsed time. The secondary constructors
 * accept nullable child lists, drop null entries, fall back to an empty list and leave
 * fully-correct exercises at 0. The derived values build on numberOfContentCompleted: the score is
 * computed by CalculationUtils, completion is a rounded percentage of the total, and the finish
 * check uses either reaching the total or the manual flag.
 */
package com.jaldevan.balthazar.android.core.model.content.progression

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import kotlinx.android.parcel.Parcelize
import kotlin.math.roundToInt

@Parcelize
data class CategoryWithIconContentProgression(val category: CategoryWithIcon? = null,
                                              val numberOfContentCorrect: Int = 0,
                                              val numberOfContentIncorrect: Int = 0,
                                              val numberOfContentTotal: Int = 0,
                                              val numberOfExercicesFullyCorrect: Int = 0,
                                              val childrenCategoryProgressions: List<CategoryWithIconContentProgression> = emptyList(),
                                              val parentCategory: Category? = null,
                                              var isProgressionFinished: Boolean = false,
                                              var elapsedTime: Int = 0,
                                              var isLocked: Boolean = false) : Parcelable {

    /**
     * Drops null children and maps a null list to an empty one, while parentCategory keeps its
     * default null.
     */
    constructor(category: CategoryWithIcon?,
                numberOfContentCorrect: Int,
                numberOfContentIncorrect: Int,
                numberOfContentTotal: Int,
                childrenCategoryProgressions: List<CategoryWithIconContentProgression?>?) : this(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, 0, childrenCategoryProgressions?.filterNotNull() ?: emptyList()) {
    }

    constructor(category: CategoryWithIcon?,
                numberOfContentCorrect: Int,
                numberOfContentIncorrect: Int,
                numberOfContentTotal: Int,
                childrenCategoryProgressions: List<CategoryWithIconContentProgression?>?,
                parentCategory: Category?) : this(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, 0, childrenCategoryProgressions?.filterNotNull() ?: emptyList(), parentCategory) {
    }

    fun numberOfContentCompleted(): Int {
        return numberOfContentCorrect + numberOfContentIncorrect
    }

    fun getScore() =
            CalculationUtils.getScore(numberOfContentCorrect, numberOfContentCompleted())

    /**
     * A zero or negative total returns 0 instead of dividing; otherwise 7 of 9 completed gives
     * 77.78, rounded to 78.
     */
    fun getCompletionProgression() =
            if (numberOfContentTotal > 0) (numberOfContentCompleted().toFloat() / numberOfContentTotal.toFloat() * 100).roundToInt() else 0

    /**
     * Zero completed never counts as finished by count, even when the total is also zero, so an
     * empty category finishes only through isProgressionFinished.
     */
    fun isFinished() =
            (numberOfContentCompleted() > 0 && numberOfContentCompleted() == numberOfContentTotal) || isProgressionFinished

    fun getContentType(): ContentType? = category?.category?.contentType
}
