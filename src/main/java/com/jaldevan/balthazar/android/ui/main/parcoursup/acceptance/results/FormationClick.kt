/*
 * Handles a tap on one formation card. It records the card in shared Compose state, then either
 * forwards it to the view model or raises the no-data dialog flag.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation

internal class FormationClick(
    private val clickedFormation: MutableState<ParcoursupFormation?>,
    private val item: ParcoursupFormation,
    private val showNoDataDialog: MutableState<Boolean>,
    private val viewModel: ParcoursupAcceptanceResultsViewModel,
) : Function0<Unit> {
    public override operator fun invoke() {
        // Set on both paths, so the tapped formation is also held in state when the dialog flag is
        // raised below.
        clickedFormation.value = item
        // Formations without data open a dialog instead of the formation itself
        if (item.noDataLabel.isNullOrBlank() && item.noDataShortLabel.isNullOrBlank()) {
            // Only reached when both labels are null or blank, for example an empty noDataLabel
            // with a null noDataShortLabel.
            viewModel.onFormationClicked(item)
            return
        }
        showNoDataDialog.value = true
    }
}
