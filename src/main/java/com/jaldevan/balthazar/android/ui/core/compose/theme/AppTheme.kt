package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

object AppTheme {

    val typography: Typography
        @Composable
        get() = MaterialTheme.typography

    val colors: ColorScheme
        @Composable
        get() = MaterialTheme.colorScheme

    /**
     * Exposed as a raw dp value so it can be reused outside cardShape.
     */
    val cardShapeCorner = 8.dp
    val fontMedium = FontFamily(
        Font(
            resId = R.font.font_medium,
            weight = FontWeight.Normal
        )
    )

    val buttonIconColor: Color
        @Composable
        get() = colors.onBackground

    val themedIconColor: Color
        /**
         * Both themed colours come from the current Android context, so they follow whatever theme
         * that context carries.
         */
        @Composable
        get() = AppThemeManager.getComposeColorForContext(LocalContext.current)

    val themedComponentColor: Color
        @Composable
        get() = AppThemeManager.getComposeColorForContext(LocalContext.current)

    val alternateColor: Color
        /**
         * The alternate colour is read once and remembered for as long as this call site stays in
         * the composition, so a later change from AppThemeManager does not show until that
         * composable leaves and re-enters.
         */
        @Composable
        get() = remember { AppThemeManager.getAlternateComposeColor() }

    val alternateLightColor: Color
        /**
         * Unlike alternateColor, this is read again on every recomposition.
         */
        @Composable
        get() = AppThemeManager.getAlternateLightComposeColor()

    val bottomSheetBackgroundColor: Color
        /**
         * Dark mode uses its own background, while light mode shares the card background.
         */
        @Composable
        get() = if (useDarkMode()) colorDarkBackground else cardBackgroundColor

    val cardBackgroundColor: Color
        @Composable
        get() = if (useDarkMode()) md_theme_dark_background else md_theme_light_background

    val cardShape: Shape
        @Composable
        get() = RoundedCornerShape(cardShapeCorner)

    val cardBorder: BorderStroke
        @Composable
        get() = BorderStroke(cardBorderWidth, cardBorderColor)

    val cardBorderColor: Color
        @Composable
        get() = when(!useDarkMode()) {
            true -> colorCardBorder
            else -> colorCardBorderDark
        }

    val colorGrayWhite: Color
        @Composable
        get() = if (!useDarkMode()) grayWhite else colorGrayWhiteDark

    val textDefaultColor: Color
        @Composable
        get() = colorTextDefault

    val textLighterColor: Color
        @Composable
        get() = colorTextLighter

    val textFieldInputColor: Color
        @Composable
        get() = if (!useDarkMode()) colorTextDefault else grayWhite

    val textFieldBackgroundColor: Color
        @Composable
        get() = when {
            // The dark field background is lighter than the dark card background, which keeps
            // fields visible on cards.
            useDarkMode() -> colorDarkBackgroundLight
            else -> cardBackgroundColor
        }
}
