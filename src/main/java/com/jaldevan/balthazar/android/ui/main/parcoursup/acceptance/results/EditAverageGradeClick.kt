/*
 * Wraps the view model's average-grade edit handler as a no-argument click callback for the
 * results list.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

internal class EditAverageGradeClick(private val viewModel: ParcoursupAcceptanceResultsViewModel) :
    Function0<Unit> {
    public override operator fun invoke() {
        viewModel.onEditAverageGradeButtonClicked()
    }
}
