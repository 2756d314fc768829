/*
 * Stretches the card across the parent's full width, with medium padding above and below and no
 * margin at the sides.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * Because this is a getter, each read creates a new lambda.
 */
internal inline val swipableCardConstraints: ConstrainScope.() -> Unit
    get() = {
        top.linkTo(parent.top, margin = paddingMedium)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom, margin = paddingMedium)
        height = Dimension.fillToConstraints
        width = Dimension.fillToConstraints
    }
