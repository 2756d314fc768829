/*
 * Draws each string in a list as a small rounded pill, and leaves it to the enclosing flow row to
 * place and wrap the pills.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * Shows each domain of an event as a single-line pill inside the row's flow layout.
 */
@Composable
internal fun FlowRowScope.RowEventDomainsContent(
    domains: List<String>,
) {
    // Emits one Box per entry in list order, so an empty list draws nothing and duplicates draw
    // twice; background comes before padding so the colour fills the padded area.
    domains.forEach { domain ->
        Box(
            modifier = Modifier
                .background(color = AppTheme.alternateLightColor, shape = CircleShape)
                .padding(horizontal = 6.dp, vertical = 3.dp),
            contentAlignment = Alignment.Center
        ) {
            // One line with ellipsis keeps every pill the same height however long the domain is.
            Text(
                text = domain,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
