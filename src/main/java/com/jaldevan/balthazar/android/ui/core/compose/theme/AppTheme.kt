/*
 * Holds the app's Compose styling. The AppTheme object hands screens colours, shapes and a font,
 * many of them picked by useDarkMode(), while the AppTheme composable installs the matching
 * Material colour scheme and typography. useDarkMode() reads LocalUseDarkMode first and falls back
 * to AppThemeManager's app-wide mode only when nothing was provided, so ToggleDarkTheme can force
 * light or dark on one subtree. Accent colours come from AppThemeManager rather than from the
 * scheme.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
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

    /**
     * This is read from the nearest MaterialTheme, so it is AppTypography only under AppTheme or
     * ToggleDarkTheme. Elsewhere it is whatever theme encloses the caller.
     */
    val typography: Typography
        @Composable
        get() = MaterialTheme.typography

    val colors: ColorScheme
        @Composable
        get() = MaterialTheme.colorScheme

    /**
     * This corner radius is used by cardShape. appCardShape uses CardRadius instead, so the two
     * card shapes need not match.
     */
    val cardShapeCorner = 8.dp
    /**
     * The font family is built once, when the object initialises, with a single font file
     * registered for the normal weight.
     */
    val fontMedium = FontFamily(
        Font(
            resId = R.font.font_medium,
            weight = FontWeight.Normal
        )
    )

    val buttonIconColor: Color
        @Composable
        get() = colors.onBackground

    /**
     * themedIconColor and themedComponentColor both ask AppThemeManager for a colour keyed on the
     * current Context, which is re-read on every recomposition.
     */
    val themedIconColor: Color
        @Composable
        get() = AppThemeManager.getComposeColorForContext(LocalContext.current)

    val themedComponentColor: Color
        @Composable
        @JvmName("themedComponentColorValue")
        get() = AppThemeManager.getComposeColorForContext(LocalContext.current)

    /**
     * remember caches the first value at each call site. A later change to AppThemeManager's
     * alternate colour therefore shows only once that call site leaves and re-enters the
     * composition. alternateLightColor below is re-read on every recomposition.
     */
    val alternateColor: Color
        @Composable
        @JvmName("alternateColorValue")
        get() = remember { AppThemeManager.getAlternateComposeColor() }

    val alternateLightColor: Color
        @Composable
        get() = AppThemeManager.getAlternateLightComposeColor()

    /**
     * Light mode reuses the card background, so a sheet matches a card; dark mode uses
     * colorDarkBackground instead.
     */
    val bottomSheetBackgroundColor: Color
        @Composable
        get() = if (useDarkMode()) colorDarkBackground else cardBackgroundColor

    val cardBackgroundColor: Color
        @Composable
        @JvmName("cardBackgroundColorValue")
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
        @JvmName("textDefaultColorValue")
        get() = colorTextDefault

    val textLighterColor: Color
        @Composable
        @JvmName("textLighterColorValue")
        get() = colorTextLighter

    val textFieldInputColor: Color
        @Composable
        get() = if (!useDarkMode()) colorTextDefault else grayWhite

    /**
     * In dark mode a field sits on a lighter dark shade. In light mode it takes
     * cardBackgroundColor, which there is md_theme_light_background.
     */
    val textFieldBackgroundColor: Color
        @Composable
        get() = when {
            useDarkMode() -> colorDarkBackgroundLight
            else -> cardBackgroundColor
        }

    // The same colours in the getter call forms some screens use
    @Composable
    fun getThemedComponentColor(): Color = themedComponentColor

    @Composable
    fun getAlternateColor(): Color = alternateColor

    @Composable
    fun getCardBackgroundColor(): Color = cardBackgroundColor

    @Composable
    fun getTextDefaultColor(): Color = textDefaultColor

    @Composable
    fun getTextLighterColor(): Color = textLighterColor
}

/**
 * Both colour schemes are built once at load time; AppTheme chooses one per recomposition.
 */
private val LightAppColors = lightColorScheme(
    primary = md_theme_light_primary,
    onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer,
    onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary,
    onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer,
    onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiary = md_theme_light_tertiary,
    onTertiary = md_theme_light_onTertiary,
    tertiaryContainer = md_theme_light_tertiaryContainer,
    onTertiaryContainer = md_theme_light_onTertiaryContainer,
    error = md_theme_light_error,
    errorContainer = md_theme_light_errorContainer,
    onError = md_theme_light_onError,
    onErrorContainer = md_theme_light_onErrorContainer,
    background = md_theme_light_background,
    onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface,
    onSurface = md_theme_light_onSurface,
    surfaceVariant = md_theme_light_surfaceVariant,
    onSurfaceVariant = md_theme_light_onSurfaceVariant,
    outline = md_theme_light_outline,
    inverseOnSurface = md_theme_light_inverseOnSurface,
    inverseSurface = md_theme_light_inverseSurface,
    inversePrimary = md_theme_light_inversePrimary,
    surfaceTint = md_theme_light_surfaceTint,
    outlineVariant = md_theme_light_outlineVariant,
    scrim = md_theme_light_scrim
)

private val DarkAppColors = darkColorScheme(
    primary = md_theme_dark_primary,
    onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer,
    onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary,
    onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer,
    onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiary = md_theme_dark_tertiary,
    onTertiary = md_theme_dark_onTertiary,
    tertiaryContainer = md_theme_dark_tertiaryContainer,
    onTertiaryContainer = md_theme_dark_onTertiaryContainer,
    error = md_theme_dark_error,
    errorContainer = md_theme_dark_errorContainer,
    onError = md_theme_dark_onError,
    onErrorContainer = md_theme_dark_onErrorContainer,
    background = md_theme_dark_background,
    onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface,
    onSurface = md_theme_dark_onSurface,
    surfaceVariant = md_theme_dark_surfaceVariant,
    onSurfaceVariant = md_theme_dark_onSurfaceVariant,
    outline = md_theme_dark_outline,
    inverseOnSurface = md_theme_dark_inverseOnSurface,
    inverseSurface = md_theme_dark_inverseSurface,
    inversePrimary = md_theme_dark_inversePrimary,
    surfaceTint = md_theme_dark_surfaceTint,
    outlineVariant = md_theme_dark_outlineVariant,
    scrim = md_theme_dark_scrim
)

/**
 * Whether the content below is drawn dark; ToggleDarkTheme sets it, else the app-wide night mode.
 */
private val LocalUseDarkMode = staticCompositionLocalOf<Boolean?> { null }

/**
 * A value provided by ToggleDarkTheme wins, even false. Null, meaning nothing was provided, falls
 * back to AppThemeManager.isInDarkMode(). The dark/light getters in AppTheme all call this.
 */
@Composable
fun useDarkMode(): Boolean = LocalUseDarkMode.current ?: AppThemeManager.isInDarkMode()

/**
 * The app's Material theme: its colour scheme (light or dark, as useDarkMode() says) and typography.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // The scheme is chosen from useDarkMode() on each recomposition, so it follows
    // LocalUseDarkMode or else the app-wide mode.
    MaterialTheme(
        colorScheme = if (useDarkMode()) DarkAppColors else LightAppColors,
        typography = AppTypography,
        content = content
    )
}

/**
 * Draws the content in the dark theme when darkTheme is true, in the light one otherwise.
 */
@Composable
fun ToggleDarkTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // Providing the flag around AppTheme lets both the Material scheme and the AppTheme getters
    // inside see it. Because the local is static, changing darkTheme recomposes the whole content.
    CompositionLocalProvider(LocalUseDarkMode provides darkTheme) {
        AppTheme(content)
    }
}

/**
 * These shared shapes are built once at load time, unlike cardShape, which allocates a new
 * RoundedCornerShape on each read.
 */
val appButtonShape: Shape = RoundedCornerShape(ButtonRadius)
val appCardShape: Shape = RoundedCornerShape(CardRadius)
