/*
 * Sends business analytics actions for event subscriptions and for ad displays and clicks through
 * an IAnalyticsManager. Each method builds a fresh string map for each action it sends, and a null
 * title becomes an empty string. The ad methods first send a generic ad_type action. When sponsor
 * info is found, they send a second action of the same kind, whose value joins the ad format and
 * the snake-cased sponsor title with a hyphen.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo

object BusinessAnalyticsUtils {

    /**
     * Sends the sponsor action with school_name first, then the event action with event_name. Only
     * when an event is present does it also call trackLeadSent with the event-name action. When
     * both arguments are null, nothing is sent.
     */
    fun trackLeadSubscribeEventEvent(
        analyticsManager: IAnalyticsManager,
        sponsorInfo: SponsorInfo?,
        event: Event?
    ) {
        val actionFormat = HashMap<String, String>()
        if (sponsorInfo != null) {
            actionFormat["school_name"] = sponsorInfo.title ?: ""
            analyticsManager.sendAction(
                action = AnalyticsAction.EVENT_SUBSCRIBE_LEAD,
                params = actionFormat,
            )
        }
        if (event != null) {
            val actionFormatName: MutableMap<String, String> = HashMap()
            actionFormatName["event_name"] = event.title ?: ""
            analyticsManager.sendAction(AnalyticsAction.EVENT_SUBSCRIBE_LEAD_NAME, actionFormatName)
            AnalyticsUtils.trackLeadSent(analyticsManager, AnalyticsAction.EVENT_SUBSCRIBE_LEAD_NAME)
        }
    }

    /**
     * The click counterpart of the lead method. It sends the same two optional actions, but it
     * does not call trackLeadSent.
     */
    fun trackClickSubscribeEventEvent(analyticsManager: IAnalyticsManager, sponsorInfo: SponsorInfo?, event: Event?) {
        val actionFormat: MutableMap<String, String> = HashMap()
        if (sponsorInfo != null) {
            actionFormat["school_name"] = sponsorInfo.title ?: ""
            analyticsManager.sendAction(
                action = AnalyticsAction.EVENT_SUBSCRIBE_CLICK,
                params = actionFormat
            )
        }
        if (event != null) {
            val actionFormatName: MutableMap<String, String> = HashMap()
            actionFormatName["event_name"] = event.title ?: ""
            analyticsManager.sendAction(AnalyticsAction.EVENT_SUBSCRIBE_CLICK_NAME, actionFormatName)
        }
    }
    /**
     * DISPLAY_AD with ad_type is always sent. The sponsor variant needs three things: a non-null
     * sponsorId, a non-null businessDatasource, and a non-null result from getSponsorInfo.
     */
    fun trackAdDisplayedEvent(
        analyticsManager: IAnalyticsManager,
        businessDatasource: IBusinessService?,
        adFormat: String,
        sponsorId: String?
    ) {
        val actionFormat = HashMap<String, String>()
        actionFormat["ad_type"] = adFormat
        analyticsManager.sendAction(AnalyticsAction.DISPLAY_AD, actionFormat)

        if (sponsorId != null) {
            val sponsorInfo = businessDatasource?.getSponsorInfo(sponsorId)
            if (sponsorInfo != null) {
                val adFormatSponsor = HashMap<String, String>()
                // For example, adFormat "banner" gives "banner-" followed by toSnakeCase of the
                // sponsor title.
                adFormatSponsor["ad_type_school_name"] = "$adFormat-${AnalyticsUtils.toSnakeCase(sponsorInfo.title)}"
                analyticsManager.sendAction(AnalyticsAction.DISPLAY_AD, adFormatSponsor)
            }
        }
    }

    /**
     * Unlike the display method, the manager here is nullable. When it is null, no action at all
     * is sent.
     */
    fun trackAdClickedEvent(
        analyticsManager: IAnalyticsManager?,
        adFormat: String?,
        sponsorInfo: SponsorInfo?
    ) {
        if (analyticsManager != null) {
            val actionFormat = HashMap<String, String>()
            actionFormat["ad_type"] = adFormat ?: ""
            analyticsManager.sendAction(AnalyticsAction.CLICK_AD, actionFormat)

            if (sponsorInfo != null) {
                val adFormatSponsor = HashMap<String, String>()
                // Here adFormat may be null, and the key then falls back to an empty string,
                // like the ad_type value above.
                adFormatSponsor["ad_type_school_name"] = "${adFormat ?: ""}-${AnalyticsUtils.toSnakeCase(sponsorInfo.title)}"
                analyticsManager.sendAction(AnalyticsAction.CLICK_AD, adFormatSponsor)
            }
        }
    }
}
