/*
 * Constrains the top card to run from 37dp below the parent's top down to the parent's bottom,
 * spanning the parent's full width.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object TopCardConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top, margin = 37.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // The height spans the distance between the two linked edges. For example, a 400dp parent
        // gives 400 − 37 = 363dp.
        constrainAs.height = Dimension.fillToConstraints
        constrainAs.width = Dimension.matchParent
    }

}
