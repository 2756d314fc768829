/*
 * Places an element 4dp below the parent's top, starting 5dp after the icon and ending 8dp before
 * the button. Its width fills that span and its height wraps its content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SponsoredCategoryIconConstraints(
    private val icon: ConstrainedLayoutReference,
    private val button: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top, margin = 4.dp)
            // When the icon is gone, the 5dp start margin becomes 0dp.
            start.linkTo(icon.end, margin = 5.dp, goneMargin = 0.dp)
            end.linkTo(button.start, margin = 8.dp)

            height = Dimension.wrapContent
            width = Dimension.fillToConstraints
        }
    }
}
