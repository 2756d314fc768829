/*
 * Re-exports theme constants under lower-camel names as top-level getter properties. Each getter
 * returns the upper-case value of the same name from this package. None has a backing field, so
 * every read goes straight to the constant.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

// The screens read these under their lower-case names
val yellowOrange get() = YellowOrange
/**
 * These are colour aliases. Each one simply forwards to its upper-case counterpart, so renaming or
 * removing a constant means updating the alias here.
 */
val colorTextDefault get() = ColorTextDefault
val colorTextLighter get() = ColorTextLighter
val grayWhite get() = GrayWhite
val cottonWhite get() = CottonWhite
val warmGray get() = WarmGray
val green get() = Green
val greenyBlue get() = GreenyBlue
val red get() = Red
val lightBlue get() = LightBlue
val blue get() = Blue
val veryLightBlue get() = VeryLightBlue
val colorPremium get() = ColorPremium
val colorCardBorder get() = ColorCardBorder
val colorDividerLight get() = ColorDividerLight
val colorCardBorderDark get() = ColorCardBorderDark
val colorGrayWhiteDark get() = ColorGrayWhiteDark
val colorDarkBackground get() = ColorDarkBackground
val colorDarkBackgroundLight get() = ColorDarkBackgroundLight
val colorRedButton get() = ColorRedButton
val colorLink get() = ColorLink
val colorScoreGood get() = ColorScoreGood
val colorScoreBad get() = ColorScoreBad
val colorShadowElevation get() = ColorShadowElevation
val colorShadowElevationLighter get() = ColorShadowElevationLighter
val colorRedLight get() = ColorRedLight
val colorPastel3 get() = ColorPastel3
val colorOrangeNomadLight get() = ColorOrangeNomadLight
val colorVioletSelection get() = ColorVioletSelection
val colorPastel4 get() = ColorPastel4
val colorGreenVeryLight get() = ColorGreenVeryLight
val colorNeutralText get() = ColorNeutralText
val colorHomeButtonBackground get() = ColorHomeButtonBackground
val colorFilterGrayScale get() = ColorFilterGrayScale

/**
 * These are spacing and size aliases. For example, the rating dialog icon reads paddingMedium.
 */
val paddingSmaller get() = PaddingSmaller
val paddingSmall get() = PaddingSmall
val paddingMedium get() = PaddingMedium
val paddingLarge get() = PaddingLarge
val paddingXLarge get() = PaddingXLarge
val paddingScreen get() = PaddingScreen
val tabletMaxWidth get() = TabletMaxWidth
val cardBorderWidth get() = CardBorderWidth
val cardRadius get() = CardRadius
val buttonRadius get() = ButtonRadius
val buttonLargeHeight get() = ButtonLargeHeight
val toolbarRoundedNotExtendedHeight get() = ToolbarRoundedNotExtendedHeight
val bottomToolbarHeight get() = BottomToolbarHeight

/**
 * These are typography aliases for the app font family and the home card title style.
 */
val appFontFamily get() = AppFontFamily
val homeCardTitleStyle get() = HomeCardTitleStyle
