/*
 * Wraps a CategoryWithIcon as an IListItem for the discipline list.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon

data class InterdisciplineListItem(
    val category: CategoryWithIcon
) : IListItem
