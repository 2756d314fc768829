package com.jaldevan.balthazar.android.core.model.content.progression

/**
 * Whether the learner has checked a chapter's course as done.
 */
enum class ChapterCheckProgressionStatus {
    CHECKED,
    UNCHECKED
}
