/*
 * Shows the trophies card from the given trophies data as a lazy-list item, and forwards its
 * clicks to the supplied callback.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LazyTrophiesCardItemContent(private val data: HomeUIDataState.TrophiesData, private val onTrophiesCardClicked: () -> Unit){

        @Composable
        fun LazyItemScope.Content(){
           com.jaldevan.balthazar.android.ui.main.coaching.CardTrophies(data = data, onTrophiesCardClicked)
        }
}
