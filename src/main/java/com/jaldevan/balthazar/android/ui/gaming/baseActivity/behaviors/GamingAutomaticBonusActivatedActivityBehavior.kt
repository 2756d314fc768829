/*
 * Shows the automatic-bonus screen over an activity when its view model publishes a new bonus
 * state. The activity lifecycle drives the work: CREATE attaches the observer, and RESUME and
 * PAUSE start and stop the view model's event listening. A state already held when observing
 * begins is skipped, so a recreated activity does not show the same bonus twice.
 */
package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityState
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory

import java.lang.ref.WeakReference

class GamingAutomaticBonusActivatedActivityBehavior(targetActivity: BaseActivity) : IActivityBehavior {

    /**
     * Held weakly so this behavior does not keep a finished activity alive; subscribeObserver does
     * nothing once the activity has been collected.
     */
    private val activity: WeakReference<BaseActivity> = WeakReference(targetActivity)

    /**
     * Created lazily in the activity's ViewModelStore, so the same instance and its last state
     * survive activity recreation.
     */
    private val viewModel: GamingAutomaticBonusActivityViewModel by targetActivity.viewModels {
        GamingViewModelsFactory()
    }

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
                // nothing to do
            }
        }
    }

    private fun subscribeObserver() {
        activity.get()?.also { activity ->
            // A value already held when the observer attaches was delivered before recreation.
            var replayed = viewModel.dataState.value
            viewModel.dataState.observe(activity, { uiState ->
                val alreadyDelivered = uiState === replayed
                replayed = null
                if (!alreadyDelivered) {
                    displayGamingAutomaticBonusActivated(activity, uiState.bonusId, uiState.bonusExpirationDate)
                }
            })
        }
    }

    private fun displayGamingAutomaticBonusActivated(activity: BaseActivity, bonusType: String, bonusExpirationDate: String) {
        // The bonus is shown only on a connected, non-high-priority activity with none of these
        // three dialog tags present. Otherwise the state is dropped, not queued for later.
        if (activity.isConnectedActivity() &&
                !activity.isHighPriorityActivity() &&
                activity.supportFragmentManager.findFragmentByTag("dialog-over-activity") == null &&
                activity.supportFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment") == null &&
                activity.supportFragmentManager.findFragmentByTag("dialog-error") == null) {
            activity.navigateTo(NavigableDestination.GamingAutomaticBonusActivated(bonusType, bonusExpirationDate))
        }
    }
}
