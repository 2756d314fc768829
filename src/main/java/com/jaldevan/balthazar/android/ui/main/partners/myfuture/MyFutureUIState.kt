/*
 * Screen snapshot: button visibility flags, list items, and whether the root box is shown.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

data class MyFutureUIState(
    val showEventsButton: Boolean = false,
    val showSponsorsContactedButton: Boolean = false,
    val itemsList: List<Any>,
    val isRootBox: Boolean
)
