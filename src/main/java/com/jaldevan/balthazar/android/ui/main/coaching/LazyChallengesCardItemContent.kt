/*
 * Shows the trophies card from the given trophies data as a lazy-list item, and sends its clicks
 * to the challenges-card callback.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LazyChallengesCardItemContent(private val data: HomeUIDataState.TrophiesData, private val onChallengesCardClicked: () -> Unit){

        @Composable
        fun LazyItemScope.Content(){
           com.jaldevan.balthazar.android.ui.main.coaching.CardTrophies(data = data, onChallengesCardClicked)
        }
}
