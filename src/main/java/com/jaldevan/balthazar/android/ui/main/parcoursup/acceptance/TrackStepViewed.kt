/*
 * Reports any step, profiling ones included, as viewed on entering composition and each time
 * stepId changes.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun TrackStepViewed(
    viewModel: ParcoursupAcceptanceFormViewModel,
    stepId: String
) {
    LaunchedEffect(stepId) {
        viewModel.trackStepViewed(stepId)
    }
}
