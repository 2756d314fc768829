/*
 * Reports the formation search step as viewed on entering composition; the id must equal the enum
 * name.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun TrackSearchFormationStepViewed(
    viewModel: ParcoursupAcceptanceFormViewModel
) {
    LaunchedEffect(Unit) {
        viewModel.trackStepViewed("SEARCH_FORMATION")
    }
}
