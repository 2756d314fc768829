/*
 * Passes the captured view model, callbacks and liked-sponsor list to onDismiss as a no-argument
 * callback.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

private class SwipeDismissAction(
    private val viewModel: SchoolBasketViewModel,
    private val showContactDialog: () -> Unit,
    private val onClose: () -> Unit,
    private val likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
) : () -> Unit {

    override fun invoke() {
        onDismiss(
            viewModel,
            showContactDialog,
            onClose,
            likedSponsorInfos,
        )
    }
}
