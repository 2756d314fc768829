package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityState
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory
import java.lang.ref.WeakReference

/** A behavior to handle when the gaming streak has been changed for the user
 *  The behavior simply observe the data of dataUserStreakState in the viewmodel. */
class GamingUserStatsUpdatedActivityBehavior(
    targetActivity: BaseActivity
) : IActivityBehavior {
    /**
     * Held weakly so the behavior does not keep a destroyed activity alive; if the activity is
     * gone, no observer is registered.
     */
    private val activity: WeakReference<BaseActivity> = WeakReference(targetActivity)

    /**
     * Lazily created and scoped to the activity, so RESUME and PAUSE calls reach the same view
     * model instance the observer listens to.
     */
    private val viewModel: GamingLevelChangedActivityViewModel by targetActivity.viewModels<GamingLevelChangedActivityViewModel> { GamingViewModelsFactory() }

    override fun onActivityState(newState: ActivityState) {
        when (newState) {
            ActivityState.CREATE -> {
                subscribeObserver()
            }
            ActivityState.RESUME -> {
                viewModel.onActivityResumed()
            }
            ActivityState.PAUSE -> {
                viewModel.onActivityPaused()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Observing with the activity as lifecycle owner means the callback only runs while it is
     * started and is removed on destroy. Called only on CREATE, so one observer per activity.
     */
    private fun subscribeObserver() {
        activity.get()?.let { currentActivity ->
            // A value already held when the observer attaches was delivered before recreation.
            var replayed = viewModel.dataUserStreakState.value
            viewModel.dataUserStreakState.observe(currentActivity) { streakState ->
                val alreadyDelivered = streakState === replayed
                replayed = null
                if (!alreadyDelivered) {
                    displayGamingStreakDialog(currentActivity, streakState.newStreak)
                }
            }
        }
    }

    /**
     * If any of the three tagged fragments is present, the update is dropped rather than queued.
     */
    private fun displayGamingStreakDialog(activity: BaseActivity, newStreak: Int) {
        // the streak dialog is only shown on connected, non high priority activities
        // when no other dialog is being shown to the user.
        if (activity.isConnectedActivity() && !activity.isHighPriorityActivity() && activity.supportFragmentManager.findFragmentByTag("dialog-over-activity") == null && activity.supportFragmentManager.findFragmentByTag(
                "SynchronizationProgressDialogFragment"
            ) == null && activity.supportFragmentManager.findFragmentByTag("dialog-error") == null
        ) {
                val navDestination = NavigableDestination.GamingUserStreakChanged(newStreak)
                navigateTo(activity, navDestination)
        }
    }

    /**
     * Fixed ordering value of 50 for this behavior among the activity's behaviors.
     */
    override val priority: Int
        get() = 50
}
