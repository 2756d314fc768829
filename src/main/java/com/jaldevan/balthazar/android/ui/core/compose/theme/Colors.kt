/*
 * Declares the app's Compose palette as top-level colors: brand and utility colors, a grayscale
 * filter, and matching light and dark Material 3 scheme colors. Some entries alias others, so
 * editing the source color changes every alias. The helpers turn hex strings into colors and
 * colors back into "#aarrggbb" strings, test whether a color reads as light, and blend two colors.
 * Parse and format failures are logged with Timber and turned into a fallback or null rather than
 * thrown.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.toArgb
import timber.log.Timber

/**
 * Colors
 */

val YellowOrange = Color(0xFFFAB700)
val BleuPrimaire = Color(0xFF042A65)

val ColorTextDefault = Color(0xFF000000)
val ColorTextLighter = Color(0xFF8290A4)

val GrayWhite = Color(0xFFF0F0F0)

val CottonWhite = Color(0xFFFFFAF7)
val WarmGray = Color(0xFF767676)
val Green = Color(0xFF088614)
val GreenyBlue = Color(0xFF44CDBB)
val Red = Color(0xFFFF4444)
/**
 * Same RGB as Blue but with alpha 0x2E, about 18% opacity, so it is a translucent tint of Blue.
 */
val LightBlue = Color(0x2E456EFE)
val Blue = Color(0xFF456EFE)
val VeryLightBlue = Color(0xFFDAEBFF)
val ColorPremium = Color(0xFFFFEADB)
val ColorCardBorder = Color(0xFFEDEFF4)
val ColorDividerLight = Color(0xFFEDEFF4)
val ColorCardBorderDark = Color(0xFF403F3F)
val ColorGrayWhiteDark = Color(0xFF454545)
val ColorDarkBackground = Color(0xFF181532)
val ColorDarkBackgroundLight = Color(0xFF2D2850)
val ColorRedButton = Color(0xFFFF6363)
val ColorLink = Color(0xFF3C9AFB)
val ColorScoreGood = Color(0xFF49D2C1)
/**
 * Alias, not a copy of the value: changing ColorRedButton also changes the bad-score color.
 */
val ColorScoreBad = ColorRedButton
val ColorShadowElevation = Color(0xFF999898)
val ColorShadowElevationLighter = Color(0xFFD4D4D4)
val ColorRedLight = Color(0xFFFFE0E0)
val ColorPastel3 = Color(0xFFDBEDFD)
val ColorOrangeNomadLight = Color(0xFFFFF1EB)
val ColorVioletSelection = Color(0xFFE7E3FF)
val ColorPastel4 = Color(0xFFFFF6CA)
val ColorWhiteFoundation = Color(0xFFEFF2FD)
val ColorGreenVeryLight = Color(0xFFE4FBF6)
val ColorNeutralText = Color(0xFF475569)
val ColorGrey = Color(0xFF9E9E9E)
val ColorHomeButtonBackground = Color(0xFFF3F4FF)
val IndicatorSelectedColor = Blue
val SelectableColorWhite = Color.White

/**
 * Built on first access and then reused; saturation 0 maps every pixel to a weighted gray, so
 * tinted images render in grayscale.
 */
val ColorFilterGrayScale by lazy {
    ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })
}


/** Schemes for compose material 3 **/
val md_theme_light_primary = Color(0xFFA53C00)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer = Color(0xFFFFDBCE)
val md_theme_light_onPrimaryContainer = Color(0xFF370E00)
val md_theme_light_secondary = Color(0xFFA53C00)
val md_theme_light_onSecondary = Color(0xFFFFFFFF)
val md_theme_light_secondaryContainer = Color(0xFFFFDBCE)
val md_theme_light_onSecondaryContainer = Color(0xFF370E00)
val md_theme_light_tertiary = Color(0xFF8B5000)
val md_theme_light_onTertiary = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer = Color(0xFFFFDCBE)
val md_theme_light_onTertiaryContainer = Color(0xFF2D1600)
val md_theme_light_error = Color(0xFFBA1A1A)
val md_theme_light_errorContainer = Color(0xFFFFDAD6)
val md_theme_light_onError = Color(0xFFFFFFFF)
val md_theme_light_onErrorContainer = Color(0xFF410002)
val md_theme_light_background = Color(0xFFFFFFFF)
/**
 * onBackground reuses ColorTextDefault, and onSurface below reuses onBackground, so both follow
 * the default text color.
 */
val md_theme_light_onBackground = ColorTextDefault
val md_theme_light_surface = Color(0xFFFFFFFF)
val md_theme_light_onSurface = md_theme_light_onBackground
val md_theme_light_surfaceVariant = Color(0xFFF5DED6)
val md_theme_light_onSurfaceVariant = Color(0xFF53433E)
val md_theme_light_outline = Color(0xFF85736D)
val md_theme_light_inverseOnSurface = Color(0xFFFBEEEA)
val md_theme_light_inverseSurface = Color(0xFF362F2C)
val md_theme_light_inversePrimary = Color(0xFFFFB598)
val md_theme_light_shadow = Color(0xFF000000)
val md_theme_light_surfaceTint = Color(0xFFA53C00)
val md_theme_light_outlineVariant = Color(0xFFD8C2BA)
val md_theme_light_scrim = Color(0xFF000000)

val md_theme_dark_primary = Color(0xFFFFB598)
val md_theme_dark_onPrimary = Color(0xFF591D00)
val md_theme_dark_primaryContainer = Color(0xFF7E2C00)
val md_theme_dark_onPrimaryContainer = Color(0xFFFFDBCE)
val md_theme_dark_secondary = Color(0xFFFFB598)
val md_theme_dark_onSecondary = Color(0xFF591D00)
val md_theme_dark_secondaryContainer = Color(0xFF7E2C00)
val md_theme_dark_onSecondaryContainer = Color(0xFFFFDBCE)
val md_theme_dark_tertiary = Color(0xFFFFB871)
val md_theme_dark_onTertiary = Color(0xFF4A2800)
val md_theme_dark_tertiaryContainer = Color(0xFF6A3C00)
val md_theme_dark_onTertiaryContainer = Color(0xFFFFDCBE)
val md_theme_dark_error = Color(0xFFFFB4AB)
val md_theme_dark_errorContainer = Color(0xFF93000A)
val md_theme_dark_onError = Color(0xFF690005)
val md_theme_dark_onErrorContainer = Color(0xFFFFDAD6)
val md_theme_dark_background = Color(0xFF201A18)
val md_theme_dark_onBackground = Color(0xFFEDE0DC)
val md_theme_dark_surface = Color(0xFF201A18)
val md_theme_dark_onSurface = Color(0xFFEDE0DC)
val md_theme_dark_surfaceVariant = Color(0xFF53433E)
val md_theme_dark_onSurfaceVariant = Color(0xFFD8C2BA)
val md_theme_dark_outline = Color(0xFFA08D86)
val md_theme_dark_inverseOnSurface = Color(0xFF201A18)
val md_theme_dark_inverseSurface = Color(0xFFEDE0DC)
val md_theme_dark_inversePrimary = Color(0xFFA53C00)
val md_theme_dark_shadow = Color(0xFF000000)
val md_theme_dark_surfaceTint = Color(0xFFFFB598)
val md_theme_dark_outlineVariant = Color(0xFF53433E)
val md_theme_dark_scrim = Color(0xFF000000)



/**
 * Null or empty input returns fallback without calling the platform parser. Otherwise
 * android.graphics.Color.parseColor handles "#RRGGBB", "#AARRGGBB" and its named colors. Any
 * exception, such as for "xyz", is logged and yields fallback, which defaults to
 * Color.Unspecified.
 */
fun Color.Companion.parseColor(colorCode : String?, fallback : Color = Color.Unspecified) : Color{
    return colorCode?.let {
        if (colorCode.isNotEmpty()) {
            try {
                // This return exits parseColor itself from inside the inline let block, so the
                // elvis fallback below is not reached on success.
                return Color(android.graphics.Color.parseColor(colorCode))
            } catch (ex : Exception){
                Timber.e("Impossible to parse color code $colorCode")
                return fallback
            }
        } else {
            fallback
        }
    } ?: fallback
}

/**
 * The output is lowercase and always has eight hex digits, alpha first. Opaque 0xFF042A65
 * becomes "#ff042a65", and transparent red 0x00FF0000 becomes "#00ff0000", which parseColor
 * reads back as transparent red.
 */
fun Color.toColorCode() : String?{
    try {
        // Opaque colors pack to a negative Int, and %x prints its two's complement, so alpha 0xFF
        // still gives exactly eight digits.
        return "#%08x".format(toArgb())
    } catch (ex : Exception){
        Timber.e("Impossible to transform to color code")
        return null
    }
}

/**
 * Weights the 0..255 channels with Rec. 709 luma factors and ignores alpha. Blue 0x456EFE gives
 * 69*0.2126 + 110*0.7152 + 254*0.0722 ≈ 111.7, so it is dark. YellowOrange gives ≈ 184.0, so it is
 * light. A sum of exactly 128 counts as dark.
 */
fun Color.isLight(): Boolean {
    return (red * 255 * 0.2126
            + green * 255 * 0.7152
            + blue * 255 * 0.0722) > 128
}

/**
 * Progress outside 0..1 is clamped first, so 1.5 returns end and -1 returns start. Each channel,
 * alpha included, moves linearly. Black to White at 0.25 gives every color channel 0.25 with alpha
 * 1. The result is built in the default sRGB space.
 */
fun lerpColor(start: Color, end: Color, progress: Float): Color {
    val clampedProgress = progress.coerceIn(0f, 1f)
    return Color(
        red = start.red + (end.red - start.red) * clampedProgress,
        green = start.green + (end.green - start.green) * clampedProgress,
        blue = start.blue + (end.blue - start.blue) * clampedProgress,
        alpha = start.alpha + (end.alpha - start.alpha) * clampedProgress
    )
}
