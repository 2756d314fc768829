/*
 * Picks the tint colour and scaling for a category icon and hands the drawing to MediaImage. The
 * category-based DisciplineIconView works out a tint from the category, its parent and the
 * defaults, then passes it to the media-based overload. That overload chooses one of three ways to
 * draw: scaled to fit, untinted, or tinted. CategoryIconView draws a category icon from its loaded
 * media file, or loads it by media id when there is no file.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType.CENTER_CIRCLE
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType.DEFAULT
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

@Composable
fun DisciplineIconView(
    categoryWithIcon: CategoryWithIcon,
    parentCategory: Category?,
    displayType: CategoryDisplayType? = DEFAULT,
    modifier: Modifier,
    defaultTintColorCode: String? = AppThemeManager.mainColorCode,
) {
    val context = LocalContext.current

    var tintColorCode: String? = null
    // The tint is only worked out when the icon allows forced colouring; otherwise tintColorCode
    // stays null.
    if (!categoryWithIcon.doNotForceIconColorization()) {
        // Prefer the icon's own category color, then the parent's, then the given default
        tintColorCode = when {
            // Empty colour codes are skipped as well as nulls, so a category code of "" with a
            // parent code of "#336699" gives the parent's colour.
            categoryWithIcon.category?.displayColorCode != null && categoryWithIcon.category?.displayColorCode.isNullOrEmpty().not() -> categoryWithIcon.category?.displayColorCode
            parentCategory?.displayColorCode != null && parentCategory.displayColorCode.isNullOrEmpty().not() -> parentCategory.displayColorCode
            else -> defaultTintColorCode
        }

        // With no colour found, CENTER_CIRCLE keeps a null tint. The media overload ignores the
        // tint for that display type anyway.
        if (tintColorCode == null && displayType != CENTER_CIRCLE) {
            tintColorCode = AppThemeManager.getDisciplineIconDefaultTintColorCode(context)
        }
    }

    DisciplineIconView(
        iconMediaWithFile = categoryWithIcon.icon,
        displayType = displayType,
        tintColorCode = tintColorCode,
        modifier = modifier
    )
}

@Composable
fun DisciplineIconView(
    iconMediaWithFile: MediaWithFile?,
    displayType: CategoryDisplayType? = DEFAULT,
    tintColorCode: String?,
    modifier: Modifier,
) {
    // scaleToFit wins over displayType: the icon is drawn with FIT_CENTER and no tint, even when a
    // tint code was given.
    if (iconMediaWithFile != null && iconMediaWithFile.media?.scaleToFit == true) {
        MediaImage(
            mediaWithFile = iconMediaWithFile,
            imageScaleType = ImageView.ScaleType.FIT_CENTER,
            modifier = modifier
        )
    } else if (CENTER_CIRCLE == displayType) {
        // The center-circle style draws the media untinted, whatever tintColorCode holds.
        MediaImage(
            mediaWithFile = iconMediaWithFile,
            modifier = modifier
        )
    } else {
        MediaImage(
            mediaWithFile = iconMediaWithFile,
            htmlColorCode = tintColorCode,
            modifier = modifier
        )
    }
}

@Composable
fun CategoryIconView(
    modifier: Modifier,
    category: Category,
    defaultTintColorCode: String?
) {
    // Nothing is drawn when the icon id is null, empty or blank.
    if (category.icon?.id.isNullOrBlank()) return

    if (category.iconMediaFile?.media?.doNotForceColorization == true) {
        MediaImage(
            mediaWithFile = category.iconMediaFile,
            modifier = modifier
        )
    } else {
        // A loaded media file is preferred; loading by id is only the fallback when iconMediaFile
        // is null.
        category.iconMediaFile?.let {
            MediaImage(
                mediaWithFile = it,
                htmlColorCode = defaultTintColorCode,
                modifier = modifier
            )
        } ?: run {
            // A blank tint draws the icon untinted, so toColorInt only ever receives a non-blank
            // code.
            if (defaultTintColorCode.isNullOrBlank()) {
                MediaImage(
                    mediaId = category.icon?.id,
                    modifier = modifier
                )
            } else {
                MediaImage(
                    mediaId = category.icon?.id,
                    tintColor = AppThemeManager.toColorInt(defaultTintColorCode),
                    modifier = modifier
                )
            }
        }
    }
}

@Composable
fun CategoryIconView(
    modifier: Modifier,
    iconMediaFile: MediaWithFile?,
    defaultTintColorCode: String?
) {
    // A null iconMediaFile draws nothing. Unlike the category overload, this one has no id to fall
    // back on.
    if (iconMediaFile?.media?.doNotForceColorization == true) {
        MediaImage(
            mediaWithFile = iconMediaFile,
            modifier = modifier
        )
    } else {
        iconMediaFile?.let {
            MediaImage(
                mediaWithFile = iconMediaFile,
                htmlColorCode = defaultTintColorCode,
                modifier = modifier
            )
        }
    }
}
