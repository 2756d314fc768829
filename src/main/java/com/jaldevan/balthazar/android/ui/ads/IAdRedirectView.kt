/*
 * Declares the callbacks a view uses after an ad click: hide the click progress, open a redirect
 * URL, or open a sponsor screen.
 */
package com.jaldevan.balthazar.android.ui.ads

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

interface IAdRedirectView {

    fun hideAdClickedProgress()

    /**
     * openInExternalBrowser defaults to false when a caller omits it.
     */
    fun launchUrlIntent(redirectUrl : String, openInExternalBrowser : Boolean = false)

    fun launchSponsorScreen(sponsorInfoId : String, content: SponsorInfoWithMedias, sourceType: SponsorLeadEngagmentType, customColorCode: String? = null)
}
