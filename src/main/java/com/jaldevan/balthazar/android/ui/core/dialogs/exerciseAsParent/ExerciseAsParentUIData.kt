/*
 * Holds the state of the exercise-as-parent sheet: the subscription flag, the member display mode
 * and the member's name.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

data class ExerciseAsParentUIData(
    val isFamilyWithNomadPlus: Boolean,
    val familyMemberDisplayMode: FamilyMemberDisplayMode,
    val memberName: String
)
