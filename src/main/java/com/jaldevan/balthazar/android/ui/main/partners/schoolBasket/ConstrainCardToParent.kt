/*
 * Supplies a stateless constraint block that makes the card fill the parent. It leaves a
 * paddingMedium gap at the top and a larger paddingXLarge gap at the bottom. A singleton object is
 * enough because the block holds no references.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge

private object ConstrainCardToParent : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top, paddingMedium)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // The larger bottom gap is the space that ConstrainBelowProgressBar's reduced margin
            // reaches into.
            bottom.linkTo(parent.bottom, paddingXLarge)
            height = Dimension.fillToConstraints
            width = Dimension.fillToConstraints
        }
    }
}
