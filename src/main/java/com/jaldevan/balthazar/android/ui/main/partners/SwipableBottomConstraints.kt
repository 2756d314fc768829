/*
 * Builds constraints that fill the space from below the progress bar box down to the parent's
 * bottom, between the card border's start and end edges.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal fun swipableBottomConstraints(
    progressBarBox: ConstrainedLayoutReference,
    cardBorder: ConstrainedLayoutReference
): ConstrainScope.() -> Unit {
    return {
        top.linkTo(progressBarBox.bottom)
        bottom.linkTo(parent.bottom)
        start.linkTo(cardBorder.start)
        end.linkTo(cardBorder.end)
        // With fillToConstraints, the links above set both dimensions, so each axis needs both of
        // its edges linked.
        height = Dimension.fillToConstraints
        width = Dimension.fillToConstraints
    }
}
