/*
 * Hands out one BaseActivityViewModel for whatever class is requested. It is built from the
 * inherited services and from the content-locked manager fetched from ServiceProvider.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.lifecycle.ViewModel
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider

/**
 * Builds the BaseActivityViewModel of every BaseActivity from the registered services.
 */
class BaseActivityViewModelFactory : BaseViewModelFactory() {

    /**
     * Looked up only on first use and then reused. The cast throws if the registered core service
     * is not a ContentLockedManager.
     */
    private val contentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BaseActivityViewModel(userSessionManager, loginService, coachingStatsService, contentLockedManager) as T
}
