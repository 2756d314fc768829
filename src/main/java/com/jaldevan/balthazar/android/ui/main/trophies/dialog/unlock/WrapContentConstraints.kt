/*
 * Pins an element to the top and both sides of the parent at full width, and lets its height
 * follow its content.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object WrapContentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // There is no bottom link, so the element keeps its measured height instead of stretching
        // to the parent's bottom.
        constrainAs.height = Dimension.wrapContent
        constrainAs.width = Dimension.matchParent
    }
}
