/*
 * Supplies the friends and battle services for optional-feature lookups, building each one from
 * core services fetched through ServiceProvider. initWithApplicationContext must run before either
 * service is requested, because both builders read the lateinit appContext and would otherwise
 * throw UninitializedPropertyAccessException. The battle service also depends on the friends
 * service, which it gets back through ServiceProvider's optional lookup rather than by a direct
 * call here.
 */
package com.jaldevan.balthazar.android.friends

import android.content.Context

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.friends.service.BattleService
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object FriendsServiceProvider : IServiceProvider {

    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context) {
        // Storing the application context instead of the passed one keeps this singleton from
        // holding an activity or another short-lived context.
        appContext = applicationContext.applicationContext
    }

    /**
     * The casts are unchecked, so the caller's T must match the feature: FriendsService for
     * FRIENDS and BattleService for BATTLE. Any other feature gives null.
     */
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when (feature) {
            FeatureOptional.FRIENDS -> {
                friendsService() as T
            }
            FeatureOptional.BATTLE -> {
                battlesService() as T
            }
            else -> null
        }
    }

    /**
     * Returns null for every core feature, because this provider only answers optional-feature
     * lookups.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    /**
     * Every call looks up all five core dependencies again and passes them to
     * FriendsService.getInstance.
     */
    private fun friendsService(): FriendsService =
        FriendsService.getInstance(
            appContext.applicationContext,
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK),
            ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE),
            ServiceProvider.getCoreService<SharedPreferencesUtils>(FeatureCore.SHARED_PREFS),
            ServiceProvider.getCoreService<FeedService>(FeatureCore.FEEDS)
        )

    /**
     * Besides the session, network and content services, battles need the library book content,
     * the library service and the friends service. The friends service is routed through
     * ServiceProvider's optional lookup.
     */
    private fun battlesService(): BattleService =
        BattleService.getInstance(
            appContext.applicationContext,
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK),
            ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE),
            ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT),
            ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY),
            ServiceProvider.getOptionalFeatureService<FriendsService>(FeatureOptional.FRIENDS)
        )

}
