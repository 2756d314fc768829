/*
 * Wraps the view model as a no-argument callback that calls onGamingLevelButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

internal class GamingLevelButtonClickedFunction(private val viewModel: GamingRoomViewModel) : Function0<Unit> {

    override fun invoke() {
        viewModel.onGamingLevelButtonClicked()
    }

}
