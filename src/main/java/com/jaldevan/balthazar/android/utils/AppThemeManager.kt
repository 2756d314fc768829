package com.jaldevan.balthazar.android.utils

import android.content.res.ColorStateList
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager as ThemeManager

/**
 * The theme colours under the name the screens of this package import; the colours themselves are
 * kept by the ui core theme manager.
 */
object AppThemeManager {

    val lighterMainColor: Int @JvmName("lighterMainColorValue") get() = ThemeManager.getLighterMainColor()
    val mainColorAsHex: String @JvmName("mainColorAsHexValue") get() = ThemeManager.getMainColorAsHex()

    fun getMainColor(): Int = ThemeManager.getMainColor()

    fun getLighterMainColor(): Int = ThemeManager.getLighterMainColor()

    fun getMainColorAsHex(): String = ThemeManager.getMainColorAsHex()

    fun getMainColorStateList(): ColorStateList = ThemeManager.getMainColorStateList()

    fun getSemiTransparentMainColor(): Int = ThemeManager.getSemiTransparentMainColor()
}
