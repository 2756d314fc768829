package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen

/**
 * Embeds the AI chapter banner for the search page; isEmbedded is false, and screen-edge padding
 * plus a 20dp top gap separate it from the content above.
 */
private val chapterBannerContent : @Composable () -> Unit = {
    AppNavigation.buildComposable(navigableDestination = NavigableDestination.AIChapterBanner(pageDisplayType = ContentType.SEARCH, isEmbedded = false),
        modifier = Modifier.padding(start = paddingScreen, end= paddingScreen, top = 20.dp))
}
