package com.jaldevan.balthazar.android.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager as ThemeManager

/**
 * The theme colours under the name the screens of this package import; the colours themselves are
 * kept by the ui core theme manager.
 */
object AppThemeManager {

    val mainColor: Int @JvmName("mainColorValue") get() = ThemeManager.getMainColor()
    val lighterMainColor: Int @JvmName("lighterMainColorValue") get() = ThemeManager.getLighterMainColor()
    val mainColorAsHex: String @JvmName("mainColorAsHexValue") get() = ThemeManager.getMainColorAsHex()

    fun getMainColor(): Int = ThemeManager.getMainColor()

    fun getLighterMainColor(): Int = ThemeManager.getLighterMainColor()

    fun getMainColorAsHex(): String = ThemeManager.getMainColorAsHex()

    fun getMainColorStateList(): ColorStateList = ThemeManager.getMainColorStateList()

    fun getSemiTransparentMainColor(): Int = ThemeManager.getSemiTransparentMainColor()

    fun getThemeTintedDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? =
        ThemeManager.getThemeTintedDrawable(context, drawableRes)

    fun applyThemedBorderColor(view: View?) = ThemeManager.applyThemedBorderColor(view)
}
