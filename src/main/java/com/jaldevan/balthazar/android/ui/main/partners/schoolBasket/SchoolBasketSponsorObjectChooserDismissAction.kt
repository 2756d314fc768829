/*
 * Wraps a dismiss callback so it can be passed as a () -> Unit.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

class SchoolBasketSponsorObjectChooserDismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onDismiss.invoke()
    }

}
