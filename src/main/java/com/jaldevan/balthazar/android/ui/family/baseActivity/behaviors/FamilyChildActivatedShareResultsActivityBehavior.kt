/*
 * Watches the view model's share-results state for one activity and opens the share-results dialog
 * when a new value arrives. Activity lifecycle events drive it: CREATE attaches the LiveData
 * observer, and RESUME and PAUSE tell the view model to start and stop listening for family
 * events. The activity is held weakly, while the view model is scoped to that activity and
 * outlives recreation, so it keeps its last value.
 */
package com.jaldevan.balthazar.android.ui.family.baseActivity.behaviors

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.IMainTabsActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityState
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.family.screens.FamilyActivity
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory
import com.jaldevan.balthazar.android.ui.family.screens.memberDetails.FamilyMemberDetailsActivity

import java.lang.ref.WeakReference

class FamilyChildActivatedShareResultsActivityBehavior(targetActivity: BaseActivity) : IActivityBehavior {

    private val activity = WeakReference(targetActivity)

    /**
     * viewModels is lazy, so the view model is built by FamilyViewModelsFactory on first use
     * inside onActivityState, and the same instance is returned after recreation.
     */
    private val viewModel by (targetActivity as ComponentActivity).viewModels<FamilyChildActivatedShareResultsActivityViewModel> {
        FamilyViewModelsFactory()
    }

    override fun onActivityState(newState: ActivityState) {
        if (newState == ActivityState.CREATE) {
            subscribeObserver()
        } else if (newState == ActivityState.RESUME) {
            viewModel.onActivityResumed()
        } else if (newState == ActivityState.PAUSE) {
            viewModel.onActivityPaused()
        }
    }

    private fun subscribeObserver() {
        // If the activity is already gone, no observer is attached.
        activity.get()?.let { activity ->
            // A value already held when the observer attaches was delivered before recreation.
            var replayed = viewModel.dataState.value
            viewModel.dataState.observe(activity as LifecycleOwner,
                Observer { dataState ->
                    val alreadyDelivered = dataState === replayed
                    // Cleared after the first callback so only the initial replay is skipped. For
                    // example, after a rotation with value X held, X comes back first and is
                    // ignored; a later event sets a new value Y, which differs from null and
                    // reaches displayDialog.
                    replayed = null
                    if (!alreadyDelivered) {
                        displayDialog(activity, dataState.childName, dataState.childMemberId)
                    }
                })
        }
    }

    private fun displayDialog(activity: BaseActivity, childName: String, childMemberId: String) {
        // The dialog opens only on a connected, non-high-priority activity that shows none of the
        // three tagged fragments and is a family screen or the main tabs screen. Otherwise the
        // value is dropped: the observer does not fire again for it, and a later recreation treats
        // it as replayed.
        if (activity.isConnectedActivity()
            && !activity.isHighPriorityActivity()
            && activity.supportFragmentManager.findFragmentByTag("dialog-over-activity") == null
            && activity.supportFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment") == null
            && activity.supportFragmentManager.findFragmentByTag("dialog-error") == null
            && (activity is FamilyActivity
                || activity is FamilyMemberDetailsActivity
                || activity is IMainTabsActivity)
        ) {
            navigateTo(
                activity,
                NavigableDestination.FamilyChildActivatedShareResultsDialog(childName, childMemberId)
            )
        }
    }
}
