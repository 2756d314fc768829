/*
 * Turns the three-argument selection callback into the two-argument form the item view expects. It
 * fixes the domain title given at construction and passes the sponsor and the selected flag
 * through unchanged.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo

internal class SponsorSelectionChangedHandler(
    private val onSponsorInfoSelectionChanged: (sponsorInfo: SponsorInfo, domainTitle: String, selected: Boolean) -> Unit,
    private val domainTitle: String
) : (SponsorInfo, Boolean) -> Unit {
    override fun invoke(sponsor: SponsorInfo, selected: Boolean) = onSponsorInfoSelectionChanged(
        sponsor,
        domainTitle,
        selected
    )
}
