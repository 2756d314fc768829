/*
 * Binds one formation to the view model's delete action, giving a list row a no-argument callback
 * that deletes that bound item.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation

internal class DeleteFormationClick(
    private val viewModel: ParcoursupAcceptanceResultsViewModel,
    private val item: ParcoursupFormation,
) : Function0<Unit> {
    public override operator fun invoke() {
        viewModel.deleteFormation(item)
    }
}
