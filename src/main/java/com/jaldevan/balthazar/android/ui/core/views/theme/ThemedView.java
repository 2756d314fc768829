package com.jaldevan.balthazar.android.ui.core.views.theme;

import android.content.res.ColorStateList;
import android.view.View;

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager;

/**
 * A view drawn in the theme colour of its context: the app colour, or the custom colour of a
 * ColorableContext screen. Only views implement it.
 */
public interface ThemedView {

    default int getViewColor() {
        return AppThemeManager.INSTANCE.getColorForContext(((View) this).getContext());
    }

    default ColorStateList getViewColorStateList() {
        return AppThemeManager.INSTANCE.getColorStateListForContext(((View) this).getContext());
    }

    default int getViewAlternateColor() {
        return AppThemeManager.INSTANCE.getAlternateColor();
    }
}
