/*
 * Places a subtitle directly below the given title, inset by the large padding from both parent
 * edges, with a width that fills the space between those insets.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

internal fun swipableSubtitleConstraints(title : ConstrainedLayoutReference): ConstrainScope.() -> Unit {
    return {
        top.linkTo(title.bottom)
        start.linkTo(parent.start, margin = paddingLarge)
        end.linkTo(parent.end, margin = paddingLarge)
        width = Dimension.fillToConstraints
    }
}
