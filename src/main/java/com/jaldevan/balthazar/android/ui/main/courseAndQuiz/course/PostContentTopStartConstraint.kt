/*
 * Constraint block that anchors a composable to its parent's top, bottom and start edges. Bottom
 * and start get paddingMedium margins, and the composable keeps its content size.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

class PostContentTopStartConstraint: (ConstrainScope) -> Unit {
            override fun invoke(constrainAs: ConstrainScope) {
                constrainAs.apply {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom, margin = paddingMedium)
                    // With no end link, the content sits against the start side instead of
                    // centring across the width.
                    start.linkTo(parent.start, margin = paddingMedium)
                    height = Dimension.wrapContent
                    width = Dimension.wrapContent
                }
            }
        }
