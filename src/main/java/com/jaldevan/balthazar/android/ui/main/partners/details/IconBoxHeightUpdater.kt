/*
 * Stores the height of a measured size in the icon box height state and keeps nothing else.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

private class IconBoxHeightUpdater(private val iconBoxHeight: MutableState<Int>) : (IntSize) -> Unit {
    override fun invoke(boxSize: IntSize) {
        iconBoxHeight.value = boxSize.height
    }
}
