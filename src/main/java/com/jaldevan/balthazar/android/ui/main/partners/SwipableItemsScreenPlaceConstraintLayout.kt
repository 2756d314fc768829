/*
 * Wraps the measurer's layout pass in a placement lambda, so the children are placed from these
 * measurables and their already-measured placeables when layout runs.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal fun placeConstraintLayout(
    measurer: Measurer2,
    measurables: List<Measurable>,
    placeablesMap: Map<Measurable, Placeable>
): Placeable.PlacementScope.() -> Unit {
    return {
        measurer.performLayout(
            this,
            measurables,
            placeablesMap
        )
    }
}
