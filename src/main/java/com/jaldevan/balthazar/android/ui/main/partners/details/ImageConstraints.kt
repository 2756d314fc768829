/*
 * Pins a child to the parent's top, end and bottom, so its height spans the parent.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object ImageConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            height = Dimension.fillToConstraints
            // This matches the 90 dp pixel width that ContentMediaLoader requests.
            width = Dimension.value(90.dp)
        }
    }
}
