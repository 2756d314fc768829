package com.jaldevan.balthazar.android.ui.main.partners.list

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias

/**
 * What the older sponsor list and grid rows ask of the presenter of their screen.
 */
interface SponsorGridMvp {

    interface IPresenter {
        /** A sponsor row was tapped: the presenter opens its page. */
        fun onPartnerClicked(sponsor: SponsorWithMedias?, position: Int)

        /** The same for a sponsor info row (the contacted sponsors). */
        fun onPartnerClicked(sponsorInfo: SponsorInfoWithMedias?, position: Int)
    }
}
