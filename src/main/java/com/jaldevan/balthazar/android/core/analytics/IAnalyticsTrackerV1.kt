/*
 * Older contract that adds page and action tracking to setUser. FirebaseAnalyticsTracker and
 * FirebaseCrashlyticsTracker in this package implement it.
 */
package com.jaldevan.balthazar.android.core.analytics

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage

/**
 * Old Analaytics tagging plan V1
 */
@Deprecated(message = "Old Analaytics tagging plan V1")
interface IAnalyticsTrackerV1 : IAnalyticsTracker {

    /**
     * pageNameParams fill placeholders in the page name, as the Firebase Analytics implementation
     * shows.
     */
    @Deprecated(message = "Old Analaytics tagging plan V1")
    fun sendPage(page: AnalyticsPage, vararg pageNameParams: String)

    @Deprecated(message = "Old Analaytics tagging plan V1")
    fun sendAction(action: AnalyticsAction, params: Map<String, String>?)
}
