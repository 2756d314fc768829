/*
 * Draws a 20 dp rounded square, tinted or transparent, that holds an 8 dp arrow icon whose
 * rotation shows the expanded state. The caller supplies isExpanded, and the other flags only
 * choose the background and the collapsed angle.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

@Composable
fun SectionHeaderArrow(
    modifier: Modifier = Modifier,
    isExpanded: Boolean,
    withColoredBackground: Boolean = true,
    collapsedIsArrowDown: Boolean = true,
) {

    // An 8 dp corner radius on a 20 dp box gives a rounded square, not a circle.
    Box(
        modifier = modifier
            .background(
                color = if (withColoredBackground) AppTheme.alternateLightColor else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .size(20.dp),
        contentAlignment = Alignment.Center
    ) {
        // Positive degrees turn clockwise. Expanded shows the drawable unrotated; collapsed flips
        // it 180 degrees, or turns it a quarter turn when collapsedIsArrowDown is false.
        Icon(
            modifier = Modifier
                .size(8.dp)
                .align(Alignment.Center)
                .rotate(
                    if (isExpanded) 0f else if (collapsedIsArrowDown) 180f else 90f
                ),
            painter = painterResource(id = R.drawable.ic_arrow_up),
            contentDescription = null,
            tint = AppTheme.alternateColor
        )
    }
}
