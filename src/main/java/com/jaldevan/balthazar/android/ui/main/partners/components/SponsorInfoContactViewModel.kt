/*
 * Holds the sponsor that may be shown for lead contact, or a flag that asks the UI to show its
 * "more" button when there is no such sponsor. loadData looks up the sponsor by id through the
 * inherited businessService. The result is kept only when the given engagement type is switched on
 * for that sponsor. Every other path goes through displayMoreButtonIfNeeded, which clears the
 * sponsor state. The two Compose states are read by the UI; a successful load also sets the
 * inherited sponsorInfo.
 */
package com.jaldevan.balthazar.android.ui.main.partners.components

import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

class SponsorInfoContactViewModel(
    businessService: IBusinessService,
    profilingService: IProfilingService,
    analyticsService: IAnalyticsManager,
    appEventsService: AppEventsService,
    userSessionManager: UserSessionManager
) : BaseSponsorInfoWithContactViewModel(
    businessService = businessService,
    appEventsService = appEventsService,
    userSessionManager = userSessionManager,
    profilingService = profilingService,
    analyticsManager = analyticsService
) {

    /**
     * Non-null only when the last successful load passed the engagement check; each fallback
     * resets it to null.
     */
    val sponsorInfoForLeads = mutableStateOf<SponsorInfo?>(null)
    /**
     * Set only to true or null by this class, never to false, and left unchanged when a sponsor is
     * accepted.
     */
    val forceDisplayMoreButtonWithoutSponsorInfo = mutableStateOf<Boolean?>(null)

    fun loadData(
        sponsorInfoId: String?,
        leadEngagementType: SponsorLeadEngagmentType?,
        forceDisplayMoreButtonWithoutSponsorInfo: Boolean
    ) {

        // A null or blank id skips the lookup and falls straight to the fallback at the end.
        sponsorInfoId?.takeIf { it.isNotBlank() }?.let {
            businessService.getSponsorInfo(sponsorInfoId)?.let { sponsorInfo ->
                if (((SponsorLeadEngagmentType.AD == leadEngagementType && sponsorInfo.isInterstitialAdEngagementEnabled)
                            || (SponsorLeadEngagmentType.STORY_BASKET == leadEngagementType && sponsorInfo.isStoryEngagementActivated))
                ) {
                    // For example, AD with isInterstitialAdEngagementEnabled true is accepted, but
                    // AD with only isStoryEngagementActivated true falls back; any other type, or
                    // null, always falls back.
                    sponsorInfoForLeads.value = sponsorInfo
                    this.sponsorInfo = sponsorInfo
                } else displayMoreButtonIfNeeded(forceDisplayMoreButtonWithoutSponsorInfo, leadEngagementType)
            } ?: displayMoreButtonIfNeeded(forceDisplayMoreButtonWithoutSponsorInfo, leadEngagementType)
        } ?: displayMoreButtonIfNeeded(forceDisplayMoreButtonWithoutSponsorInfo, leadEngagementType)
    }

    private fun displayMoreButtonIfNeeded(
        forceDisplayMoreButton: Boolean,
        leadEngagementType: SponsorLeadEngagmentType?
    ) {
        // Clears any sponsor kept by an earlier load, so a sponsor from a previous call is not
        // shown.
        sponsorInfoForLeads.value = null
        if (forceDisplayMoreButton) {
            forceDisplayMoreButtonWithoutSponsorInfo.value = true
        } else forceDisplayMoreButtonWithoutSponsorInfo.value = null
    }
}
