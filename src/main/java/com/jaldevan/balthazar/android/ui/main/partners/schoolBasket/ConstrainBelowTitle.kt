/*
 * Supplies a constraint block that places an element directly under the title and indents it by
 * paddingLarge from the parent's left and right edges.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

private class ConstrainBelowTitle(
    private val title: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(title.bottom)
            start.linkTo(parent.start, paddingLarge)
            end.linkTo(parent.end, paddingLarge)
            // Only the width is set to fillToConstraints, and the bottom is not linked, so the
            // element's height stays at its own content size.
            width = Dimension.fillToConstraints
        }
    }
}
