/*
 * Puts an element 12dp below the title. It spans from the parent's start to 8dp short of the
 * button, and its height follows its content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SponsoredCategoryDescriptionConstraints(
    private val title: ConstrainedLayoutReference,
    private val button: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(title.bottom, margin = 12.dp)
            start.linkTo(parent.start)
            end.linkTo(button.start, margin = 8.dp)

            height = Dimension.wrapContent
            // Width fills the space left between the start and end links, so it shrinks as the
            // button's start moves toward the parent's start.
            width = Dimension.fillToConstraints
        }
    }
}
