/*
 * Immutable holder of a family member's name, display mode and a flag.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

data class QuizAsParentUIData(
    val isFamilyWithNomadPlus: Boolean,
    val familyMemberDisplayMode: FamilyMemberDisplayMode,
    val memberName: String
)
