/*
 * Mirrors analytics calls into Crashlytics: the user id is attached to crash reports, and each
 * page or action becomes a one-line log message formatted with Locale.US, so the text does not
 * depend on the device locale.
 */
package com.jaldevan.balthazar.android.core.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber
import java.util.Locale

class FirebaseCrashlyticsTracker : IAnalyticsTrackerV1 {

    override fun setUser(user: User?) {
        // A null user, or a user with a null id, sets an empty id.
        FirebaseCrashlytics.getInstance().setUserId(user?.id ?: "")
    }

    override fun sendPage(page: AnalyticsPage, vararg pageNameParams: String) {
        // pageNameParams are ignored, so the raw page name is logged with any placeholders left in
        // it.
        val message = String.format(Locale.US, "Page %s", page.pageName())
        FirebaseCrashlytics.getInstance().log(message)
    }

    override fun sendAction(action: AnalyticsAction, params: Map<String, String>?) {
        val message = String.format(Locale.US, "Event %s with params %s", action.actionName(), params?.toString() ?: "")
        FirebaseCrashlytics.getInstance().log(message)
    }

    companion object {

        /**
         * Static entry point for callers without a tracker instance; any exception from
         * Crashlytics is logged and swallowed.
         */
        @JvmStatic
        fun log(message: String?) {
            try {
                FirebaseCrashlytics.getInstance().log(message ?: "")
            } catch (e: Exception) {
                Timber.e("Could not log message")
            }
        }
    }
}
