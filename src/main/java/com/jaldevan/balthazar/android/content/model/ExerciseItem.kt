/*
 * Abstract Content base: subclasses supply id, type, point cap and optional statistics; the linked
 * statement, source exercise and discipline fields are mutable and start null.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.model.content.Content

abstract class ExerciseItem : Content {

    abstract val id: String
    abstract val statementId: String?
    abstract val itemType: ExerciseItemType
    abstract val successRate: Float?
    abstract val averageTimeSpent: Float?
    abstract val maxPoints: Int

    var linkedExerciseItemStatement: ExerciseItemStatement? = null
    var fromExerciseId: String? = null
    var disciplineTitle: String? = null
    var disciplineFieldId: String? = null


    override fun id(): String {
        return id
    }

    /**
     * False only for STATEMENT items; any other type counts as having progression.
     */
    fun isExerciseItemWithProgression(): Boolean {
        return ExerciseItemType.STATEMENT != itemType
    }

}
