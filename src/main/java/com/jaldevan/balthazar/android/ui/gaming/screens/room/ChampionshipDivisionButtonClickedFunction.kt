/*
 * Wraps the view model as a no-argument callback that calls onChampionshipDivisionButtonClicked on
 * each invocation.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

internal class ChampionshipDivisionButtonClickedFunction(private val viewModel: GamingRoomViewModel) :
    Function0<Unit> {

    override fun invoke() {
        viewModel.onChampionshipDivisionButtonClicked()
    }
}
