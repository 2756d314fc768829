/*
 * Lifecycle stages passed to each behavior's onActivityState callback.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

enum class ActivityState {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
