/*
 * Card composables built on a Material 3 Surface that place caller content in a padded Column, Row
 * or Box, with thin variants that only fix the alignment or arrangement. CardView, ThemedCardView,
 * CardRow and CardBox each pass click handling, shape, color and border to the Surface and apply
 * contentPadding to the inner layout; the centered variants delegate to CardView or CardRow.
 * CardWithActionButton and CardWithActionButtonSmall build on CardBox: a colored header with an
 * uppercased title and a styled description, a button beneath it, and an image overlaid at one
 * edge of the same box. Defaults come from AppTheme, and useDarkMode() switches some colors when
 * the large card is composed.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorPremium
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.useDarkMode

import java.util.Locale

/**
 * Base column card. Because enabled defaults to onClick != null, a card with no handler is
 * disabled and takes no taps; passing enabled = true without a handler gives a card that reacts to
 * taps but does nothing.
 */
@Composable
fun CardView(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    shape: Shape = AppTheme.cardShape,
    cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
    border: BorderStroke? = AppTheme.cardBorder,
    enabled: Boolean = onClick != null,
    contentPadding: Dp = paddingMedium,
    contentVerticalArrangement: Arrangement.Vertical = Arrangement.Top,
    contentHorizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    // The clickable Surface overload needs a non-null lambda, so a missing handler becomes an
    // empty one; with the default enabled it never runs.
    Surface(
        onClick = onClick ?: {},
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        color = cardBackgroundColor,
        border = border
    ) {
        // Padding goes on the inner Column, not on the Surface, so the background and border still
        // cover the padded area while the caller's modifier sizes the Surface itself.
        Column(
            modifier = Modifier.padding(contentPadding),
            verticalArrangement = contentVerticalArrangement,
            horizontalAlignment = contentHorizontalAlignment,
            content = content
        )
    }
}

/**
 * Centers content horizontally only; vertical arrangement stays Top, and shape, color and border
 * take CardView's defaults.
 */
@Composable
fun CardCentered(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentPadding: Dp = paddingMedium,
    content: @Composable ColumnScope.() -> Unit
) {
    CardView(
        onClick = onClick,
        modifier = modifier,
        contentPadding = contentPadding,
        contentHorizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}

/**
 * Arrangement.Center only has a visible vertical effect when the caller's modifier makes the card
 * taller than its content.
 */
@Composable
fun CardFullyCentered(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentPadding: Dp = paddingMedium,
    cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
    content: @Composable ColumnScope.() -> Unit
) {
    CardView(
        onClick = onClick,
        modifier = modifier,
        cardBackgroundColor = cardBackgroundColor,
        contentPadding = contentPadding,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}

/**
 * Same layout as CardView, but the color is always AppTheme.themedComponentColor and no border
 * argument is passed, so Surface's own border default applies.
 */
@Composable
fun ThemedCardView(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    shape: Shape = AppTheme.cardShape,
    enabled: Boolean = onClick != null,
    contentPadding: Dp = paddingMedium,
    contentVerticalArrangement: Arrangement.Vertical = Arrangement.Top,
    contentHorizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    Surface(
        onClick = onClick ?: {},
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        color = AppTheme.themedComponentColor
    ) {
        Column(
            modifier = Modifier.padding(contentPadding),
            verticalArrangement = contentVerticalArrangement,
            horizontalAlignment = contentHorizontalAlignment,
            content = content
        )
    }
}

/**
 * Row counterpart of CardView; its default contentPadding is a fixed 16.dp rather than
 * paddingMedium, and callers must use the parameter name contentHorizontalArrangment as spelled.
 */
@Composable
fun CardRow(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    shape: Shape = AppTheme.cardShape,
    border: BorderStroke? = AppTheme.cardBorder,
    cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
    enabled: Boolean = onClick != null,
    contentPadding: Dp = 16.dp,
    contentHorizontalArrangment: Arrangement.Horizontal = Arrangement.Start,
    contentVerticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit
) {
    Surface(
        onClick = onClick ?: {},
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        color = cardBackgroundColor,
        border = border
    ) {
        Row(
            modifier = Modifier.padding(contentPadding),
            horizontalArrangement = contentHorizontalArrangment,
            verticalAlignment = contentVerticalAlignment,
            content = content
        )
    }
}

/**
 * Centers children vertically while keeping the horizontal arrangement configurable. border is
 * non-nullable here, so this variant always passes a BorderStroke, and enabled falls back to
 * CardRow's default computed from the onClick passed in.
 */
@Composable
fun CardRowCentered(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentPadding: Dp = paddingMedium,
    contentHorizontalArrangment: Arrangement.Horizontal = Arrangement.Start,
    cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
    border: BorderStroke = AppTheme.cardBorder,
    content: @Composable RowScope.() -> Unit
) {
    CardRow(
        onClick = onClick,
        modifier = modifier,
        border = border,
        cardBackgroundColor = cardBackgroundColor,
        contentPadding = contentPadding,
        contentHorizontalArrangment = contentHorizontalArrangment,
        contentVerticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Centers on both axes; there is no color parameter, so CardRow's default background applies.
 */
@Composable
fun CardRowFullyCentered(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentPadding: Dp = paddingMedium,
    border: BorderStroke = AppTheme.cardBorder,
    content: @Composable RowScope.() -> Unit
) {
    CardRow(
        onClick = onClick,
        modifier = modifier,
        border = border,
        contentPadding = contentPadding,
        contentHorizontalArrangment = Arrangement.Center,
        contentVerticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Box variant. Children declared later are drawn on top of earlier ones, and contentAlignment
 * places only those children that do not set their own align.
 */
@Composable
fun CardBox(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    shape: Shape = AppTheme.cardShape,
    border: BorderStroke? = AppTheme.cardBorder,
    cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
    enabled: Boolean = onClick != null,
    contentPadding: Dp = 16.dp,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit
) {
    Surface(
        onClick = onClick ?: {},
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        color = cardBackgroundColor,
        border = border
    ) {
        Box(
            modifier = Modifier.padding(contentPadding),
            contentAlignment = contentAlignment,
            content = content
        )
    }
}

/**
 * Promotional card with a title, description, button and image. contentPadding is 0 so the header
 * background reaches the card edges, and the image is a sibling of the text column inside the same
 * BoxScope, so it is drawn over the column.
 */
@Composable
fun CardWithActionButton(
    title: String,
    description: String,
    @DrawableRes iconResId: Int,
    buttonLabel: String,
    onClick: () -> Unit,
    iconWidth: Dp = 112.dp,
    backgroundColor: Color = colorPremium,
    border: BorderStroke? = AppTheme.cardBorder,
    strongColor: Color? = AppTheme.themedComponentColor,
    displayPremiumIndicatorAtTheEnd: Boolean = false,
    modifierThen: Modifier = Modifier,
    iconAlignment: Alignment = Alignment.CenterEnd
) {
    // Colors the description text: white in dark mode, colorTextDefault otherwise.
    val stringButtonColor = if (useDarkMode()) Color.White else colorTextDefault

    // modifierThen is chained after fillMaxWidth and wrapContentHeight, so the caller's modifiers
    // apply after those. The surface is white regardless of theme; only the header column switches
    // color in dark mode.
    CardBox(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .then(modifierThen),
        border = border,
        onClick = onClick,
        cardBackgroundColor = Color.White,
        contentPadding = 0.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // These values are reused across edges: 22 dp is the start padding of the title and
            // also the bottom padding of the description, and 8 dp is the gap under the title.
            val titleTopPadding = 26.dp
            val topElementsStartPadding = 22.dp
            val bottomElementStartPadding = 20.dp
            val buttonEndPadding = 8.dp

            // In dark mode colorDarkBackground replaces the backgroundColor parameter entirely.
            // Because background comes first in the chain, it wraps the whole node and covers the
            // full width set by fillMaxWidth.
            Column(
                modifier = Modifier
                    .background(
                        if (useDarkMode()) colorDarkBackground else backgroundColor
                    )
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Locale.ROOT keeps the uppercasing independent of the device locale, so
                // language-specific case rules do not change the title.
                Text(
                    text = title.uppercase(Locale.ROOT),
                    modifier = Modifier.padding(start = topElementsStartPadding, top = titleTopPadding, end = 0.dp, bottom = buttonEndPadding),
                    fontSize = 16.sp,
                    color = if (useDarkMode()) Color.White else AppTheme.alternateColor,
                    fontWeight = FontWeight.Bold
                )
                // The end padding reserves room for the image so the description does not run
                // under it; with the default iconWidth of 112 dp, the text stops 118 dp before the
                // right edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = iconWidth + 6.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Exactly one description style is used: the premium marker when the flag is
                    // set, else colored strong text when strongColor is non-null, else extra-bold
                    // strong text.
                    if (displayPremiumIndicatorAtTheEnd) {
                        // The non-breaking space keeps the marker on the same line as the last
                        // word, and the same token is passed as iconDelimiter so the marker in the
                        // text is paired with the icon.
                        TextI18NWithIcon(
                            text = "$description\u00A0[premium]",
                            iconDelimiter = "[premium]",
                            iconId = R.drawable.ic_nomadplus_diamant,
                            modifier = Modifier
                                .padding(start = bottomElementStartPadding, bottom = topElementsStartPadding)
                                .fillMaxWidth(),
                            color = stringButtonColor,
                            fontSize = 16.sp
                        )
                    } else {
                        // The run branch runs only when strongColor is null, because the
                        // composable inside let returns Unit, which is never null.
                        strongColor?.let {
                            TextI18NWithStrongAsColor(
                                text = description,
                                modifier = Modifier
                                    .padding(start = bottomElementStartPadding, end = 4.dp, bottom = topElementsStartPadding)
                                    .fillMaxWidth(),
                                color = stringButtonColor,
                                strongColor = strongColor,
                                fontSize = 16.sp
                            )
                        } ?: run {
                            TextI18NWithStrongAsExtraBold(
                                text = description,
                                modifier = Modifier
                                    .padding(start = bottomElementStartPadding, end = 4.dp, bottom = topElementsStartPadding)
                                    .fillMaxWidth(),
                                color = stringButtonColor,
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
            // The button and the spacers of 16 dp above and 18 dp below sit outside the header, on
            // the card's white surface.
            Spacer(Modifier.size(16.dp))
            AlternateColorButton(
                modifier = Modifier.padding(start = 16.dp),
                label = buttonLabel,
                onClick = onClick
            )
            Spacer(Modifier.size(18.dp))
        }
        // Modifier.align is available because this Box sits in CardBox's BoxScope; being declared
        // after the column, the image draws above the text and button.
        Box(modifier = Modifier.align(iconAlignment), contentAlignment = Alignment.TopStart) {
            // Padding comes after width, so it shrinks the drawn image inside iconWidth: with the
            // default of 112 dp, the picture gets 112 - 19 = 93 dp. With BottomEnd, the 50 dp
            // bottom padding lifts the image above the button area; other alignments get none.
            Image(
                painter = painterResource(id = iconResId),
                contentDescription = null,
                modifier = Modifier
                    .width(iconWidth)
                    .padding(
                        start = 0.dp,
                        top = 8f.dp,
                        end = 19.dp,
                        bottom = if (iconAlignment == Alignment.BottomEnd) 50.dp else 0.dp
                    ),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * Compact version with fixed sizes and no dark-mode handling. The surface takes CardBox's default
 * background instead of white, and the title sits inside the padded text column.
 */
@Composable
fun CardWithActionButtonSmall(
    title: String,
    description: String,
    @DrawableRes iconResId: Int,
    buttonLabel: String,
    onClick: () -> Unit,
    backgroundColor: Color = colorPremium,
    border: BorderStroke? = AppTheme.cardBorder
) {
    CardBox(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        border = border,
        onClick = onClick,
        contentPadding = 0.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header always uses backgroundColor, whatever the theme.
            Column(
                modifier = Modifier
                    .background(backgroundColor)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 120 dp end padding keeps the title and description clear of the 112 dp image
                // at the right edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 120.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title.uppercase(Locale.ROOT),
                        modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 0.dp, bottom = 4.dp),
                        fontSize = 15.sp,
                        color = AppTheme.alternateColor,
                        fontWeight = FontWeight.Bold
                    )
                    TextI18NWithStrongAsColor(
                        text = description,
                        modifier = Modifier
                            .padding(start = 20.dp, bottom = 12.dp)
                            .fillMaxWidth(),
                        color = colorTextDefault,
                        strongColor = AppTheme.themedComponentColor,
                        fontSize = 15.sp
                    )
                }
            }
            // Spacers of 10 dp and 12 dp frame the smaller button, versus 16 dp and 18 dp in the
            // large card.
            Spacer(Modifier.size(10.dp))
            AlternateColorIntermediateButon(
                modifier = Modifier.padding(start = 16.dp),
                label = buttonLabel,
                onClick = onClick
            )
            Spacer(Modifier.size(12.dp))
        }
        // Vertically centered on the right edge over the whole card, including the button area.
        Box(modifier = Modifier.align(Alignment.CenterEnd), contentAlignment = Alignment.TopStart) {
            // size fixes a 112 dp square, and the padding inside it leaves the picture 96 dp wide
            // and 96 dp tall.
            Image(
                painter = painterResource(id = iconResId),
                contentDescription = null,
                modifier = Modifier
                    .size(112.dp)
                    .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
            )
        }
    }
}
