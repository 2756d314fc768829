/*
 * Shows a button that swaps to a coloured progress circle while a RemoteDataState is Loading and
 * to a white check mark on Success. Each public wrapper only picks a button composable and, for
 * some, the circle colour or size, then hands both to CircularProgressWithButton. In that core
 * composable the button is always composed, and is hidden with zero alpha in the Loading and
 * Success states, so the layout does not jump when the state changes. The caller owns the state
 * and recomposes with new values; nothing here changes it.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

/**
 * Wraps the themed button; progressColor is not passed, so the circle uses the default
 * AppTheme.themedComponentColor.
 */
@Composable
fun ThemedCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ThemedButton(label = label, onClick = onClick, enabled = enabled)
    }
}

@Composable
fun GamingCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null
) {
    // The circle colour and the button fill both come from AppTheme.alternateColor, so the circle
    // blends into the area the hidden button occupies.
    val backgroundColor = AppTheme.alternateColor
    CircularProgressWithButton(
        state = state,
        progressColor = backgroundColor,
        modifier = modifier
    ) {
        ColoredButton(
            label = label,
            onClick = onClick,
            buttonBackgroundColor = AppTheme.alternateColor,
            enabled = enabled
        )
    }
}

/**
 * The 30dp circle suits the intermediate button. After the 1dp padding and the 0.95 fraction, the
 * spinner is (30 - 2) * 0.95 = 26.6dp across.
 */
@Composable
fun GamingIntermediateCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null,
) {
    val backgroundColor = AppTheme.alternateColor
    CircularProgressWithButton(
        state = state,
        progressColor = backgroundColor,
        circularProgressSize = 30.dp,
        modifier = modifier
    ) {
        AlternateColorIntermediateButon(
            label = label,
            onClick = onClick,
            enabled = enabled
        )
    }
}

/**
 * The 24dp circle suits the small button; the spinner is (24 - 2) * 0.95 = 20.9dp.
 */
@Composable
fun GamingSmallCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null,
) {
    val backgroundColor = AppTheme.alternateColor
    CircularProgressWithButton(
        state = state,
        progressColor = backgroundColor,
        circularProgressSize = 24.dp,
        modifier = modifier
    ) {
        AlternateColorSmallButon(
            label = label,
            onClick = onClick,
            enabled = enabled
        )
    }
}

/**
 * The black circle matches the black button. The label is forced to bold here, and callers cannot
 * change it.
 */
@Composable
fun BlackCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null
) {
    CircularProgressWithButton(
        state = state,
        progressColor = Color.Black,
        modifier = modifier
    ) {
        BlackButton(label = label, onClick = onClick, enabled = enabled, fontWeight = FontWeight.Bold)
    }
}

/**
 * The circle takes the button's background colour. Font size, content padding and disabled content
 * colour are passed through to ColoredButton unchanged.
 */
@Composable
fun ColoredCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    buttonBackgroundColor: Color,
    state: RemoteDataState<*>? = null,
    disabledContentColor: Color = Color.White,
    fontSize: TextUnit = TextUnit.Unspecified,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding
) {
    CircularProgressWithButton(
        state = state,
        progressColor = buttonBackgroundColor,
        modifier = modifier
    ) {
        ColoredButton(
            modifier = modifier,
            label = label,
            onClick = onClick,
            buttonBackgroundColor = buttonBackgroundColor,
            enabled = enabled,
            fontSize = fontSize,
            contentPadding = contentPadding,
            disabledContentColor = disabledContentColor
        )
    }
}

/**
 * The inner button fills the available width and is at least minHeight tall (44dp by default). The
 * hidden copy therefore keeps the whole box that large during Loading and Success.
 */
@Composable
fun ColoredLargeCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    buttonBackgroundColor: Color,
    state: RemoteDataState<*>? = null,
    disabledContentColor: Color = Color.White,
    minHeight: Dp = 44.dp
) {
    CircularProgressWithButton(
        state = state,
        progressColor = buttonBackgroundColor,
        modifier = modifier
    ) {
        ColoredButton(
            label = label,
            onClick = onClick,
            buttonBackgroundColor = buttonBackgroundColor,
            enabled = enabled,
            disabledContentColor = disabledContentColor,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = minHeight)
        )
    }
}

/**
 * The circle takes the border colour, so the loader matches the outlined button.
 */
@Composable
fun ColoredBorderCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBorderColor: Color,
    state: RemoteDataState<*>? = null,
    fontSize: TextUnit = TextUnit.Unspecified
) {
    CircularProgressWithButton(
        state = state,
        progressColor = buttonBorderColor,
        modifier = modifier
    ) {
        ColoredBorderButton(
            modifier = modifier,
            buttonBorderColor = buttonBorderColor,
            label = label,
            onClick = onClick,
            fontSize = fontSize
        )
    }
}

/**
 * No progressColor is passed, so the circle uses the default themed component colour rather than
 * buttonBorderColor.
 */
@Composable
fun ColoredLargeBorderCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBorderColor: Color,
    state: RemoteDataState<*>? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ColoredBorderButton(
            label = label,
            onClick = onClick,
            buttonBorderColor = buttonBorderColor,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Large themed button with the default circle colour and the default 38dp size.
 */
@Composable
fun LargeThemedCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ThemedLargeButton(label = label, onClick = onClick, enabled = enabled)
    }
}

/**
 * The color parameter only sets the button border; the circle keeps the default themed component
 * colour. A null iconResourceId is forwarded as-is to ColoredBorderButton.
 */
@Composable
fun AlternateColorLargeBorderCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null,
    color: Color = AppTheme.alternateColor,
    iconResourceId: Int? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ColoredBorderButton(
            label = label,
            onClick = onClick,
            buttonBorderColor = color,
            iconResourceId = iconResourceId,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * The slot is invoked from a different call site in each branch. Compose therefore treats each
 * branch's button as a separate instance, and any state the button remembers is dropped when the
 * RemoteDataState moves between Loading, Success and other values.
 */
@Composable
fun CircularProgressWithButton(
    state: RemoteDataState<*>?,
    modifier: Modifier = Modifier,
    progressColor: Color = AppTheme.themedComponentColor,
    circularProgressSize: Dp = 38.dp,
    normalStateButtonComposable: @Composable () -> Unit
) {
    // Children are stacked and centred. The Box takes the size of its largest child that does not
    // use matchParentSize, which is usually the hidden button, or the circle if that is bigger.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
    ) {
        // Loading is matched by equality, while Success is matched by type whatever its payload. A
        // null state falls through to the plain button.
        if (state == RemoteDataState.Loading) {
            // Invisible button keeps the layout size while the progress circle is shown
            Box(
                modifier = Modifier
                    .alpha(0f)
                    .align(Alignment.Center)
            ) {
                // The button is still composed while hidden, so its click handler stays in the
                // tree; alpha alone does not turn off hit testing, so the box laid over it takes
                // the taps.
                normalStateButtonComposable.invoke()
            }
            // matchParentSize measures this box after the other children, so it covers the whole
            // Box, including any part of the circle that extends beyond the button. The Unit key
            // means the empty handler is installed once and never restarted.
            Box(modifier = Modifier.matchParentSize().pointerInput(Unit) {})
            val shape = CircleShape
            Box(
                modifier = Modifier
                    .size(circularProgressSize)
                    .align(Alignment.Center)
                    .clip(shape)
                    .background(progressColor)
            ) {
                // With the default 38dp circle, the 1dp padding leaves 36dp, and the 0.95 fraction
                // gives a 34.2dp white spinner with a 3dp stroke.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(1.dp)
                        .fillMaxSize(0.95f)
                        .align(Alignment.Center),
                    color = Color.White,
                    strokeWidth = 3.dp,
                )
            }
        } else if (state is RemoteDataState.Success<*>) {
            // Invisible button keeps the layout size while the check mark is shown
            Box(
                modifier = Modifier
                    .alpha(0f)
                    .align(Alignment.Center)
            ) {
                normalStateButtonComposable.invoke()
            }
            val shape = CircleShape
            Box(
                modifier = Modifier
                    .size(circularProgressSize)
                    .align(Alignment.Center)
                    .clip(shape)
                    .background(progressColor)
            ) {
                // The 3dp padding and the 0.9 fraction give a 28.8dp check icon in the default
                // 38dp circle: (38 - 6) * 0.9.
                Icon(
                    painter = painterResource(id = R.drawable.check),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(3.dp)
                        .fillMaxSize(0.9f)
                        .align(Alignment.Center),
                    tint = Color.White,
                )
            }
        } else {
            // Any state other than Loading or Success, including null, shows the button directly
            // with full opacity and no overlay.
            normalStateButtonComposable.invoke()
        }
    }
}
