/*
 * Wraps a GamingLevelsViewModel as a no-argument function that calls its loadData.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

internal class GamingLevelsLoadDataReference(receiver: GamingLevelsViewModel) : () -> Unit {

    private val receiver: GamingLevelsViewModel = receiver

    override fun invoke() {
        receiver.loadData()
    }
}
