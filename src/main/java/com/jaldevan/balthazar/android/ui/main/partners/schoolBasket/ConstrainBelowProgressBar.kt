/*
 * Supplies a constraint block that places an element under the progress bar, between the card's
 * left and right edges. It stretches the element down toward the parent's bottom edge. The class
 * is a (ConstrainScope) -> Unit, so one instance can be passed as the lambda that constrainAs
 * expects.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge

private class ConstrainBelowProgressBar(
    private val progressBar: ConstrainedLayoutReference,
    private val cardBorder: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(progressBar.bottom)
            start.linkTo(cardBorder.start)
            end.linkTo(cardBorder.end)
            // The bottom margin is paddingXLarge minus half of (38.dp + 2 × paddingMedium). This
            // lets the element end partway into the bottom gap that ConstrainCardToParent leaves
            // under the card.
            bottom.linkTo(
                parent.bottom,
                paddingXLarge - ((38.dp + paddingMedium + paddingMedium) / 2)
            )
            // fillToConstraints sizes the element to the space between its linked edges, so both
            // the height and the width come from the links above.
            height = Dimension.fillToConstraints
            width = Dimension.fillToConstraints
        }
    }
}
