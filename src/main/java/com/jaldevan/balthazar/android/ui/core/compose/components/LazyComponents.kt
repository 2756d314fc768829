/*
 * Equalises the heights of the two cells in each row of a two-column grid. sameHeightGridItem
 * measures each cell after layout, converts its pixel height to dp and records it in the
 * caller-owned sizeMap under a key shared by the row's pair, keeping the larger value. When a cell
 * composes, it reads that shared height back as a minimum height, so the shorter cell can grow to
 * match the taller. Every item of one grid must get the same sizeMap, and title keeps rows of
 * different grids apart.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun sameHeightGridItem(
    title: String,
    index: Int,
    sizeMap: MutableMap<String, Dp>,
    content: @Composable (modifier: Modifier) -> Unit
) {
    val density = LocalDensity.current.density

    val modifier = Modifier.onGloballyPositioned {
        // Pixels divided by density give dp: a 300 px cell at density 2.0 records 150 dp.
        val height = (it.size.height / density).dp
        setHeight(index, sizeMap, title, height)
    }

    // Null until a cell of this row has been measured, so the first pass has no minimum height.
    val height = sizeMap[getSizeMapId(title, index)]
    content(
        modifier.defaultMinSize(
            minHeight = height ?: 0.dp
        )
    )
}

// Items at index 2n and 2n + 1 share the same id, so both cells of a row get the same height.
private fun getSizeMapId(title: String, index: Int): String {
    // Example: title "a" with index 4 or index 5 gives "a45".
    return if (index % 2 == 0) {
        title + index + (index + 1).toString()
    } else {
        title + (index - 1).toString() + index
    }
}

private fun setHeight(
    index: Int,
    sizeMap: MutableMap<String, Dp>,
    title: String,
    height: Dp
) {
    val id = getSizeMapId(title, index)
    // The stored height only grows, so a row keeps its tallest measured height even if that cell
    // later shrinks.
    if (sizeMap.containsKey(id)) {
        if (sizeMap[id]!! < height) {
            sizeMap[id] = height
        }
    } else {
        if (!sizeMap.containsKey(id)) {
            sizeMap[id] = height
        }
    }
}
