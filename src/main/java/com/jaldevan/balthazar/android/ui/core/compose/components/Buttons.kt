/*
 * Builds the app's buttons on Material 3's Button, OutlinedButton and TextButton. ColoredButton
 * makes the filled button and ColoredBorderButton the outlined one, and both share the app button
 * shape, an optional minimum height and a private label row. Disabled, they dim their background
 * or border to 0.4 alpha. Every other button except ThemedTextButton fixes colour, font size,
 * weight, padding or height and delegates to one of those two. Colours come from AppTheme, a red
 * constant, black, or white in dark mode.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.ButtonLargeHeight
import com.jaldevan.balthazar.android.ui.core.compose.theme.CardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.ColorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.useDarkMode
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape

/**
 * Padding for the small variants: 12dp on each side and 4dp above and below.
 */
private val SmallButtonPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)

/**
 * Lays out an optional leading icon, the centred label, then an optional trailing icon. Each icon
 * is 18dp with an 8dp gap toward the label and is tinted iconTint, which callers pass so icons
 * match the text. It emits into the button's row, so the items sit side by side.
 */
@Composable
private fun ButtonLabel(label: String, fontSize: TextUnit, fontWeight: FontWeight?, @DrawableRes iconResourceId: Int?, @DrawableRes drawableEnd: Int?, iconTint: Color) {
    // Skipped entirely when null, so a label without a leading icon gets no gap either.
    iconResourceId?.let {
        Icon(painter = painterResource(id = it), contentDescription = null, tint = iconTint, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.size(8.dp))
    }
    Text(text = label, fontSize = fontSize, fontWeight = fontWeight, textAlign = TextAlign.Center)
    // The trailing icon puts its spacer first, mirroring the leading one.
    drawableEnd?.let {
        Spacer(modifier = Modifier.size(8.dp))
        Icon(painter = painterResource(id = it), contentDescription = null, tint = iconTint, modifier = Modifier.size(18.dp))
    }
}

/**
 * A filled button in the given colour, its label in contentColor.
 */
@Composable
fun ColoredButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBackgroundColor: Color,
    enabled: Boolean = true,
    contentColor: Color = Color.White,
    disabledContentColor: Color = Color.White,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    minHeight: Dp = Dp.Unspecified,
    @DrawableRes iconResourceId: Int? = null,
    @DrawableRes drawableEnd: Int? = null
) {
    // defaultMinSize applies minHeight only where the incoming constraints set no minimum;
    // Dp.Unspecified adds none. Disabled, the container keeps its hue at 40% alpha, and the
    // content colour switches to disabledContentColor.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = minHeight),
        enabled = enabled,
        shape = appButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = buttonBackgroundColor,
            contentColor = contentColor,
            disabledContainerColor = buttonBackgroundColor.copy(alpha = 0.4f),
            disabledContentColor = disabledContentColor
        ),
        contentPadding = contentPadding
    ) {
        // Icons are tinted contentColor in both states. The text follows the button's current
        // content colour, which is disabledContentColor when disabled.
        ButtonLabel(label, fontSize, fontWeight, iconResourceId, drawableEnd, contentColor)
    }
}

/**
 * An outlined button: border and label in the given colour, over backgroundColor.
 */
@Composable
fun ColoredBorderButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBorderColor: Color,
    backgroundColor: Color = Color.Transparent,
    enabled: Boolean = true,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    minHeight: Dp = Dp.Unspecified,
    @DrawableRes iconResourceId: Int? = null,
    @DrawableRes drawableEnd: Int? = null
) {
    // Disabled, the border dims to 40% alpha. Only the enabled colours are set here, so the text
    // then takes Material's default disabled content colour.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = minHeight),
        enabled = enabled,
        shape = appButtonShape,
        border = BorderStroke(CardBorderWidth, if (enabled) buttonBorderColor else buttonBorderColor.copy(alpha = 0.4f)),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = backgroundColor, contentColor = buttonBorderColor),
        contentPadding = contentPadding
    ) {
        // Icons are tinted with the border colour in both states, matching the enabled label.
        ButtonLabel(label, fontSize, fontWeight, iconResourceId, drawableEnd, buttonBorderColor)
    }
}

/**
 * ColoredButton at the large height, in bold.
 */
@Composable
fun ColoredLargeButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    backgroundColor: Color,
    enabled: Boolean = true,
    contentColor: Color = Color.White,
    @DrawableRes drawableEnd: Int? = null
) {
    // Fixes a 16sp bold label and ButtonLargeHeight as the minimum height. Padding and the white
    // disabled content colour stay at ColoredButton's defaults, and no leading icon can be set.
    ColoredButton(
        modifier = modifier, label = label, onClick = onClick, buttonBackgroundColor = backgroundColor, enabled = enabled,
        contentColor = contentColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, minHeight = ButtonLargeHeight, drawableEnd = drawableEnd
    )
}

/**
 * Black filled button; disabled, its background becomes black at 40% alpha.
 */
@Composable
fun BlackButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true, fontWeight: FontWeight? = null) {
    ColoredButton(modifier = modifier, label = label, onClick = onClick, buttonBackgroundColor = Color.Black, enabled = enabled, fontWeight = fontWeight)
}

/**
 * A button in the theme's component colour (the app colour, or the screen's own colour).
 */
@Composable
fun ThemedButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true) {
    // Reads the theme colour at composition, so the button follows whatever AppTheme provides
    // around it.
    ColoredButton(modifier = modifier, label = label, onClick = onClick, buttonBackgroundColor = AppTheme.themedComponentColor, enabled = enabled)
}

/**
 * Large bold variant of ThemedButton in the same theme colour.
 */
@Composable
fun ThemedLargeButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true) {
    ColoredLargeButton(modifier = modifier, label = label, onClick = onClick, backgroundColor = AppTheme.themedComponentColor, enabled = enabled)
}

/**
 * A button in the theme's alternate colour.
 */
@Composable
fun AlternateColorButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true) {
    ColoredButton(modifier = modifier, label = label, onClick = onClick, buttonBackgroundColor = AppTheme.alternateColor, enabled = enabled)
}

/**
 * Large bold variant in the theme's alternate colour.
 */
@Composable
fun AlternateColorLargeButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true) {
    ColoredLargeButton(modifier = modifier, label = label, onClick = onClick, backgroundColor = AppTheme.alternateColor, enabled = enabled)
}

/**
 * Outlined button in the alternate colour, bold and at large height, with an optional trailing
 * icon.
 */
@Composable
fun AlternateColorBorderButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    @DrawableRes drawableEnd: Int? = null
) {
    ColoredBorderButton(
        modifier = modifier, label = label, onClick = onClick, buttonBorderColor = AppTheme.alternateColor, enabled = enabled,
        fontWeight = FontWeight.Bold, minHeight = ButtonLargeHeight, drawableEnd = drawableEnd
    )
}

/**
 * 12sp label with SmallButtonPadding; the weight stays default.
 */
@Composable
fun AlternateColorSmallButon(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true) {
    ColoredButton(
        modifier = modifier, label = label, onClick = onClick, buttonBackgroundColor = AppTheme.alternateColor, enabled = enabled,
        fontSize = 12.sp, contentPadding = SmallButtonPadding
    )
}

/**
 * 14sp semibold label on Material's default padding, with no minimum height.
 */
@Composable
fun AlternateColorIntermediateButon(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true) {
    ColoredButton(
        modifier = modifier, label = label, onClick = onClick, buttonBackgroundColor = AppTheme.alternateColor, enabled = enabled,
        fontSize = 14.sp, fontWeight = FontWeight.SemiBold
    )
}

/**
 * A small filled button (12sp label, tight padding) in the given colour.
 */
@Composable
fun ColoredSmallButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    color: Color,
    contentColor: Color = Color.White,
    enabled: Boolean = true,
    fontSize: TextUnit = 12.sp
) {
    // Maps text onto ColoredButton's label. disabledContentColor stays white even when
    // contentColor differs.
    ColoredButton(
        modifier = modifier, label = text, onClick = onClick, buttonBackgroundColor = color, enabled = enabled,
        contentColor = contentColor, fontSize = fontSize, contentPadding = SmallButtonPadding
    )
}

/**
 * Black small button, always enabled since no enabled parameter is exposed.
 */
@Composable
fun BlackSmallButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit, fontSize: TextUnit = 12.sp) {
    ColoredSmallButton(modifier = modifier, text = text, onClick = onClick, color = Color.Black, fontSize = fontSize)
}

/**
 * Small 12sp variant in the theme colour.
 */
@Composable
fun ThemedSmallButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true) {
    ColoredSmallButton(modifier = modifier, text = label, onClick = onClick, color = AppTheme.themedComponentColor, enabled = enabled)
}

/**
 * ColoredLargeButton in the red button colour.
 */
@Composable
fun RedLargeButton(modifier: Modifier = Modifier, buttonText: String, onButtonClicked: () -> Unit, enabled: Boolean = true) {
    // Maps buttonText and onButtonClicked onto ColoredLargeButton's label and onClick.
    ColoredLargeButton(modifier = modifier, label = buttonText, onClick = onButtonClicked, backgroundColor = ColorRedButton, enabled = enabled)
}

/**
 * A small outlined button: border and label in buttonColor.
 */
@Composable
fun ColoredSmallBorderButton(
    modifier: Modifier = Modifier,
    buttonColor: Color,
    titleText: String,
    onClick: () -> Unit,
    fontSize: TextUnit = 12.sp,
    enabled: Boolean = true
) {
    // No minimum height or weight is set, so the size comes from the text and SmallButtonPadding;
    // the background stays transparent.
    ColoredBorderButton(
        modifier = modifier, label = titleText, onClick = onClick, buttonBorderColor = buttonColor, enabled = enabled,
        fontSize = fontSize, contentPadding = SmallButtonPadding
    )
}

/**
 * An outlined button in the theme colour with an icon before its label; a dark-mode sensitive
 * button turns white in dark mode.
 */
@Composable
fun ThemedBorderButtonWithIcon(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    isBtnDarkModeSensitive: Boolean = true,
    @DrawableRes iconResId: Int? = null,
    enabled: Boolean = true
) {
    // White replaces the theme colour only when the flag is set and dark mode is on. For example,
    // with the flag false in dark mode the button keeps the theme colour.
    val color = if (isBtnDarkModeSensitive && useDarkMode()) Color.White else AppTheme.themedComponentColor
    // Bold label at large height, with the icon before the label and no trailing icon.
    ColoredBorderButton(
        modifier = modifier, label = text, onClick = onClick, buttonBorderColor = color, enabled = enabled,
        fontWeight = FontWeight.Bold, minHeight = ButtonLargeHeight, iconResourceId = iconResId
    )
}

/**
 * A text button in the theme colour holding the given content; without interaction it ignores
 * taps, and disabled it is drawn dimmed.
 */
@Composable
fun ThemedTextButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    buttonHeight: Dp = ButtonLargeHeight,
    enableInteraction: Boolean = true,
    disabled: Boolean = false,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    content: @Composable RowScope.() -> Unit
) {
    // Read once per composition and used for the content colour in both states.
    val color = AppTheme.themedComponentColor
    // The tap reaches onClick only when interaction is enabled and the button is not disabled.
    // Material's enabled flag stays true, so an ignored tap still shows press feedback. The height
    // is fixed unless buttonHeight is Dp.Unspecified, in which case the caller's modifier decides.
    // For example, with enableInteraction true and disabled true, the colour dims to 40% and the
    // tap is ignored.
    androidx.compose.material3.TextButton(
        onClick = { if (enableInteraction && !disabled) onClick() },
        modifier = if (buttonHeight == Dp.Unspecified) modifier else modifier.height(buttonHeight),
        shape = appButtonShape,
        colors = ButtonDefaults.textButtonColors(contentColor = if (disabled) color.copy(alpha = 0.4f) else color),
        contentPadding = contentPadding,
        content = content
    )
}
