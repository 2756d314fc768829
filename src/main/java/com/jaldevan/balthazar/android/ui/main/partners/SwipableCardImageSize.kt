/*
 * Stores the size that getImageSize reports for the file in the given state.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.runtime.MutableState
import java.io.File

internal fun loadImageSize(
    swipeableCard: File,
    imgSize: MutableState<Pair<Int, Int>>,
) {
    imgSize.value = swipeableCard.getImageSize()
}
