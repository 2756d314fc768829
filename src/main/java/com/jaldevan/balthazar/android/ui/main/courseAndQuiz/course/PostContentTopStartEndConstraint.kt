/*
 * Constraint block that links a composable to all four parent edges. Bottom, start and end get
 * paddingMedium margins, top gets none, and the composable wraps its content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

class PostContentTopStartEndConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom, margin = paddingMedium)
            start.linkTo(parent.start, margin = paddingMedium)
            // Linking both start and end centres the content horizontally between the two margins.
            end.linkTo(parent.end, margin = paddingMedium)
            height = Dimension.wrapContent
            width = Dimension.wrapContent
        }
    }
}
