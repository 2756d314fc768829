/*
 * Holds list items grouped into consecutive runs, with an optional display type and book title.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.CategoryDisplayType

data class DisciplinesListData(val listGroupedConsecutives: List<List<IListItem>>, val displayType: CategoryDisplayType?, val libraryBookTitleForDisplay: String? = null)
