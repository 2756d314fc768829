/*
 * Wraps the view model as a no-argument callback that calls onGamingStreakButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

internal class GamingStreakButtonClickedFunction(private val viewModel: GamingRoomViewModel) : Function0<Unit> {

    override fun invoke() {
        viewModel.onGamingStreakButtonClicked()
    }
}
