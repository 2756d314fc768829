package com.jaldevan.balthazar.android.ui.core.compose.utils

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Builds a [ScrollState] that reports its scroll value and the scroll delta to [onContentScrolled].
 */
@Composable
private fun buildScrollStateWithListener(
    contentScrollState: ScrollState?,
    onContentScrolled: ((Float, Float) -> Unit)?,
): ScrollState {
    val state = contentScrollState ?: rememberScrollState()
    val previousScrollY = remember { mutableFloatStateOf(0f) }
    if (onContentScrolled != null) {
        LaunchedEffect(state, onContentScrolled) {
            // distinctUntilChanged drops repeated scroll values, so the callback never gets a zero
            // dy from an unchanged position.
            snapshotFlow { state.value }
                .map { it.toFloat() }
                .distinctUntilChanged()
                .collectLatest { scrollY ->
                    val dy = scrollY - previousScrollY.floatValue
                    previousScrollY.floatValue = scrollY
                    onContentScrolled(scrollY, dy)
                }
        }
    }
    return state
}

/**
 * Double Composable contract to use in case of a non-lazy content:
 *  - let the host composable handle the scrolling (using a .verticalScroll modifier)
 *  - propagate the scroll state value to the activity
 */
@Composable
fun rememberPageContentScrollState(
    initialScrollY: ScrollState = rememberScrollState(),
): ScrollState {
    val context = LocalContext.current
    // Any context that is not a BaseComposeActivity gives null, and the callback then does
    // nothing.
    val activity = remember(context) { context as? BaseComposeActivity }
    // Remembering the lambda keeps its identity stable, so the LaunchedEffect keyed on it is not
    // restarted on every recomposition.
    val onContentScrolled: (Float, Float) -> Unit = remember(activity) {
        { scrollY, dy -> activity?.onComposeContentScrolled(scrollY, dy) }
    }
    return buildScrollStateWithListener(initialScrollY, onContentScrolled)
}

/**
 * Double Composable contract to use in case of a lazy content:
 *  - let the host composable handle the scrolling
 *  - add a [nestedScroll] modifier to propagate the scroll state value to the activity
 */
fun Modifier.onPageContentScrolled(): Modifier = composed {
    val context = LocalContext.current
    val activity = remember(context) { context as? BaseComposeActivity }
    val onContentScrolled: (Float, Float) -> Unit = remember(activity) {
        { scrollY, dy -> activity?.onComposeContentScrolled(scrollY, dy) }
    }
    nestedScrollListener(onScroll = onContentScrolled)
}

/**
 * Reports the accumulated upward scroll (never below zero) and each consumed scroll delta to [onScroll].
 */
fun Modifier.nestedScrollListener(
    onScroll: (scrollValue: Float, dy: Float) -> Unit,
) : Modifier = composed {
    val accumulatedScrollUpwards = remember { mutableFloatStateOf(0f) }
    // The connection is created once, so it keeps the onScroll passed at first composition.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Flipping the sign makes a negative consumed y count as positive upward scroll.
                val consumedScrollUpwards = -consumed.y

                // The running total is clamped at zero. For example, a total of 10 followed by
                // consumed.y = 30 gives -20, which is clamped to 0, while dy is still reported as
                // -30.
                accumulatedScrollUpwards.floatValue += consumedScrollUpwards
                if (accumulatedScrollUpwards.floatValue < 0f) {
                    accumulatedScrollUpwards.floatValue = 0f
                }

                onScroll(
                    accumulatedScrollUpwards.floatValue,
                    consumedScrollUpwards
                )
                // Returning Offset.Zero claims none of the leftover scroll, so parents still
                // receive all of it.
                return Offset.Zero
            }
        }
    }
    nestedScroll(nestedScrollConnection)
}
