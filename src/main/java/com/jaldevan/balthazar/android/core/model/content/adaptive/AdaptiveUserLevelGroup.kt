package com.jaldevan.balthazar.android.core.model.content.adaptive

/**
 * The member's level on a chapter, from the quiz's IRT thresholds (AdaptiveHelper.findLevelGroup).
 */
enum class AdaptiveUserLevelGroup {
    LOW,
    MEDIUM,
    HIGH
}
