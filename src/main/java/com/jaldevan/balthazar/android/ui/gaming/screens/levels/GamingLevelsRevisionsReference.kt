/*
 * Wraps a GamingLevelsViewModel as a no-argument function that calls its onRevisionsButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

internal class GamingLevelsRevisionsReference(receiver: GamingLevelsViewModel) : () -> Unit {

    private val receiver: GamingLevelsViewModel = receiver

    override fun invoke() {
        receiver.onRevisionsButtonClicked()
    }
}
