/*
 * Forwards objective-change notices from the coaching goal sheet to the home view model, which
 * reloads the weekly coaching objective.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener

private class CoachingGoalListener(private val viewModel: HomeViewModel): CoachingGoalSheetFragmentListener {
    override fun onObjectiveChanged() {
       viewModel.reloadCoachingWeeklyObjective()
    }
}
