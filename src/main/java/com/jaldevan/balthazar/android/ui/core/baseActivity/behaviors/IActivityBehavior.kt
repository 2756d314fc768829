/*
 * Pluggable activity logic, notified of lifecycle changes and new intents; priority defaults to
 * zero.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.content.Intent

interface IActivityBehavior {
    val priority: Int get() = 0
    fun onActivityState(newState: ActivityState)
    fun onActivityNewIntent(intent: Intent?) {}
}
