/*
 * Keeps a global registry of behavior providers and merges the behaviors each provider builds for
 * an activity into one list.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.app.Activity

object ActivityBehaviorsProviders {

    /**
     * Because this is a set, registering an equal provider twice adds nothing.
     */
    private val providers = mutableSetOf<IActivityBehaviorProvider>()

    fun registerProvider(provider: IActivityBehaviorProvider) {
        providers.add(provider)
    }

    fun getAdditionalBehaviorsForActivity(activity: Activity): List<IActivityBehavior> {
        return providers.flatMap {
            it.buildBehaviorsForActivity(activity)
        }.toList()
    }
}
