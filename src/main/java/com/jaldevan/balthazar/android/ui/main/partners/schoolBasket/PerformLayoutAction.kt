/*
 * Packages the Measurer2.performLayout call as a placement lambda, so a layout's placement step
 * can run it with the measurables and placeables captured earlier.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class PerformLayoutAction(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable?>,
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(
            scope,
            measurables,
            placeableMap
        )
    }
}
