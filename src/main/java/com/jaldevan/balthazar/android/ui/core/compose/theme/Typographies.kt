/*
 * Builds a font family that maps weights and italic styles to bundled font resources, then a
 * Material 3 typography scale in which every text style uses that family through one alias. Text
 * drawn with a given weight or style picks the matching resource from the family. A separate card
 * title style sits outside the scale.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.R

// Font family
val PoppinsFontFamily = FontFamily(
    Font(R.font.font_regular),
    Font(R.font.font_regular, weight = FontWeight.Normal),
    Font(R.font.font_500, weight = FontWeight.W500),
    Font(R.font.font_semi_bold, weight = FontWeight.SemiBold),
    Font(R.font.font_bold, weight = FontWeight.Bold),
    Font(R.font.font_black, weight = FontWeight.Bold),
    Font(R.font.font_black, weight = FontWeight.Black),
    Font(R.font.font_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(R.font.font_bold_italic, weight = FontWeight.Bold, style = FontStyle.Italic),
)

/**
 * Each style below refers to this alias, so pointing it at another family changes the whole scale
 * and the card title style at once.
 */
val AppFontFamily: FontFamily = PoppinsFontFamily

/**
 * From titleMedium down, the styles set no lineHeight, so those styles leave it unspecified rather
 * than fixing a value.
 */
val AppTypography = Typography(
    displayLarge = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily),
    displayMedium = TextStyle(fontSize = 45.sp, fontWeight = FontWeight.W400, fontFamily = AppFontFamily, lineHeight = 52.sp),
    displaySmall = TextStyle(fontSize = 36.sp, fontWeight = FontWeight.W400, fontFamily = AppFontFamily, lineHeight = 44.sp),
    headlineLarge = TextStyle(fontSize = 32.sp, fontWeight = FontWeight.W400, fontFamily = AppFontFamily, lineHeight = 40.sp),
    headlineMedium = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.W400, fontFamily = AppFontFamily, lineHeight = 36.sp),
    headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.W400, fontFamily = AppFontFamily, lineHeight = 32.sp),
    titleLarge = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.W700, fontFamily = AppFontFamily, lineHeight = 28.sp),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700, fontFamily = AppFontFamily),
    titleSmall = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.W500, fontFamily = AppFontFamily),
    bodyLarge = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = AppFontFamily),
    bodyMedium = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = AppFontFamily),
    bodySmall = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = AppFontFamily),
    labelLarge = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = AppFontFamily),
    labelMedium = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = AppFontFamily),
    labelSmall = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = AppFontFamily)
)
/**
 * This style is not part of the Typography scale, so MaterialTheme.typography does not carry it
 * and callers must reference it directly; its 16 sp bold matches titleMedium, since W700 equals
 * Bold.
 */
val HomeCardTitleStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily)

