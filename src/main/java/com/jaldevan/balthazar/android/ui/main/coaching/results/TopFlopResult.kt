/*
 * Holds an optional title, category, discipline category and a float score, with value-based
 * equality.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import com.jaldevan.balthazar.android.content.model.Category

data class TopFlopResult(
    val title: String?,
    val category: Category?,
    val disciplineCategory: Category?,
    val scoreOver100: Float
)
