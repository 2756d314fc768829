/*
 * Wraps a Measurer2 as a placement function: calling it with a PlacementScope passes the stored
 * measurables and placeable map to performLayout on every call.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

private class CardSponsorInfoSectionContentPlacement(
        private val measurer: Measurer2,
        private val measurables: List<Measurable>,
        private val placeableMap: Map<Measurable, Placeable?>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) = measurer.performLayout(scope, measurables, placeableMap)
}
