package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import com.jaldevan.balthazar.android.content.model.Category

/**
 * A chapter of the planning with its exercises progression, from 0 to 1.
 */
data class CategoryWithProgression(
    val chapter: Category,
    val progression: Float
)
