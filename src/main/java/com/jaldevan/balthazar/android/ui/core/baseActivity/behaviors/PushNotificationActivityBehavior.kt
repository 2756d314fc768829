/*
 * Forwards a BaseActivity's lifecycle states and new intents to an optional push notification
 * service through a view model, and records an analytics event when the activity was opened from a
 * notification. The view model comes from the activity's viewModels with a custom factory. The
 * activity is held weakly, so lifecycle calls do nothing once it has been collected.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import timber.log.Timber
import java.lang.ref.WeakReference

class PushNotificationActivityBehavior(targetActivity: BaseActivity) : IActivityBehavior {

    // region Variables

    private val activityRef = WeakReference(targetActivity)

    // endregion

    // region Private variables

    private val viewModel: PushNotificationActivityViewModel by targetActivity.viewModels(factoryProducer = {
        object: BaseViewModelFactory() {

            /**
             * Looked up once, on first use inside the factory. It may be null when the feature is
             * unavailable, and the view model then skips every service call.
             */
            private val pushNotificationService: PushNotificationService? by lazy {
                ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
            }

            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Returns this view model whatever class is asked for, through an unchecked cast.
                // It pairs the lazily looked-up service with the factory's analyticsService.
                return PushNotificationActivityViewModel(pushNotificationService, analyticsService) as T
            }
        }
    })

    // endregion

    // region IActivityBehavior

    override fun onActivityState(newState: ActivityState) {
        activityRef.get()?.let { activity ->
            try {
                when(newState) {
                    ActivityState.CREATE -> {
                        // Intents carrying the webview URL extra are tracked on RESUME instead, so
                        // CREATE skips them to avoid counting the same open twice.
                        if(activity.intent?.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW") != true) {
                            viewModel.trackIfComingFromPushNotification(activity.intent)
                        }
                    }
                    ActivityState.START -> {
                        viewModel.onActivityStarted(activity)
                    }
                    ActivityState.RESUME -> {
                        // Avoid multiple tracking
                        activity.intent?.run {
                            if(hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")) {
                                viewModel.trackIfComingFromPushNotification(this)
                                // Clearing the intent makes the extra check fail on later resumes,
                                // so one notification open is tracked once even across several
                                // pause/resume cycles.
                                activity.intent = null
                            }
                        }
                    }
                    ActivityState.PAUSE -> {
                    }
                    ActivityState.STOP -> {
                        viewModel.onActivityStopped(activity)
                    }
                    ActivityState.DESTROY -> {
                        // A failure here is logged with its own message and does not reach the
                        // outer catch. Neither catch rethrows.
                        try {
                            viewModel.onActivityDestroyed(activity)
                        }
                        catch (ex: Exception) {
                            Timber.e("Error on viewModel.onActivityDestroyed")
                        }
                    }
                }
            }
            catch (ex: Exception) {
                Timber.e("Error dispatching Activity lifecycle to PushNotificationService")
            }
        }
    }

    override fun onActivityNewIntent(intent: Intent?) {
        activityRef.get()?.let {
            viewModel.onNewIntent(it, intent)
        }

        // Runs even when the activity reference has been cleared, because tracking needs only the
        // intent.
        viewModel.trackIfComingFromPushNotification(intent)
    }

    // endregion
}
