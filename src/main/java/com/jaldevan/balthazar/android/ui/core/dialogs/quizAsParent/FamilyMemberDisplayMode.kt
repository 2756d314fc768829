package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

/**
 * Display states for a family member in the quiz-as-parent dialog. Child states split on Nomad+
 * and result sharing, while placeholder states split on Nomad+ only.
 */
enum class FamilyMemberDisplayMode {
    /**
     * Indicate a child member without Nomad+
     */
    CHILD_NO_NOMAD_PLUS,

    /**
     * Indicate a child member with Nomad+ and share to family allowed
     */
    CHILD_NOMAD_PLUS_AND_SHARE_RESULTS,

    /**
     * Indicate a child member with Nomad+ and share to family not allowed
     */
    CHILD_NOMAD_PLUS_NO_SHARE_RESULTS,

    /**
     * Indicate a placeholder member with Nomad+
     */
    PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,

    /**
     * Indicate a placeholder member with only Nomad
     */
    PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
}
