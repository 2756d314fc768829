/*
 * Places the championship card in a lazy list by asking the app navigation to build that
 * destination's composable, instead of drawing the card here.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination

private class LazyChampionshipCardItemContent(private val onChampionshipCardClicked: () -> Unit) {

    @Composable
    fun LazyItemScope.Content() {
        // The title is hidden, and padding is added only when FlavorUtils reports that the app is
        // not unique.
        AppNavigation.buildComposable(
            navigableDestination = NavigableDestination.ChampionshipCard(
                showTitle = false,
                hasPadding = !FlavorUtils.isAppUnique(),
                onClick = onChampionshipCardClicked
            )
        )
    }
}
