/*
 * Host callback that the coaching goal sheet calls from closeSheet, before dismissing.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

interface CoachingGoalSheetFragmentListener {
    fun onObjectiveChanged()
}
