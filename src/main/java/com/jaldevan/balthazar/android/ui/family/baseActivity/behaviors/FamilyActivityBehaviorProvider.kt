/*
 * Decides which family behaviors attach to an activity: only a BaseActivity that reports itself
 * connected gets the child share-results behavior.
 */
package com.jaldevan.balthazar.android.ui.family.baseActivity.behaviors

import android.app.Activity

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider

object FamilyActivityBehaviorProvider : IActivityBehaviorProvider {

    override fun buildBehaviorsForActivity(activity: Activity): List<IActivityBehavior> {
        if (activity is BaseActivity && activity.isConnectedActivity()) {
            // Behavior to listen when a child activates his (shareResultsWithFamily) and display dialog for parent
            return listOf(FamilyChildActivatedShareResultsActivityBehavior(activity))
        }
        // Other activities, and disconnected ones, get an empty list rather than null.
        return emptyList()
    }
}
