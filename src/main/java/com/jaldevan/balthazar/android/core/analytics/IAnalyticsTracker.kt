/*
 * Base tracker contract: receives the current user, or null for none.
 */
package com.jaldevan.balthazar.android.core.analytics

import com.jaldevan.balthazar.android.user.model.User

interface IAnalyticsTracker {

    fun setUser(user: User?)
}
