/*
 * Supplies a stateless constraint block that pins an element to the parent's top, left and right
 * edges with a paddingLarge inset on each. Its height stays at its content size.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

private object ConstrainToParentWithLargePadding : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top, paddingLarge)
            start.linkTo(parent.start, paddingLarge)
            end.linkTo(parent.end, paddingLarge)
            width = Dimension.fillToConstraints
        }
    }
}
