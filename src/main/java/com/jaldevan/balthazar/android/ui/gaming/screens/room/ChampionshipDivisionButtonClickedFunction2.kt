/*
 * Acts exactly like ChampionshipDivisionButtonClickedFunction, forwarding each invocation to the
 * view model's onChampionshipDivisionButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

internal class ChampionshipDivisionButtonClickedFunction2(private val viewModel: GamingRoomViewModel) :
    Function0<Unit> {

    override fun invoke() {
        viewModel.onChampionshipDivisionButtonClicked()
    }
}
