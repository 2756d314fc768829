/*
 * Builds the behaviors to attach to a given activity.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.app.Activity

interface IActivityBehaviorProvider {
    fun buildBehaviorsForActivity(activity: Activity): List<IActivityBehavior>
}
