/*
 * Builds a 45dp-wide column at the parent's top-left whose height stretches from the parent top
 * down to the title's bottom.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SponsoredCategoryTitleConstraints(
    private val title: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            bottom.linkTo(title.bottom)

            // fillToConstraints makes the height track the title: a title bottom 60dp below the
            // parent top gives a 60dp tall element.
            height = Dimension.fillToConstraints
            width = Dimension.value(45.dp)
        }
    }
}
