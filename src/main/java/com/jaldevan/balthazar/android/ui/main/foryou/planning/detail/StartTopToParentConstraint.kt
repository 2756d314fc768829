/*
 * Constraint lambda that anchors a composable's start and top edges to the parent's, placing it at
 * the top-start corner.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.constraintlayout.compose.ConstrainScope

private class StartTopToParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
