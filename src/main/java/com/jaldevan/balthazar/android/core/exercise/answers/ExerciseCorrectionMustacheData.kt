/*
 * Root data for the correction Mustache template, holding the list of per-item correction entries.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

data class ExerciseCorrectionMustacheData(
    val items: List<IExerciseItemCorrectionMustacheItem>
): BaseMustacheData()
