/*
 * Wraps the view model's delete-button handler as a no-argument click callback, forwarding each
 * call unchanged.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

internal class DeleteButtonClick(private val viewModel: ParcoursupAcceptanceResultsViewModel) :
    Function0<Unit> {
    public override operator fun invoke() {
        viewModel.onDeleteButtonClicked()
    }
}
