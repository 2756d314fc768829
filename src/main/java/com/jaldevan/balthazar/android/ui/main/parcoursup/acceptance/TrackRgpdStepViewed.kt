/*
 * Reports the RGPD step as viewed once on entering composition, using the enum name as id.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun TrackRgpdStepViewed(
    viewModel: ParcoursupAcceptanceFormViewModel
) {
    LaunchedEffect(Unit) {
        viewModel.trackStepViewed("RGPD")
    }
}
