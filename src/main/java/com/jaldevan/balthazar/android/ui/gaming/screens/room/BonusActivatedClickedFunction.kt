/*
 * Wraps the view model as a String callback that passes its argument unchanged to
 * onBonusActivatedClicked.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

internal class BonusActivatedClickedFunction(private val viewModel: GamingRoomViewModel) :
    Function1<String, Unit> {

    override fun invoke(p1: String) {
        viewModel.onBonusActivatedClicked(p1)
    }
}
