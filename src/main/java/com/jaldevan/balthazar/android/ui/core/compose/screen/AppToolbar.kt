package com.jaldevan.balthazar.android.ui.core.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The toolbar of [AppScreen]: a back button, the title on one line and the screen's actions at the
 * end, on [topicColor]. [toolbarTransitionFactor] (0 = content not scrolled under the bar, 1 = fully
 * scrolled) fades in the title's weight so the bar reads as a header once content passes under it.
 */
@Composable
fun AppToolbar(
    title: String,
    onBackClicked: () -> Unit,
    topicColor: Color,
    toolbarTransitionFactor: Float,
    actions: @Composable RowScope.() -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(topicColor),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClicked) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(end = 8.dp),
            style = MaterialTheme.typography.titleMedium,
            color = Color.Black.copy(alpha = 0.7f + 0.3f * toolbarTransitionFactor.coerceIn(0f, 1f)),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        actions()
    }
}
