/*
 * Names eight ways to display a family member, covering parent, child and placeholder members,
 * with variants by suffix.
 */
package com.jaldevan.balthazar.android.ui.family.screens

enum class FamilyMemberDisplayMode {
    PARENT_WITH_NOMAD_PLUS,
    PARENT_NO_NOMAD_PLUS,
    CHILD_NO_NOMAD_PLUS,
    CHILD_NOMAD_PLUS_AND_SHARE_RESULTS,
    CHILD_NOMAD_PLUS_NO_SHARE_RESULTS,
    CHILD_LOGGED_FROM_PARENT_ACCOUNT,
    PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
    PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
}
