/*
 * Groups discipline entries under an optional title, with an optional display type.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

/**
 * Items are the nested CategoryContentDisplayItem.DisciplineListItem type, not this package's
 * DisciplineListItem.
 */
data class DisciplineListUISection(
    val title: String?,
    val items: List<CategoryContentDisplayItem.DisciplineListItem>,
    val displayType: CategoryDisplayType? = null
)
