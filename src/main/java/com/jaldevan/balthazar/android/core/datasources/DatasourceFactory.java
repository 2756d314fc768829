/*
 * Builds every datasource and manager the app uses from an Android Context, wiring each one to the
 * others it needs by calling the factory's own accessors. Each accessor resolves its dependencies
 * afresh on every call, so asking for one object can walk a whole chain: statsManager, for
 * example, reaches the member synced data source, the content progression manager, the session
 * manager and the library book manager. Only the content datasource is cached in this class. The
 * rest come from each class's getInstance or Companion.getInstance, or are created with new. In
 * statsManager and playGamesManager, flavor flags, debug settings and Play Games availability
 * choose between a full implementation and a mock or disabled one.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.BuildConfig;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.analytics.AnalyticsManager;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.ContentProgressionManager;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentManager;
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage;
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IMemberSyncedDataSource;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.MemberSyncedDataSource;
import com.jaldevan.balthazar.android.core.storage.realm.RealmManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBDynamicContentManager;
import com.jaldevan.balthazar.android.core.games.DisabledPlayGamesManager;
import com.jaldevan.balthazar.android.core.games.IPlayGamesManager;
import com.jaldevan.balthazar.android.core.games.PlayGamesManager;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubscriptionManager;
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;
import com.jaldevan.balthazar.android.core.stats.CoachingStatsManager;
import com.jaldevan.balthazar.android.core.stats.MockStatsManager;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationManager;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.debug.DebugActivity;
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.app.FlavorUtils;

/**
 * To provide a single way to instantiate datasources.
 */
public class DatasourceFactory {
    /**
     * Read and written only inside the synchronized contentDatasource method. The Context from the
     * first call decides which managers it holds, and contexts passed later do not change it.
     */
    private static ContentDatasource contentDatasource;

    // To prevent someone from accidentally instantiating the class,
    // make the constructor private.
    private DatasourceFactory() {
    }

    /**********************************  GET BUSINESS DATASOURCE **********************************/

    /**
     * Provide an ILoginDatasource implementation.
     * @return ILoginDatasource
     */
    public static ILoginDatasource loginDatasource(Context context) {
        // Builds a new LoginDatasource on every call from the other accessors' results, so a
        // caller that needs one instance must keep the returned object.
        ILoginDatasource loginDatasource =new LoginDatasource(
                context,
                contentDatasource(context),
                contentProgressionManager(context),
                getNetworkManager(context),
                getStaticContentManager(context),
                getDynamicContentManager(context),
                getUserSessionManager(context),
                analyticsManager(context),
                statsManager(context));
        return loginDatasource;
    }

    public static synchronized IContentDatasource contentDatasource(Context context) {
        // This check runs under the class lock, so only one instance is built even when threads
        // call at the same time.
        if (contentDatasource == null) {
            // Building it first resolves the static, dynamic and database content managers, the
            // network manager and the session manager. The constructor then pushes the app
            // configuration into the network manager.
            contentDatasource = new ContentDatasource(
                    getStaticContentManager(context),
                    getDynamicContentManager(context),
                    getNetworkManager(context),
                    getUserSessionManager(context),
                    getDatabaseContentManager(context),
                    FlavorUtils.isDynamicSynchroEnabled()
            );
        }
        return contentDatasource;
    }

    /**
     * A new FileContentStorage is created on each call and handed to getInstance together with the
     * static content and network managers.
     */
    public static ILibraryBookContentDatasource libraryBookContentDatasource(Context context) {
        return LibraryBookContentDatasource.Companion.getInstance(
                getStaticContentManager(context),
                new FileContentStorage(context),
                getNetworkManager(context)
        );
    }

    /**
     * Goes through libraryBookContentDatasource, which also resolves the network manager, so each
     * call here resolves the network manager twice.
     */
    public static IContentProgressionManager contentProgressionManager(Context context) {
        return ContentProgressionManager.Companion.getInstance(
                libraryBookContentDatasource(context),
                getDynamicContentManager(context),
                getNetworkManager(context)
        );
    }

    /**
     * Each call builds a new SynchronizationManager through getSynchronizationManager and passes
     * it to getInstance with the cached content datasource.
     */
    public static IStaticContentSynchronizationDatasource staticContentSynchronizationDatasource(Context context) {
        return StaticContentSynchronizationDatasource.getInstance(
                context,
                getSynchronizationManager(context),
                contentDatasource(context));
    }

    /**
     * Same wiring as the static variant, for the dynamic synchronization datasource.
     */
    public static IDynamicContentSynchronizationDatasource dynamicContentSynchronizationDatasource(Context context) {
        return DynamicContentSynchronizationDatasource.getInstance(
                context,
                getSynchronizationManager(context),
                contentDatasource(context));
    }

    /**
     * Creates a new FileContentStorage on every call and passes it, the analytics manager and
     * shared preferences to UserSessionManager.getInstance; almost every other accessor here goes
     * through this method.
     */
    public static UserSessionManager getUserSessionManager(Context context) {
        return UserSessionManager.getInstance(
                new FileContentStorage(context),
                analyticsManager(context),
                SharedPreferencesUtils.getInstance(context));
    }

    public static AdsManager adsManager(Context context) {
        return AdsManager.getInstance(context, getUserSessionManager(context));
    }

    public static IAnalyticsManager analyticsManager(Context context) {
        return AnalyticsManager.getInstance(context);
    }

    public static RatingDialogManager ratingDialogManager(Context context) {
        return RatingDialogManager.getInstance(context);
    }

    public static CounterManager counterManager(@NonNull Context context) {
        return CounterManager.getInstance(context);
    }

    /**********************************  GET DATASOURCE **********************************/

    public static NetworkManager getNetworkManager(Context context) {
        // Token choice: a stored key wins. When it is empty the stored parent key is used, and
        // when that is empty too, the adam_api_token string resource. For example, an empty stored
        // key with parent key p1 gives p1, while a stored key k1 gives k1 whatever the parent key
        // is.
        String adamApiKey = SharedPreferencesUtils.getInstance(context).getAdamApiKey();
        if(TextUtils.isEmpty(adamApiKey)) {
            adamApiKey = context.getString(R.string.adam_api_token);
        }
        String parentAdamApiKey = SharedPreferencesUtils.getInstance(context).getParentAdamApiKey();
        if(TextUtils.isEmpty(parentAdamApiKey)) {
            parentAdamApiKey = context.getString(R.string.adam_api_token);
        }
        // Read on each call, so a base URL forced from the debug screen is passed to
        // RetrofitManager.getInstance every time any accessor resolves the network manager.
        String forcedBaseUrl = DebugActivity.getForcedBaseUrl(context);
        return RetrofitManager.getInstance(
                context,
                getUserSessionManager(context),
                forcedBaseUrl,
                TextUtils.isEmpty(SharedPreferencesUtils.getInstance(context).getAdamApiKey()) ? parentAdamApiKey : adamApiKey,
                BuildConfig.VERSION_NAME,
                java.util.Collections.emptyList()
        );
    }

    /**
     * Nests getDatabaseContentManager, so each call also resolves the database manager and creates
     * two FileContentStorage objects.
     */
    public static IStaticContentManager getStaticContentManager(Context context) {
        return FileContentManager.getInstance(
                new FileContentStorage(context),
                SharedPreferencesUtils.getInstance(context),
                getDatabaseContentManager(context)
        );
    }

    public static IStaticContentManager getDatabaseContentManager(Context context) {
        return DBContentManager.Companion.getInstance(
                context,
                new FileContentStorage(context)
        );
    }

    /**
     * init runs with the current context and session manager on every call, not only the first,
     * before the shared INSTANCE is returned. Every accessor that reaches the dynamic content
     * manager therefore runs it again.
     */
    public static DBDynamicContentManager getDynamicDatabaseContentManager(Context context) {
        DBDynamicContentManager.INSTANCE.init(context, getUserSessionManager(context));
        return DBDynamicContentManager.INSTANCE;
    }

    /**
     * RealmManager.getInstance receives the dynamic database manager, so each call here runs
     * DBDynamicContentManager.init as well.
     */
    public static IDynamicContentManager getDynamicContentManager(Context context) {
        return RealmManager.getInstance(getUserSessionManager(context),
                getDynamicDatabaseContentManager(context)
        );
    }

    public static IMemberSyncedDataSource getMemberSyncedDataSource(Context context) {
        return MemberSyncedDataSource.Companion.getInstance(
                getDynamicContentManager(context),
                getNetworkManager(context)
        );
    }

    /**
     * Returns a new SynchronizationManager on each call. The flavor flags and the
     * isRootAssociationCallAllowedForContentSync boolean resource are read while building it, so a
     * change to them reaches only managers built afterwards.
     */
    public static ISynchronizationManager getSynchronizationManager(Context context) {
        return new SynchronizationManager(
                context,
                getNetworkManager(context),
                getStaticContentManager(context),
                getDynamicContentManager(context),
                getUserSessionManager(context),
                statsManager(context),
                nomadPlusManager(context),
                getDatabaseContentManager(context),
                SharedPreferencesUtils.getInstance(context),
                FlavorUtils.hasBusinessData(),
                FlavorUtils.isStatsEnabled(),
                FlavorUtils.hasLibraryAffinitaire(),
                FlavorUtils.sendAppsEvents(),
                FlavorUtils.isFavoriteListAvailable(),
                FlavorUtils.isRankingEnabled(context),
                context.getResources().getBoolean(R.bool.isRootAssociationCallAllowedForContentSync)
        );
    }

    public static IStatsManager statsManager(Context context) {
        // Screenshot mode and disabled stats both select MockStatsManager. The check runs on each
        // call, so switching screenshot mode changes what the next call returns, while objects
        // already holding the coaching manager keep it.
        if (DebugModeManager.Companion.getInstance(context).isScreenshotModeEnabled() || !FlavorUtils.isStatsEnabled()) {
            return MockStatsManager.Companion.getInstance(context);
        }
        return CoachingStatsManager.Companion.getInstance(
                context,
                getMemberSyncedDataSource(context),
                contentProgressionManager(context),
                getUserSessionManager(context),
                libraryBookManager(context)
        );
    }

    /**
     * Only the chosen branch runs, so statsManager is resolved only when Play Games is available;
     * otherwise a new DisabledPlayGamesManager is created each call.
     */
    public static IPlayGamesManager playGamesManager(Context context) {
        return PlayGamesManager.isPlayGamesAvailable(context) ?
                PlayGamesManager.getInstance(context, statsManager(context)) :
                new DisabledPlayGamesManager();
    }

    /**
     * Calls loginDatasource, so each account switch manager gets its own new LoginDatasource.
     */
    public static AccountSwitchManager accountSwitchManager(Context context) {
        return new AccountSwitchManager(
                loginDatasource(context),
                getNetworkManager(context),
                getUserSessionManager(context),
                getDynamicContentManager(context),
                SharedPreferencesUtils.getInstance(context)
        );
    }

    public static INomadPlusManager nomadPlusManager(Context context) {
        return NomadPlusSubscriptionManager.Companion.getInstance(
                context,
                getUserSessionManager(context),
                getNetworkManager(context),
                analyticsManager(context)
        );
    }

    /**
     * Pulls in contentDatasource, so the first call here can be the one that builds and caches the
     * content datasource.
     */
    public static LibraryBookManager libraryBookManager(Context context) {
        return LibraryBookManager.Companion.getInstance(
                context,
                SharedPreferencesUtils.getInstance(context),
                contentDatasource(context),
                contentProgressionManager(context),
                getStaticContentManager(context),
                getDynamicContentManager(context),
                getUserSessionManager(context)
        );
    }

    /**
     * Mixes the cached content datasource with the dynamic database manager, so this call also
     * runs DBDynamicContentManager.init.
     */
    public static AppEventsManager appEventsManager(Context context) {
        return AppEventsManager.Companion.getInstance(
                getUserSessionManager(context),
                SharedPreferencesUtils.getInstance(context),
                contentDatasource(context),
                getDynamicDatabaseContentManager(context),
                getNetworkManager(context),
                getDynamicContentManager(context),
                DebugModeManager.Companion.getInstance(context)
        );
    }

    public static IBusinessDatasource businessDataSource(Context context) {
        return BusinessDatasource.Companion.getInstance(
                getStaticContentManager(context),
                getNetworkManager(context),
                getDynamicContentManager(context)
        );
    }
}
