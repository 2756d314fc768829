/*
 * Holds home-screen composable lambdas: two fixed spacers and two blocks that have AppNavigation
 * build a destination under a padding modifier. Being vals of an object, each lambda is created
 * once and the same instance is passed on every use.
 */
package com.jaldevan.balthazar.android.ui.main.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

object ComposableSingletonsHomeV2Screen {
    /**
     * Modifier.size sets both width and height, so this takes 80 by 80 dp.
     */
    internal val largeSpacer: @Composable () -> Unit = {
        Spacer(modifier = Modifier.size(80.dp))
    }
    internal val aiChapterBanner: @Composable () -> Unit = {
        AppNavigation.buildComposable(NavigableDestination.AIChapterBanner(ContentType.HOME, null, false), modifier = Modifier.padding(top = paddingMedium))
    }
    internal val sponsorStoriesCard: @Composable () -> Unit = {
        AppNavigation.buildComposable(NavigableDestination.SponsorStoriesCard, modifier = Modifier.padding(top = 16.dp, bottom = 10.dp))
    }
    /**
     * Shorter 36 dp gap, square like largeSpacer.
     */
    internal val smallSpacer: @Composable () -> Unit = {
        Spacer(modifier = Modifier.size(36.dp))
    }
}
