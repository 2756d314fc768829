/*
 * Card-based buttons that stack an icon above a centered label, plus one variant that sets the
 * icon beside the label. Each composable dims its icon and label to 30% alpha when disabled
 * instead of removing them, so the layout is identical in both states. Each one also swaps its
 * click handler for an empty lambda. Most delegate to CardView with centered content
 * (ThemedBackgroundButtonVertical uses ThemedCardView). The variants differ in icon source, icon
 * size, padding, tint and text color, and ButtonVerticalWithProgress layers a partial-width tinted
 * box behind a transparent card.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appCardShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth

/**
 * The only variant with tunable sizing: size scales just the icon (default 20dp) and
 * contentPadding goes to CardView (default 8dp). The label is fixed at 13sp.
 */
@Composable
fun ButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes iconResourceId: Int,
    label: String,
    size: Dp = 20.dp,
    contentPadding: Dp = 8.dp,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // When disabled, CardView still receives an onClick, only a no-op one, and no enabled flag is
    // passed to it. The disabled look comes solely from the alpha modifiers below.
    val user = if (enabled) onClick else { {} }
    CardView(
        onClick = user,
        contentPadding = contentPadding,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services rely
        // on the label text.
        Icon(
            painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier
                .size(size)
                .alpha(if (enabled) 1.0f else 0.3f),
            tint = AppTheme.buttonIconColor
        )
        // A fixed 6dp square spacer separates icon and label regardless of icon size.
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = label,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .alpha(if (enabled) 1.0f else 0.3f),
        )
    }
}

/**
 * Fixed 40dp icon tinted with the theme's component color, 12dp padding and 14sp label; unlike
 * ButtonVertical, none of these can be overridden.
 */
@Composable
fun ThemedButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes iconResourceId: Int,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    val user = if (enabled) onClick else { {} }
    CardView(
        onClick = user,
        contentPadding = 12.dp,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .alpha(if (enabled) 1.0f else 0.3f),
            tint = AppTheme.themedComponentColor
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = label,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .alpha(if (enabled) 1.0f else 0.3f),
        )
    }
}

/**
 * Draws on ThemedCardView's background, so both icon and label are forced to white. The other
 * vertical buttons, apart from ColoredButtonVertical, leave the label in its default text color.
 */
@Composable
fun ThemedBackgroundButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes iconResourceId: Int,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    val user = if (enabled) onClick else { {} }
    ThemedCardView(
        onClick = user,
        contentPadding = 12.dp,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .alpha(if (enabled) 1.0f else 0.3f),
            tint = Color.White
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = label,
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .alpha(if (enabled) 1.0f else 0.3f),
        )
    }
}

/**
 * The icon comes from MediaImage looked up by mediaId rather than from a drawable resource, at
 * 20dp with the button icon tint.
 */
@Composable
fun ButtonVerticalWithMediaIcon(
    modifier: Modifier = Modifier,
    mediaId: String,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    val user = if (enabled) onClick else { {} }
    CardView(
        onClick = user,
        contentPadding = 12.dp,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        MediaImage(
            modifier = Modifier
                .size(20.dp)
                .alpha(if (enabled) 1.0f else 0.3f),
            mediaId = mediaId,
            composeColorTint = AppTheme.buttonIconColor
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = label,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .alpha(if (enabled) 1.0f else 0.3f),
        )
    }
}

/**
 * backgroundProgress is a width fraction; null draws no progress layer at all.
 */
@Composable
fun ButtonVerticalWithProgress(
    modifier: Modifier = Modifier,
    @DrawableRes iconResourceId: Int,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    backgroundProgress: Float? = null,
) {
    val user = if (enabled) onClick else { {} }
    // The theme color is read into a local before remember, whose block only runs on first
    // composition.
    val alternateColor = AppTheme.alternateColor
    // remember has no key, so this 10% alpha copy is computed once and reused on later
    // recompositions.
    val backgroundColor = remember { alternateColor.copy(alpha = 0.1f) }
    // The outer Box owns the clip and card border so they frame both the progress layer and the
    // card on top.
    Box(
        modifier = modifier
            .clip(appCardShape)
            .border(border = AppTheme.cardBorder),
        contentAlignment = Alignment.TopStart,
    ) {
        // A fraction such as 0.25f fills a quarter of the Box width at full height, starting from
        // the top-start corner set by contentAlignment.
        if (backgroundProgress != null) {
            // zIndex -1 keeps this layer beneath the CardView, and clipping to appCardShape rounds
            // its corners to match the outer border.
            Box(
                modifier = Modifier
                    .clip(appCardShape)
                    .background(backgroundColor)
                    .fillMaxWidth(backgroundProgress)
                    .fillMaxHeight()
                    .zIndex(-1.0f)
            )
        }
        // A transparent card lets the progress layer show through. fillMaxWidth makes the card
        // span the Box, so the progress fraction is measured against the same width as the button.
        CardView(
            onClick = user,
            cardBackgroundColor = Color.Transparent,
            contentPadding = 12.dp,
            modifier = Modifier.fillMaxWidth(),
            contentVerticalArrangement = Arrangement.Center,
            contentHorizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(id = iconResourceId),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .alpha(if (enabled) 1.0f else 0.3f),
                tint = AppTheme.buttonIconColor
            )
            Spacer(modifier = Modifier.size(6.dp))
            Text(
                text = label,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .alpha(if (enabled) 1.0f else 0.3f),
            )
        }
    }
}

/**
 * One color drives the border, the icon tint and the label text.
 */
@Composable
fun ColoredButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes iconResourceId: Int,
    label: String,
    color: Color,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    val user = if (enabled) onClick else { {} }
    // Reusing cardBorderWidth keeps the colored border the same thickness as other cards; only its
    // color changes.
    val borderWidth = cardBorderWidth
    CardView(
        onClick = user,
        border = BorderStroke(width = borderWidth, color = color),
        contentPadding = 12.dp,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .alpha(if (enabled) 1.0f else 0.3f),
            tint = color
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = label,
            color = color,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.alpha(if (enabled) 1.0f else 0.3f),
        )
    }
}

/**
 * Horizontal button: an icon before a label inside a card.
 */
@Composable
fun ButtonHorizontal(
    modifier: Modifier = Modifier,
    @DrawableRes iconResId: Int,
    label: String,
    onClicked: () -> Unit,
    enabled: Boolean = true
) {
    // Same no-op handler when disabled, applied inline; Alignment.Start pushes the content row to
    // the card's leading edge.
    CardView(
        onClick = if (enabled) onClicked else { {} },
        contentPadding = 8.dp,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.Start
    ) {
        // The Row places the icon before the label and centers both vertically within it.
        androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(id = iconResId),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .alpha(if (enabled) 1.0f else 0.3f),
                tint = AppTheme.buttonIconColor
            )
            // An 8dp spacer in the Row acts as a horizontal gap, slightly wider than the 6dp
            // vertical gap in the stacked buttons.
            Spacer(modifier = Modifier.size(8.dp))
            // No textAlign is set here, so the label keeps its default alignment, and it uses 13sp
            // like ButtonVertical.
            Text(
                text = label,
                fontSize = 13.sp,
                modifier = Modifier.alpha(if (enabled) 1.0f else 0.3f),
            )
        }
    }
}
