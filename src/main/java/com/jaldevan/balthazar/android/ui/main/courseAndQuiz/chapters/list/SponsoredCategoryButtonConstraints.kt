/*
 * Places an element between the icon and the button: 45dp tall and stretched across the horizontal
 * gap.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SponsoredCategoryButtonConstraints(
    private val icon: ConstrainedLayoutReference,
    private val button: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            // With a fixed 45dp height, it centres vertically between the parent top and the
            // icon's bottom.
            bottom.linkTo(icon.bottom)
            // If the icon is gone, the 12dp gap drops to 0dp.
            start.linkTo(icon.end, margin = 12.dp, goneMargin = 0.dp)
            end.linkTo(button.start, margin = 8.dp)

            height = Dimension.value(45.dp)
            width = Dimension.fillToConstraints
        }
    }
}
