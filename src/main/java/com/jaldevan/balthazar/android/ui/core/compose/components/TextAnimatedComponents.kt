/*
 * Provides animated text and loading indicators as Compose functions: an integer counter that
 * tweens to a new target, a three-dot text loader, three bouncing circles and a typewriter reveal.
 * Each function keeps its animation state in remember or an infinite transition, so the state
 * survives recomposition. The counter and the typewriter restart from LaunchedEffect when their
 * key input changes. The two loaders loop for as long as they stay in composition.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.utils.formatted
import kotlinx.coroutines.delay
import java.text.BreakIterator
import java.text.StringCharacterIterator

@Composable
fun TextAnimatedIntValue(
    fromValue: Int = 0,
    toValue: Int,
    animationDurationMs: Int = 650,
    textStyle: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier,
    valueWith2Digits: Boolean = false,
    delayInMs: Int = 0,
    autoSizeText: Boolean = false,
    valuePrefixText: String? = null
) {
    // Starts at fromValue, so the first frame shows fromValue. The effect below then sets the
    // target, which makes animateIntAsState tween from fromValue. Because remember has no key,
    // later changes to fromValue are ignored.
    val newValue = remember { mutableStateOf(fromValue) }
    val animatedIntValue by animateIntAsState(
        targetValue = newValue.value,
        animationSpec = tween(
            durationMillis = animationDurationMs,
            delayMillis = delayInMs,
            easing = LinearEasing
        )
    )

    val prefix = valuePrefixText ?: ""
    val value = when {
        // Pads to at least two digits, so 7 becomes "07" while 123 stays "123".
        valueWith2Digits -> String.format("%02d", animatedIntValue)
        else -> animatedIntValue.formatted()
    }

    // A null prefix adds nothing, so the prefix "x" with value 5 in two-digit mode gives "x05".
    val text = "$prefix$value"
    if (autoSizeText) {
        AutoSizeText(
            modifier = modifier,
            text = text,
            style = textStyle,
            fontSize = textStyle.fontSize
        )
    } else {
        Text(
            text = text,
            modifier = modifier,
            style = textStyle
        )
    }

    // Keyed on toValue, so each new target re-runs this effect. The animation then continues from
    // the currently shown number, not from fromValue.
    LaunchedEffect(toValue) {
        newValue.value = toValue
    }
}

@Composable
fun TextLoaderAnimated(
    animationDurationMs: Int = 1000,
    textStyle: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier
) {
    val infiniteTransition = rememberInfiniteTransition(label = "dotTransition")

    // Climbs from 1 toward 4 over animationDurationMs and then restarts at 1. The number of
    // visible dots therefore cycles 1, 2, 3. The first dot's condition always holds, so at least
    // one dot is always shown.
    val dotCount by infiniteTransition.animateValue(
        initialValue = 1,
        targetValue = 4,
        typeConverter = Int.VectorConverter,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = animationDurationMs,
                delayMillis = 0,
                easing = LinearEasing
            )
        ),
        label = "dotCount"
    )

    Row(modifier = modifier) {
        TextAnimatedDot(isVisible = dotCount >= 1, style = textStyle)
        TextAnimatedDot(isVisible = dotCount >= 2, style = textStyle)
        TextAnimatedDot(isVisible = dotCount >= 3, style = textStyle)
    }
}

@Composable
private fun TextAnimatedDot(
    isVisible: Boolean,
    style: TextStyle,
    modifier: Modifier = Modifier
) {
    Box(modifier) {
        // Invisible dot that reserves the space of the animated one
        Text(
            text = ".",
            color = Color.Transparent,
            style = style
        )
        // Fades a visible dot in over the transparent placeholder. Because the placeholder keeps
        // the width, the Row never changes size.
        AnimatedVisibility(
            visible = isVisible,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Text(
                text = ".",
                style = style
            )
        }
    }
}

@Composable
fun LoadingDotsAnimated(
    modifier: Modifier = Modifier,
    circleSize: Dp = 25.dp,
    circleColor: Color = AppTheme.textDefaultColor,
    spaceBetween: Dp = 10.dp,
    travelDistance: Dp = 20.dp
) {
    // Each Animatable is remembered on its own. The list is rebuilt on every recomposition, but it
    // holds the same instances, so the LaunchedEffect keyed on each one is not restarted.
    val circles = listOf(
        remember { Animatable(0f) },
        remember { Animatable(0f) },
        remember { Animatable(0f) }
    )
    circles.forEachIndexed { index, animatable ->
        LaunchedEffect(animatable) {
            // Staggers the start by 0, 100 and 200 ms, so the circles bounce one after another as
            // a wave.
            delay(index * 100L)
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        // One cycle lasts 800 ms. Each circle rises to 1 at 200 ms, is back at 0
                        // by 400 ms and rests until 800 ms, so it is lifted for half of every
                        // cycle.
                        durationMillis = 800
                        0f at 0 using LinearOutSlowInEasing
                        1f at 200 using LinearOutSlowInEasing
                        0f at 400 using LinearOutSlowInEasing
                        0f at 800 using LinearOutSlowInEasing
                    },
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }

    // Reading each value during composition makes this function recompose on every animation
    // frame.
    val circleValues = circles.map { it.value }
    // Converts to pixels, so a value of 1 with the default 20.dp lifts a circle by the full 20 dp.
    val distance = with(LocalDensity.current) { travelDistance.toPx() }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spaceBetween)
    ) {
        // The negative translationY moves the circle upward. graphicsLayer shifts only the drawing
        // and not the layout, so the Row keeps its size.
        circleValues.forEach { value ->
            Box(
                modifier = Modifier
                    .size(size = circleSize)
                    .graphicsLayer { translationY = -value * distance }
                    .background(
                        color = circleColor,
                        shape = CircleShape
                    )
            )
        }
    }
}

@Composable
fun TextAnimatedCharByChar(
    modifier: Modifier = Modifier,
    text: String,
    typingDelayInMs: Long = 50,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current,
    onAnimationFinished: (() -> Unit)? = null
) {
    val breakIterator = remember(text) {
        // A character instance steps over user-perceived characters, so a combining accent or a
        // multi-unit symbol is revealed whole.
        BreakIterator.getCharacterInstance()
    }
    val textBuffer = remember {
        mutableStateOf("")
    }

    // Launch an effect to create the typewriter effect
    LaunchedEffect(text) {
        // Waits 100 ms before typing starts. Until then, the buffer still shows its previous
        // content.
        delay(100)
        breakIterator.setText(StringCharacterIterator(text))
        // next() returns the end index of the first character cluster. For empty text it returns
        // DONE at once, so the loop is skipped and the callback fires right after the initial
        // wait.
        var nextIndex = breakIterator.next()
        while (nextIndex != BreakIterator.DONE) {
            // Shows the prefix up to the current boundary, so "abc" appears as "a", "ab", "abc".
            // It waits typingDelayInMs after each step, so "abc" takes about 100 ms plus three
            // delays.
            textBuffer.value = text.subSequence(0, nextIndex).toString()
            nextIndex = breakIterator.next()
            delay(typingDelayInMs)
        }
        // Reached only if the effect completes. It is not reached if a new text or leaving
        // composition cancels the effect first.
        onAnimationFinished?.invoke()
    }

    Text(
        modifier = modifier,
        text = textBuffer.value,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        style = style
    )
}
