/*
 * Holds one favorites-list row: the favorite, its category and that category's parent (any of them
 * may be null), plus whether to tint the row's icon.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

data class FavoriteItemUIState(
    val category: Category?,
    val parentCategory: Category?,
    val favorite: Favorite?,
    val tintIcon: Boolean
)
