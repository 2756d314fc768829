/*
 * Measures and places the ConstraintLayout's children by delegating both steps to a Measurer2 with
 * a fixed constraint set and optimization level. Reading the content tracker and the
 * remeasure-request state inside the measure block subscribes the pass to both states. As a
 * result, recomposed content or a flipped request flag (as PostContentRemeasureRequest does)
 * triggers a new measurement.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

internal class PostContentMeasurePolicy(
    val contentTracker: MutableState<Unit>,
    val measurer: Measurer2,
    val constraintSet: ConstraintSetForInlineDsl,
    val optimizationLevel: Int,
    val remeasureRequesterState: MutableState<Boolean>,
): MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // performMeasure fills this map with each child's placeable, and performLayout then reads
        // it during placement, so both calls must receive the same map instance.
        val measurableMap = mutableMapOf<Measurable, Placeable?>()
        // Force the re-measurement when the content's composition state change
        contentTracker.value
        val layoutSize = measurer.performMeasure(
            constraints = constraints,
            layoutDirection = layoutDirection,
            constraintSet = constraintSet,
            measurables = measurables,
            map = measurableMap,
            optimizationLevel = optimizationLevel
        )
        // The value is read only to register the dependency, so toggling the flag forces this
        // policy to measure again.
        remeasureRequesterState.value
        // The layout takes the size returned by the measurer, and the children are positioned only
        // when the placement block runs.
        return layout(layoutSize.width, layoutSize.height) {
            measurer.performLayout(
                pMeasureScope = this,
                measurables = measurables,
                placeables = measurableMap
            )
        }
    }
}
