/*
 * Measures a constraint layout's children through the measurer and the inline constraint set, then
 * returns the computed size with a placement block for those children. Measuring and placement
 * share one child-to-placeable map, and two states are read here so that content changes and
 * remeasure requests run this policy again.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

import java.util.LinkedHashMap

class ConstraintLayoutMeasurePolicy(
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
        val measureResult: MeasureResult
        // A new map is made for each pass; the measure call gets it, and the same map is passed on
        // to placement.
        val map = LinkedHashMap<Measurable, Placeable?>()
        contentTracker.value // Read the state to resubscribe during recomposition
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            map,
            optimizationLevel
        )
        remeasureRequesterState.value // Read the state to make sure the measure policy is called again by the compose runtime
        // Width and height are taken directly from the size the measurer returned.
        measureResult = this.layout(
            layoutSize.width,
            layoutSize.height,
            placementBlock = ConstraintLayoutPlacement(
                measurer,
                measurables,
                map
            )
        )
        return measureResult
    }
}
