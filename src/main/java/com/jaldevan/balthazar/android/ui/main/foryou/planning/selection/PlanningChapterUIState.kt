package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.content.model.Category

/**
 * A chapter offered in the planning chapters selection step, and whether the user checked it.
 */
class PlanningChapterUIState(
    val category: Category,
    var checked: Boolean
)
