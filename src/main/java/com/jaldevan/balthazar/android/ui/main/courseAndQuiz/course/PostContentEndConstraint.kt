/*
 * Constraint block that pins a composable to its parent's top, bottom and end. It sizes the
 * composable to its content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

class PostContentEndConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            // Only bottom and end get the paddingMedium margin; top has no margin.
            bottom.linkTo(parent.bottom, margin = paddingMedium)
            end.linkTo(parent.end, margin = paddingMedium)
            height = Dimension.wrapContent
            width = Dimension.wrapContent
        }
    }
}
