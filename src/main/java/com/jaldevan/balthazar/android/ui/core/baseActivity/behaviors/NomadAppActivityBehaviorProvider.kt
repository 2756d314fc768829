/*
 * Supplies behaviors only for BaseActivity instances: a PushNotificationActivityBehavior for every
 * one, plus a TrophyUnlockableActivityBehavior when isConnectedActivity returns true.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.app.Activity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

object NomadAppActivityBehaviorProvider : IActivityBehaviorProvider {
    override fun buildBehaviorsForActivity(activity: Activity): List<IActivityBehavior> {
        return if (activity is BaseActivity) {
            mutableListOf<IActivityBehavior>(
                PushNotificationActivityBehavior(activity)
            ).also { list ->
                if(activity.isConnectedActivity()) {
                    list.add(TrophyUnlockableActivityBehavior(activity))
                }
            }
        } else {
            // Any other activity gets an empty list, which adds nothing to the merged result.
            listOf()
        }
    }

}
