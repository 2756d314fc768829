/*
 * Shows the coaching objective card from the given coaching data as a lazy-list item, and sends
 * taps to the supplied callback.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LazyCoachingCardItemContent(private val data: HomeUIDataState.CoachingData, private val onCoachingCardClicked: () -> Unit) {

    @Composable
    fun LazyItemScope.Content() {
        CardCoachingObjective(data = data, onClick = onCoachingCardClicked)
    }
}
