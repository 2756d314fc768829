/*
 * Serves the AI feature's service: for FeatureOptional.AI it builds an AIService from the stored
 * application context and from core services looked up in ServiceProvider, and it returns null for
 * any other feature and for every core service request. initWithApplicationContext must run first,
 * because each AI request reads the lateinit context.
 */
package com.jaldevan.balthazar.android.ai

import android.content.Context
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.contentFeedback.service.FeedbackService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object AIServiceProvider: IServiceProvider {

    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context) {
        // Keeps the application-wide context rather than the one passed in, so this process-wide
        // object does not hold an Activity.
        appContext = applicationContext.applicationContext
    }

    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when(feature) {
            // This cast is unchecked, so a caller asking for another type fails only where the
            // result is used.
            FeatureOptional.AI -> iaService() as T
            else -> null
        }
    }

    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    private fun iaService(): AIService {
        // Each cast throws if that core service is null or of another type.
        return AIService.getInstance(
                appContext,
                ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
                ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.DATABASE_CONTENT_STORAGE) as IContentManager,
                ServiceProvider.getCoreService(FeatureCore.FEEDBACK) as FeedbackService,
                ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        )
    }

}
