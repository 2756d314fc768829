/*
 * Measures and places ConstraintLayout children by delegating to a shared Measurer2. It reads two
 * states during measure so that writes to either one trigger a new measurement. Children are
 * measured first and placed afterwards, using the same placeables map.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConstraintMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // performMeasure fills this map and performLayout reads it. Both must receive the same
        // instance, in this order.
        val placeables = LinkedHashMap<Measurable, Placeable>()

        // Tracking changes in content to re-measure below
        contentTracker.value

        // The size comes from solving constraintSet against the incoming constraints. The layout
        // reports that width and height.
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )

        // Tracking changes of re-measures requests
        remeasureRequesterState.value

        // Placement runs later, in the layout phase, and reuses the measurables and placeables
        // from this call.
        return layout(layoutSize.width, layoutSize.height) {
            with(measurer) { performLayout(measurables, placeables) }
        }
    }
}
