/*
 * Models a statement item of an exercise, adding a title, HTML content and a media reference.
 */
package com.jaldevan.balthazar.android.content.model

/**
 * Defaults keep itemType at STATEMENT and maxPoints at 0.
 */
data class ExerciseItemStatement(
        override val id: String,
        override val itemType: ExerciseItemType = ExerciseItemType.STATEMENT,
        override val maxPoints: Int = 0,
        override val statementId: String? = null,
        override val successRate: Float?,
        override val averageTimeSpent: Float?,
        val title: String?,
        val contentHTML: String?,
        val mediaId: String?
) : ExerciseItem()
