/*
 * Records a laid-out element's pixel height into shared Compose state, in the shape of a
 * layout-coordinates callback.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

internal class ContentHeightMeasurer(private val contentHeight: MutableState<Int>) :
    (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // Only the height is kept, and writing the state notifies whatever reads it.
        contentHeight.value = layoutCoordinates.size.height
    }
}
