/*
 * Layout callback that stores one chapter card's y offset within its parent in a shared map.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent

// Records the vertical offset of each chapter card, keyed by chapter id
private class ChapterPositionListener(private val chapter: CategoryWithProgression, private val positionCards: MutableState<HashMap<String, Int>>) :
        (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // The map inside the state is changed in place, so the same instance is kept. A null id is
        // stored under the empty-string key, and chapters sharing that key overwrite each other.
        positionCards.value[chapter.chapter.id ?: ""] =
                    layoutCoordinates.positionInParent().y.toInt()
    }
}
