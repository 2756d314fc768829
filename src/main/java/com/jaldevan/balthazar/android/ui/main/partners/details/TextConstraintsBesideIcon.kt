/*
 * Places a text child between the parent's start and the given icon's start, ending 14 dp before
 * the icon, with its width filling that span.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TextConstraintsBesideIcon(private val icon: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(icon.start, margin = 14.dp)
            bottom.linkTo(parent.bottom)
            // With wrapContent height linked to both parent edges, text shorter than the parent
            // sits centred vertically.
            height = Dimension.wrapContent
            width = Dimension.fillToConstraints
        }
    }
}
