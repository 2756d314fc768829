/*
 * Measures and places the ConstraintLayout children by passing the inline constraint set to
 * Measurer2 and then placing its results.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class PlanningDetailMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Unit>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Filled by performMeasure and read by performLayout, so measuring must come before
        // placing.
        val placeables = LinkedHashMap<Measurable, Placeable>()
        // Reading this state during measure makes a write from the content trigger a remeasure.
        contentTracker.value
        val intSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )
        // Reading this second state lets other code force a new measure pass by writing it.
        remeasureRequesterState.value
        return layout(intSize.width, intSize.height) {
            with(measurer) {
                performLayout(measurables, placeables)
            }
        }
    }
}
