package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.res.ColorStateList
import android.view.View
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * A view drawn in the theme colour of its context: the app colour, or the custom colour of a
 * ColorableContext screen.
 */
interface ThemedView

val ThemedView.viewColor: Int
    get() = AppThemeManager.getColorForContext((this as View).context)

val ThemedView.viewColorStateList: ColorStateList
    get() = AppThemeManager.getColorStateListForContext((this as View).context)
