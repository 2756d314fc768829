/*
 * Constraint lambda that pins a composable's start to the parent's start and its top directly
 * below the bottom of the orangeBack reference.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BelowOrangeBackConstraint(private val orangeBack: ConstrainedLayoutReference) :
        (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(parent.start)
            top.linkTo(orangeBack.bottom)
        }
    }
}
