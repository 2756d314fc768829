/*
 * Holds a category and its optional parent for one list entry, plus mutable state for training,
 * exam, locking, warning, colour and progression that callers set after construction.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

data class DisciplineListItem(
    val category: CategoryWithIcon,
    val parentCategory: Category?) : IListItem {

    /**
     * Body properties are left out of equals, hashCode, toString and copy, so items with the same
     * category and parent compare equal whatever this state holds.
     */
    var trainingType: TrainingType? = null
    var examDuration: Int? = null
    var examTimeElapsed: Int? = null
    var examFinished: Boolean? = null
    var isLocked = false
    var warningMessageResId = 0
    var defaultDisplayColorRes: Int? = null
    var containsChapters: Boolean = true

    var contentProgression: CategoryMemberProgression? = null

}
