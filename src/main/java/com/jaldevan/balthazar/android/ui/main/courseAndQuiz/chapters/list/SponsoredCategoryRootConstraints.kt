/*
 * Single shared constraint block that anchors an element to the parent's end and centres it
 * vertically between the parent's top and bottom, sized to its content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object SponsoredCategoryRootConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)

            height = Dimension.wrapContent
            width = Dimension.wrapContent
        }
    }
}
