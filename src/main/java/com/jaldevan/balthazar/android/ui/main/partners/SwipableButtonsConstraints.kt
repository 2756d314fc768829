/*
 * Places the buttons row 8 dp below the parent's top, inset 50 dp from each side, with its width
 * set by those insets.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private const val btnsMargin = 50f

internal inline val swipableButtonsConstraints: ConstrainScope.() -> Unit
    get() = {
        top.linkTo(parent.top, margin = 8.dp)
        start.linkTo(parent.start, margin = btnsMargin.dp)
        end.linkTo(parent.end, margin = btnsMargin.dp)
        width = Dimension.fillToConstraints
    }
