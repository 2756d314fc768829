package com.jaldevan.balthazar.android.ui.core.compose.utils

import com.jaldevan.balthazar.android.ui.core.compose.theme.TabletMaxWidth
import androidx.compose.foundation.layout.widthIn
import android.graphics.BlurMaskFilter
import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ripple
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorShadowElevation
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx

fun Modifier.screenContentScrollable(scrollState: ScrollState? = null): Modifier = composed {

    // Falls back to a state remembered inside this modifier when the caller passes none. In that
    // case the scroll position cannot be read or controlled from outside.
    val state = scrollState ?: rememberScrollState()
    this
        .verticalScroll(state)
        .padding(start = paddingScreen, end = paddingScreen, bottom = paddingLarge)
        .supportWideScreen()
}

fun Modifier.cardBorder(): Modifier = composed {
    this.border(
            border = AppTheme.cardBorder,
            shape = AppTheme.cardShape
    )
}

fun Modifier.cardBackgroundElevated(
    elevation: Dp = 30.dp,
    shadowColor: Color = colorShadowElevation,
    roundedCornerRadius: Dp = 30.dp,
): Modifier = composed {
    val shape = RoundedCornerShape(roundedCornerRadius)
    this.shadow(
        elevation = elevation,
        shape = shape,
        ambientColor = shadowColor,
        spotColor = shadowColor
    )
        .background(color = AppTheme.cardBackgroundColor)
}

fun Modifier.clickableUnbound(radius: Dp = 8.dp, onClick: () -> Unit): Modifier = composed {
    // The interaction source is remembered so that ripple state survives recomposition. The
    // unbounded ripple can extend beyond the element, up to the given radius.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = ripple(bounded = false, radius = radius),
        onClick = onClick
    )
}

fun Modifier.silentClickable(onClick: () -> Unit): Modifier = composed {
    // A null indication means taps give no visual feedback, while click handling and semantics are
    // kept.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
}

fun Modifier.mirror(): Modifier = this.scale(scaleX = -1f, scaleY = 1f)

inline fun Modifier.conditional(
    condition: Boolean,
    ifTrue: Modifier.() -> Modifier,
    ifFalse: Modifier.() -> Modifier = { this }
): Modifier = if (condition) {
    // The branch lambda starts from an empty Modifier, so its result is appended after the
    // receiver's existing chain. This keeps modifier order the same as written at the call site.
    then(ifTrue(Modifier))
} else {
    then(ifFalse(Modifier))
}

fun Modifier.onPartiallyVisible(offsetInDp: Int, onVisible: () -> Unit): Modifier = composed {
    val view = LocalView.current
    // Null means the element has not been positioned yet. Only true triggers the callback.
    val isPartiallyVisible = remember { mutableStateOf<Boolean?>(null) }

    if (isPartiallyVisible.value == true) {
        // Keyed on the visibility value, so the callback runs once each time the state becomes
        // true. It does not run again on every layout pass while the element stays visible.
        LaunchedEffect(isPartiallyVisible.value) {
            onVisible()
        }
    }

    this.onGloballyPositioned { coordinates ->
        isPartiallyVisible.value = coordinates.isPartiallyVisible(view, offsetInDp)
    }
}

fun Modifier.onCompletelyVisible(onCompletelyVisible: () -> Unit): Modifier = composed {
    val view = LocalView.current
    val isCompletelyVisible = remember { mutableStateOf<Boolean?>(null) }

    if (isCompletelyVisible.value == true) {
        LaunchedEffect(isCompletelyVisible.value) {
            onCompletelyVisible()
        }
    }

    this.onGloballyPositioned { coordinates ->
        isCompletelyVisible.value = coordinates.isCompletelyVisible(view)
    }
}

private fun LayoutCoordinates.isPartiallyVisible(view: View, offsetInDp: Int): Boolean {
    // A detached node, or a view with no visible area, always counts as not visible.
    if (!isAttached) return false
    val rect = Rect()
    if (!view.getGlobalVisibleRect(rect)) return false
    val bounds = boundsInWindow()
    // An offset of zero requires the whole element to fit inside the view's visible rect. The
    // offset, in dp, lets that much of the bottom extend below the rect and still count as
    // visible.
    return bounds.top >= rect.top &&
            bounds.left >= rect.left &&
            bounds.right <= rect.right &&
            bounds.bottom - offsetInDp.asPx <= rect.bottom
}

private fun LayoutCoordinates.isCompletelyVisible(view: View): Boolean {
    if (!isAttached) return false
    val rect = Rect()
    if (!view.getGlobalVisibleRect(rect)) return false
    val bounds = boundsInWindow()
    return bounds.top >= rect.top &&
            bounds.left >= rect.left &&
            bounds.right <= rect.right &&
            bounds.bottom <= rect.bottom
}

fun Modifier.clickableText(
    annotatedString: AnnotatedString,
    textLayoutResult: () -> TextLayoutResult?,
    onClickDefault: () -> Unit,
    onClickOnText: (AnnotatedString.Range<String>) -> Unit
): Modifier {
    return this.pointerInput(Unit) {
        detectTapGestures { offset ->
            // The tap position is mapped to the character under it through the text's last layout.
            val position = textLayoutResult()?.getOffsetForPosition(offset)
            val annotation = position?.let { annotatedString.getStringAnnotations(it, it).firstOrNull() }

            if (annotation != null) {
                onClickOnText(annotation)
            } else {
                onClickDefault()
            }
        }
    }
}

@Suppress("UNUSED")
fun Modifier.drawOutlineHaloShadowBlur(
    color: Color,
    blurRadius: Dp,
    haloBorderWidth: Dp,
    innerCircleContentSize: Dp
): Modifier = if (haloBorderWidth <= 0.dp) {
    this
} else {
    // Offscreen compositing is needed so that the BlendMode.Clear circle below erases only this
    // layer's own pixels and leaves the content behind it intact.
    this
        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawBehind {
            val innerCircleContentSizeInPx = innerCircleContentSize.toPx()
            val haloBorderWidthInPx = haloBorderWidth.toPx()

            val paint = Paint()
                .apply {
                    this.color = color
                    style = PaintingStyle.Stroke
                    strokeWidth = haloBorderWidthInPx
                    // The mask filter is set or reset on every draw, so a zero blur radius never
                    // leaves an earlier blur on the paint.
                    if (blurRadius.toPx() > 0) {
                        asFrameworkPaint().maskFilter =
                            BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
                    } else {
                        asFrameworkPaint().maskFilter = null
                    }
                }
            // The outline diameter is the content size plus one full stroke width, so the stroke's
            // centerline sits half a stroke outside the content edge. For example, 60px content
            // and a 10px stroke give a 70px outline.
            val circleOutlineSize = innerCircleContentSizeInPx + haloBorderWidthInPx

            val haloOutline = CircleShape.createOutline(
                Size(circleOutlineSize, circleOutlineSize),
                layoutDirection,
                this
            )
            drawContext.canvas.apply {
                save()
                // Centers the halo on the inner content. The stroke straddles the outline, so the
                // outline is shifted up and left by half the stroke width. For example, with a
                // 100px box, 60px content and a 10px stroke, the offset is (100 - 60) / 2 - 5 =
                // 15px on each axis.
                translate(
                    dx = (size.width - innerCircleContentSizeInPx) / 2f - (haloBorderWidthInPx / 2),
                    dy = (size.height - innerCircleContentSizeInPx) / 2f - (haloBorderWidthInPx / 2)
                )
                drawOutline(
                    haloOutline,
                    paint = paint
                )
                // Restores the canvas so that the translation does not affect the clearing circle,
                // which is placed at the unshifted center.
                restore()
            }
            // remove the fill effect to display our background
            drawCircle(
                color = Color.Transparent,
                radius = innerCircleContentSizeInPx / 2,
                center = center,
                blendMode = BlendMode.Clear
            )
        }
}

@Suppress("UNUSED")
fun Modifier.drawOutlineCircularShadowGradient(color: Color, haloBorderWidth: Dp) = this.drawBehind {
    // The halo grows outward from the largest circle that fits within the element's bounds. The
    // gradient is drawn past the bounds, over surrounding content.
    val radius = size.minDimension / 2
    val haloBorderWidthInPx = haloBorderWidth.toPx()
    val newRadius = radius + haloBorderWidthInPx
    // The ratio places the color stop at the original edge. For example, a 50px radius with a 10px
    // halo gives 50 / 60 ≈ 0.83. Everything inside is transparent, and the color fades from the
    // edge out to the new radius.
    val ratio = radius / newRadius
    drawCircle(
        brush = Brush.radialGradient(
            0.0f to color.copy(alpha = 0.0f),
            ratio to color.copy(alpha = 0.0f),
            ratio to color,
            1f to color.copy(alpha = 0.0f),
            center = center,
            radius = newRadius,
            tileMode = TileMode.Clamp
        ),
        center = center,
        radius = newRadius
    )
}

@Suppress("UNUSED")
fun Modifier.isElementVisible(onVisibilityChanged: (Boolean) -> Unit): Modifier = composed {
    // The visibility flag counts the element as visible when its window bounds overlap its
    // parent's window bounds. With no parent, it is reported as not visible.
    val isElementVisible = remember { derivedStateOf { mutableStateOf(false) } }

    LaunchedEffect(isElementVisible.value.value) {
        onVisibilityChanged(isElementVisible.value.value)
    }

    this.onGloballyPositioned { childCoordinates ->
        isElementVisible.value.value =
            childCoordinates.parentLayoutCoordinates?.boundsInWindow()
                ?.overlaps(childCoordinates.boundsInWindow())
                ?: false
    }
}

fun Modifier.dashedBorder(strokeWidth: Dp, color: Color, cornerRadiusDp: Dp) =
    composed {
        val density = LocalDensity.current
        // Sizes are converted to pixels once per composition, outside the draw lambda. Density is
        // read from composition locals.
        val strokeWidthPx = density.run { strokeWidth.toPx() }
        val cornerRadiusPx = density.run { cornerRadiusDp.toPx() }

        this.then(
            Modifier.drawWithCache {
                onDrawBehind {
                    // The dash and gap lengths are fixed at 20px each and do not depend on
                    // density.
                    val stroke = Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(20f, 20f), 0f)
                    )

                    // The rounded rectangle uses the full draw size with the stroke centered on
                    // its edge, so half the stroke width falls outside the bounds.
                    drawRoundRect(
                        color = color,
                        style = stroke,
                        cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx)
                    )
                }
            }
        )
    }

/**
 * Keeps content at most the tablet content width wide, so it does not stretch across wide screens.
 */
fun Modifier.supportWideScreen(): Modifier = this.widthIn(max = TabletMaxWidth)

// cardBorder in the call form that takes the modifier to extend
@JvmName("cardBorderOf")
fun cardBorder(modifier: Modifier): Modifier = modifier.cardBorder()

/**
 * An elevation shadow in the given shape that leaves the content itself unclipped.
 */
fun Modifier.shadowWithClipIntersect(
    elevation: Dp,
    shape: Shape,
    ambientColor: Color = DefaultShadowColor,
    spotColor: Color = DefaultShadowColor
): Modifier = this.shadow(elevation = elevation, shape = shape, clip = false, ambientColor = ambientColor, spotColor = spotColor)

// supportWideScreen in the call form that takes the modifier to extend
@JvmName("supportWideScreenOf")
fun supportWideScreen(modifier: Modifier): Modifier = modifier.supportWideScreen()
