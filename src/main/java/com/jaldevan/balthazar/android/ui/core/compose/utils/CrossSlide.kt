/*
 * Slides between states by keeping a list of pages, one per state still on screen, all driven by
 * one shared transition. When the target changes, CrossSlide rebuilds the list, keeping pages
 * still animating and adding one for the new target. Once the transition settles, it drops every
 * page but the target's. All pages are drawn stacked in one Box, keyed by their state, and the
 * reverse flag flips the slide direction.
 */
package com.jaldevan.balthazar.android.ui.core.compose.utils

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateOffset
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer

/**
 * One page of a CrossSlide: the state it shows and its animated content.
 */
data class SlideInOutAnimationState<T>(val key: T, val content: @Composable () -> Unit)

@Composable
fun <T> CrossSlide(
    targetState: T,
    modifier: Modifier = Modifier,
    animationSpec: FiniteAnimationSpec<Offset> = tween(500),
    reverseAnimation: MutableState<Boolean>,
    content: @Composable (T) -> Unit
) {
    /**
     * Sign applied to every horizontal offset: 1 when not reversed, -1 when reversed.
     */
    val reverseAnimationTranslation = if (!reverseAnimation.value) 1 else -1
    val slides = remember { mutableStateListOf<SlideInOutAnimationState<T>>() }
    val transitionState = remember { MutableTransitionState(targetState) }
    /**
     * Compared before the assignment below, so a changed target is seen on this same
     * recomposition.
     */
    val isCurrentStateEqualsTarget = targetState == transitionState.targetState
    transitionState.targetState = targetState
    val transition = updateTransition(transitionState)
    if (isCurrentStateEqualsTarget && slides.isNotEmpty()) {
        // running animation -> clean up after finish
        if (transitionState.currentState == transitionState.targetState) {
            // After a switch from A to B has settled, page A is removed and only page B stays.
            slides.removeAll { it.key != transitionState.targetState }
        }
    } else { // initializing or target state changed
        // use previous slides if size is not empty
        // -> CrossSlide called with different target states closely
        val slidesList = slides.map { it.key }.toMutableList()
        // Returning to a state that still has a page reuses that page instead of adding a second
        // one with the same key.
        if (!slidesList.contains(targetState)) slidesList.add(targetState)
        slides.clear()
        slidesList.forEach { key ->
            slides.add(SlideInOutAnimationState(key) {
                val offset by transition.animateOffset(
                    transitionSpec = { animationSpec },
                    label = ""
                ) {
                    // The target's page animates to no offset, while every other page animates to
                    // 2000 on x; y is never read.
                    if (it == key) {
                        Offset.Zero
                    } else {
                        Offset(
                            2000f,
                            1000f
                        )
                    }
                }
                Box(
                    modifier.graphicsLayer {
                        // The target page comes in from +x while the others leave toward -x, and
                        // the sign above mirrors both.
                        translationX =
                            reverseAnimationTranslation * (if (transition.targetState == key) offset.x else -offset.x)
                    }
                ) {
                    content(key)
                }
            })
        }
    }
    Box(modifier) {
        // Keying by state keeps each page's animation state when the list is rebuilt.
        slides.forEach { slideData ->
            key(slideData.key) {
                slideData.content()
            }
        }
    }
}

@Composable
fun CrossSlideExample() {
    // Starts on "A" with the reverse direction and shows each state as plain text.
    val content = remember {  mutableStateOf("A") }
    val reverseAnimation = remember { mutableStateOf(true) }
    CrossSlide(
        targetState = content.value,
        reverseAnimation = reverseAnimation
    ) {
            innerContent ->
        Text(text= innerContent)
    }
}
