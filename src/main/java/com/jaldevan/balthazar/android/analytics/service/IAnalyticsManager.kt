/*
 * Declares the tracking calls: two deprecated first-plan methods taking page and action enums, and
 * second-plan methods keyed by screens or free-form event names, with maps whose values may be
 * null.
 */
package com.jaldevan.balthazar.android.analytics.service

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.user.model.User

interface IAnalyticsManager {

    @Deprecated(message = "Old Analytics tagging plan V1")
    fun sendPage(page: AnalyticsPage, vararg pageNameParams: String)

    @Deprecated(message = "Old Analytics tagging plan V1")
    fun sendAction(action: AnalyticsAction, params: Map<String, String?>?)

    // V2 tagging plan
    fun trackScreenViewed(screen: AnalyticsScreen)
    /**
     * buttonValue and additionalParams default to null, so callers may pass only a name and a
     * screen.
     */
    fun trackButtonClickedEvent(buttonName: String, fromScreen: AnalyticsScreen?, buttonValue: String? = null, additionalParams: Map<String, Any?>? = null)
    fun trackEvent(eventName: String, params: Map<String, Any?>?)
    fun setUser(user: User?)
}
