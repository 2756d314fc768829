/*
 * Calls the view model's onItemVisible for one sponsor, packaged as a no-argument callback.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

private class ItemVisibleAction(
    private val viewModel: SchoolBasketViewModel,
    private val sponsorInfo: SponsorInfoWithMedias,
) : () -> Unit {

    override fun invoke() {
        viewModel.onItemVisible(sponsorInfo)
    }
}
