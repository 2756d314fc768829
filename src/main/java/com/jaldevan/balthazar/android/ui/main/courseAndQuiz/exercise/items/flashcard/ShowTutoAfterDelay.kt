/*
 * Waits 150 ms, then sets showTuto to true; cancellation during the delay leaves it unchanged.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun showTutoAfterDelay(showTuto: MutableState<Boolean>) {
    delay(150)
    showTuto.value = true
}
