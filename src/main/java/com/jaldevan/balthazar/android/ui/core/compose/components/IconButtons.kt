/*
 * Two composable icon buttons that center caller-supplied icon content in a Box with a rounded,
 * colored background and a minimum touch target. The card variant can add a themed border and
 * accepts a missing click handler.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

@Composable
fun CircleIconButton(
    modifier: Modifier,
    backgroundColor: Color,
    onClicked: () -> Unit,
    iconComposable: @Composable () -> Unit
) {
    // Modifiers apply in order: the minimum size comes first so the tap target is enlarged, and
    // clickable comes before clip, so the click indication is not clipped to the 15.dp shape while
    // the background is.
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .clickable { onClicked() }
            .clip(RoundedCornerShape(15.dp))
            .background(backgroundColor)
        ,
        contentAlignment = Alignment.Center
    ) {
        iconComposable()
    }
}

@Composable
fun CardIconButton(
    modifier: Modifier,
    withBorder: Boolean = false,
    roundedCorderRadius: Dp = 8.dp,
    backgroundColor: Color = AppTheme.cardBackgroundColor,
    onClicked: (() -> Unit)? = null,
    iconComposable: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .then(
                if(withBorder)
                    Modifier.border(
                        border = AppTheme.cardBorder,
                        shape = RoundedCornerShape(roundedCorderRadius)
                    )
                else Modifier
            )
            .clickable { onClicked?.invoke() }
            .clip(RoundedCornerShape(roundedCorderRadius))
            .background(backgroundColor)
        ,
        contentAlignment = Alignment.Center
    ) {
        iconComposable()
    }
}
