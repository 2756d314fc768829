/*
 * Keeps one composable lambda that draws the 16 dp refresh drawable tinted white. Its content
 * description is the resync title string, so screen readers can announce it. Because the lambda is
 * held by an object, every caller reuses the same instance.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.jaldevan.R

internal object ComposableSingletonsCoachingResultsActivityKt {

    // Small white "resync" icon
    val refreshIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_refresh_24dp),
            contentDescription = stringResource(R.string.menuScreen_resync_title),
            modifier = Modifier.size(16.dp),
            tint = Color.White
        )
    }
}
