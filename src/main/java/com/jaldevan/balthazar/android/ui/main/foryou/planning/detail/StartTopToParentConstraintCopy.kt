/*
 * Constraint lambda with the same effect as StartTopToParentConstraint: start and top are linked
 * to the parent's top-start corner.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.constraintlayout.compose.ConstrainScope

private class StartTopToParentConstraintCopy : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
