/*
 * Newer contract whose tracking methods all have empty default bodies. An implementation overrides
 * only the calls it reports, and the rest are silently ignored.
 */
package com.jaldevan.balthazar.android.core.analytics

import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen

interface IAnalyticsTrackerV2 : IAnalyticsTracker {

    fun trackScreenViewed(screen: AnalyticsScreen) {}

    fun trackButtonClickedEvent(buttonName: String, fromScreen: AnalyticsScreen?, buttonValue: String?, additionalParams: Map<String, Any?>?) {}

    fun trackEvent(eventName: String, params: Map<String, Any?>?) {}
}
