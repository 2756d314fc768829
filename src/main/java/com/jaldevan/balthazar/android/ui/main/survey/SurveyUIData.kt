/*
 * Holds a category, an optional exercise and a finished flag as one value.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise

data class SurveyUIData(
    val category: Category,
    val exercise: Exercise?,
    val isFinished: Boolean
)
