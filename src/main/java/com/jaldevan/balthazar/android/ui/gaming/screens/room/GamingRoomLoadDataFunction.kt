/*
 * Wraps the view model as a no-argument callback that calls loadData.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

internal class GamingRoomLoadDataFunction(private val viewModel: GamingRoomViewModel) : Function0<Unit> {

    override fun invoke() {
        viewModel.loadData()
    }
}
