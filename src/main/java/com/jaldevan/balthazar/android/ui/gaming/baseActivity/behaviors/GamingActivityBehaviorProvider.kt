/*
 * Chooses the gaming behaviors for an activity. Only a BaseActivity that reports itself as
 * connected gets a user-stats behavior bound to it. Any other activity, including one that is not
 * a BaseActivity, gets an empty list.
 */
package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

import android.app.Activity

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider

object GamingActivityBehaviorProvider : IActivityBehaviorProvider {
    override fun buildBehaviorsForActivity(activity: Activity): List<IActivityBehavior> {
        val baseActivity = activity as? BaseActivity
        if (baseActivity != null && baseActivity.isConnectedActivity()) {
            return listOf(
                    GamingUserStatsUpdatedActivityBehavior(baseActivity)
            )
        }
        return listOf()
    }
}
