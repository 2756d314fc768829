package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.foundation.lazy.LazyListScope
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType

/**
 * Adds the disciplines straight into a lazy list (a lazy list can't hold another one scrolling the
 * same way): one item per group of consecutive items, each group drawn by DisciplinesList.
 */
fun addDisciplinesList(
    disciplinesGrouped: List<List<IListItem>>,
    maxColumns: Int,
    displayType: CategoryDisplayType,
    onItemClicked: (DisciplineListItem?) -> Unit,
    lazyListScope: LazyListScope
) {
    disciplinesGrouped.forEachIndexed { index, group ->
        lazyListScope.item(key = "DISCIPLINES_$index", contentType = "DISCIPLINES") {
            DisciplinesList(listOf(group), maxColumns, displayType) { onItemClicked(it) }
        }
    }
}
