/*
 * Shows or hides a composable with a vertical animation: it expands down from the top while fading
 * in from 30% alpha, and shrinks toward the top while fading out, each over 500 ms. The visible
 * flag drives a transition state kept across recompositions, so changes animate instead of
 * snapping.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

@Composable
fun ExpandableContent(
    visible: Boolean = true,
    initialVisibility: Boolean = false,
    composableToShow: @Composable () -> Unit
) {
    val enterTransition = remember {
        expandVertically(
            expandFrom = Alignment.Top,
            animationSpec = tween(500)
        ) + fadeIn(
            animationSpec = tween(500),
            initialAlpha = 0.3f
        )
    }
    val exitTransition = remember {
        shrinkVertically(
            shrinkTowards = Alignment.Top,
            animationSpec = tween(500)
        ) + fadeOut(
            animationSpec = tween(500)
        )
    }
    // Because this is remembered, initialVisibility is read only on the first composition; if it
    // is false while visible is true, the content animates in on first display.
    val visibleState = remember { MutableTransitionState(initialVisibility) }
    visibleState.targetState = visible
    AnimatedVisibility(
        visibleState = visibleState,
        enter = enterTransition,
        exit = exitTransition
    ) {
        composableToShow()
    }
}
