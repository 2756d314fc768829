/*
 * Runs the placement step of the custom layout. Measurer2.performLayout positions each measurable
 * using the placeable it was given during measuring. This class keeps no state of its own.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class ConstraintLayoutPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables, placeableMap)
    }
}
