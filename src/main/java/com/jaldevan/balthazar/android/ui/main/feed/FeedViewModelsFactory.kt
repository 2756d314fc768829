/*
 * Builds FeedViewModel instances, and fetches the feed service and the optional push notification
 * service from ServiceProvider the first time each is used.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class FeedViewModelsFactory : BaseViewModelFactory() {

    /**
     * Looked up lazily, and the cast throws if the registered core service is not a FeedService.
     */
    private val feedService: FeedService by lazy {
        ServiceProvider.getCoreService(FeatureCore.FEEDS) as FeedService
    }

    private val pushNotificationService: PushNotificationService? by lazy {
        // The push feature is optional: without it the view model gets null.
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        with(modelClass) {
            // Matched by exact class, so any other view model type, subclasses included, falls
            // through to the exception.
            if (this == FeedViewModel::class.java) {
                // The cast to T is unchecked, but it holds because modelClass is FeedViewModel's
                // class.
                FeedViewModel(feedService, appEventsService, pushNotificationService) as T
            } else {
                throw IllegalArgumentException("Unknown view model class!")
            }
        }
}
