/*
 * Draws a full-screen scaffold in three stacked layers: an optional gradient backdrop, the
 * caller's content pushed down by a spacer, and a toolbar floating on top. A single fadeFactor,
 * computed from the caller's scroll offset and the measured root and content heights, drives the
 * gradient fade, the toolbar's blur tint and transition, and the status bar icon style. The
 * content box is a haze source, so the toolbar's hazeEffect blurs whatever lies beneath it.
 * Heights arrive through onGloballyPositioned callbacks, so the first frame uses zero sizes and
 * the default toolbar height until layout reports them.
 */
package com.jaldevan.balthazar.android.ui.core.compose.screen

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import dev.chrisbanes.haze.materials.HazeMaterials

/**
 * The screen does not scroll by itself; the caller passes currentScrollY in pixels, since it is
 * divided by pixel thresholds and converted with toDp below.
 */
@Composable
fun AppScreen(
    title: String?,
    onBackClicked: (() -> Unit)? = null,
    toolbarActions: @Composable RowScope.() -> Unit = {},
    backgroundGradientColor: Color? = AppTheme.alternateColor.copy(alpha = 0.5f),
    currentScrollY: Float = 0f,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    
    // Sizes for fading calculations
    var rootHeight by remember { mutableFloatStateOf(0f) }
    // Measured on the middle layer's box before navigationBarsPadding is applied to it.
    var contentHeight by remember { mutableFloatStateOf(0f) }
    
    // 1. Dynamic Fade logic
    // fadeFactor is 0.0 at the top of the screen and reaches 1.0 once the scroll passes
    // a threshold derived from the scrollable height (between 100px and 400px)
    val fadeFactor by remember(currentScrollY, rootHeight, contentHeight) {
        derivedStateOf {
            // Heights of zero give totalScrollable 1, threshold 0.4, then the floor of 100. With
            // content 1000 and root 800, totalScrollable is 200, so the threshold is 80, raised to
            // 100, and scroll 50 gives 0.5. With totalScrollable 2000, the threshold is 400, and
            // scroll 200 gives 0.5.
            val totalScrollable = (contentHeight - rootHeight).coerceAtLeast(1f)
            val fadeThreshold = if (totalScrollable < 800f) totalScrollable * 0.4f else 400f
            (currentScrollY / fadeThreshold.coerceAtLeast(100f)).coerceIn(0f, 1f)
        }
    }

    // 2. Toolbar Measures
    var toolbarHeight by remember { mutableStateOf(100.dp) }
    val density = LocalDensity.current
    val hazeState = rememberHazeState()

    // Status bar icon appearance
    LaunchedEffect(fadeFactor) {
        // The view's context must itself be an Activity for this cast to succeed.
        val window = (view.context as Activity).window
        val insetsController = WindowCompat.getInsetsController(window, view)
        // Past half fade the toolbar area turns white, so the status bar switches to light-bar
        // appearance.
        insetsController.isAppearanceLightStatusBars = fadeFactor > 0.5f
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { layoutCoordinates ->
                rootHeight = layoutCoordinates.size.height.toFloat()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // BACK LAYER: Gradient
        if (backgroundGradientColor != null) {
            // Alpha runs opposite to fadeFactor: the backdrop is fully visible at scroll 0 and
            // invisible once fadeFactor reaches 1.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(alpha = 1f - fadeFactor)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                backgroundGradientColor,
                                backgroundGradientColor.copy(alpha = 0.3f),
                                Color.White,
                                Color.White
                            )
                        )
                    )
            )
        }

        // MIDDLE LAYER: Content
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { layoutCoordinates ->
                    contentHeight = layoutCoordinates.size.height.toFloat()
                }
                .navigationBarsPadding()
                .hazeSource(state = hazeState)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The spacer shrinks as the user scrolls, so content slides up under the toolbar.
                // Example: toolbar 100.dp at density 2 with scroll 60px gives 30dp, leaving a 70dp
                // spacer. It never goes below 0.
                val spacerHeight = (toolbarHeight - with(density) { currentScrollY.toDp() }).coerceAtLeast(0.dp)
                Spacer(modifier = Modifier.height(spacerHeight))
                content()
            }
        }

        // FRONT LAYER: Toolbar with Haze
        val tintAlpha = fadeFactor * 0.7f
        // Below this tiny fade the blur is left off entirely. Both branches measure the toolbar
        // height, so any change to that measurement must be made in both.
        val hazeModifier = if (fadeFactor > 0.001f) {
            Modifier
                .onGloballyPositioned { layoutCoordinates ->
                    toolbarHeight = with(density) { layoutCoordinates.size.height.toDp() }
                }
                .hazeEffect(
                    state = hazeState,
                    style = HazeMaterials.thick(containerColor = Color.White.copy(alpha = tintAlpha))
                )
        } else {
            Modifier.onGloballyPositioned { layoutCoordinates ->
                toolbarHeight = with(density) { layoutCoordinates.size.height.toDp() }
            }
        }

        Box(
            modifier = hazeModifier,
            contentAlignment = Alignment.TopStart
        ) {
            // A null title becomes an empty string. A null onBackClicked still passes a lambda
            // that does nothing.
            AppToolbar(
                title ?: "",
                onBackClicked = { onBackClicked?.invoke() },
                topicColor = Color.Transparent,
                toolbarTransitionFactor = fadeFactor,
                actions = { toolbarActions() }
            )
        }
    }
}
