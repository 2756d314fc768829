/*
 * Holds styling values that a Mustache-rendered web view template reads: asset base URLs, a main
 * color and CSS custom-property declarations. Defaults are read from AppThemeManager when an
 * instance is built, so each object keeps the theme state of that moment, and the color
 * declarations are null unless isInDarkMode() returns true.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

abstract open class BaseMustacheData(
        val webResourcesBaseUrl: String = "file:///android_asset/MathJax",
        val fontResourcesBaseUrl: String = "file:///android_res/font",
        open var mainColorCSS: String? = AppThemeManager.getMainColorAsHex(),
        var mainFont: String? = null,
        applyDyslexicFont: Boolean = AppThemeManager.shouldApplyDyslexicFont(),
        var mathjaxScale: Int = 100,
        open var backgroundColorCSS: String? = if(AppThemeManager.isInDarkMode()) "--background : #201A18 ;" else null,
        open var fontColorCSS: String? = if(AppThemeManager.isInDarkMode()) "--fontColor :  #FFFFFF ;" else null,
        open var fontColorLightCSS: String? = if(AppThemeManager.isInDarkMode()) "--fontColorLight : #a8a8a8 ;" else null,
        open var fontColorInverseCSS: String? = if(AppThemeManager.isInDarkMode()) "--fontColorInverse :  #000000 ;" else null,
        open var fontColorDarkGreyCSS: String? = if(AppThemeManager.isInDarkMode()) "--fontColorDarkGrey :  #cececeff ;" else null
) {
    init {
        // The dyslexic font setting decides the font and the MathJax scale
        mainFont = if(applyDyslexicFont) "--main-font : OpenDyslexic;" else null
        mathjaxScale = if(applyDyslexicFont) 60 else 100
    }

    open fun containsDailyMotionVideo(): Boolean {
        return false
    }
}
