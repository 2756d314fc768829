/*
 * Names the five sheet states, combining member kind, subscription and, for real children, result
 * sharing.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

enum class FamilyMemberDisplayMode {
    CHILD_NO_NOMAD_PLUS,
    CHILD_NOMAD_PLUS_AND_SHARE_RESULTS,
    CHILD_NOMAD_PLUS_NO_SHARE_RESULTS,
    PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
    PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
}
