/*
 * Sets up process-wide services when the app process starts, then reacts to foreground changes and
 * bus events. onCreate runs setup in a fixed order: date library, network User-Agent, the Realm
 * database, the default font interceptor, a background task for theme, image loader, web view and
 * locale, then AppsFlyer and Batch. After that it records the launch flag and registers for
 * foreground changes and the EventBus. The foreground and background callbacks share the
 * appEventSessionId field, so each stop-session event carries the id created by the preceding
 * start. Bus handlers pass logout, library book and subscription changes to managers obtained from
 * DatasourceFactory.
 */
package com.jaldevan.balthazar.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.webkit.WebSettings;

import com.appsflyer.AppsFlyerLib;
import com.batch.android.Batch;
import com.batch.android.Config;
import com.jaldevan.balthazar.android.core.analytics.AnalyticsManager;
import com.jaldevan.balthazar.android.core.analytics.BalthazarAppsFlyerConversionListener;
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils;
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent;
import com.jaldevan.balthazar.android.core.events.LogoutEvent;
import com.jaldevan.balthazar.android.library.events.MainLibraryBookChangedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SubmitProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.library.events.UserFreeLibraryBookDeletedEvent;
import com.jaldevan.balthazar.android.core.storage.realm.DatabaseMigration;
import com.jaldevan.balthazar.android.core.gcm.BalthazarBatchService;
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService;
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState;
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager;
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Acts both as the foreground/background listener and as an EventBus subscriber; both
 * registrations happen only at the very end of onCreate, so no callback can arrive before setup
 * has been started.
 */
public class BaseApplication extends Application implements ForegroundLifecycleCallback.Listener {

    /**
     * Set to true near the end of each onCreate through SharedPreferencesUtils, so readers must go
     * through the same preferences file to see it.
     */
    public static final String APPLICATION_HAS_LAUNCHED_ONCE_KEY = "com.jaldevan.balthazar.android.core.application.HasLaunchedOnce";

    /**
     * Static so getApplicationLocale works without a context; it stays null until
     * initApplicationLocale parses a two-part identifier, and it is written from the io thread.
     */
    private static Locale applicationLocale;
    /**
     * Set in onBecameForeground and reused by the stop event in onBecameBackground; it is null if
     * a background callback comes before any foreground one.
     */
    private String appEventSessionId;

    /**
     * Reads a flag from the private DEBUG_PREFS file; a key that was never written counts as
     * false.
     */
    public static boolean isScreenshotMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE);
        return prefs.getBoolean("PREF_SCREENSHOT_MODE_ENABLED", false);
    }

    /**
     * Uses the same DEBUG_PREFS file as isScreenshotMode, with an absent key meaning disabled.
     */
    public static boolean isCheatMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE);
        return prefs.getBoolean("PREF_CHEAT_MODE_ENABLED", false);
    }

    /**
     * Falls back to the device default until the background init has parsed the locale resource,
     * or for good if that resource lacks a language_country pair, so early callers can get a
     * different locale than later ones.
     */
    public static Locale getApplicationLocale() {
        if (applicationLocale == null) {
            return Locale.getDefault();
        }
        return applicationLocale;
    }

    @Override
    public void onCreate() {
        // Must run first so the framework's Application setup is done before any service below
        // uses this context.
        super.onCreate();

        //Init JodaTime
        JodaTimeAndroid.init(this);

        //Init Default User-Agent
        try {
            // Both strings of the returned pair go into the User-Agent; any exception here,
            // including from the network manager, falls through to the fallback below.
            Pair<String, String> webviewInfo = UIUtils.getWebviewInfo(this);
            DatasourceFactory.getNetworkManager(this)
                    .setApplicationIdAndVersion("com.jaldevan.jaldevan", "5.1.1", webviewInfo.first, webviewInfo.second);
        }
        catch (Exception e) {
            Timber.e(e, "Could not init User-Agent with webview info");
            // Retries with "?" in place of the web view values so the User-Agent is still set; if
            // this also fails, the error is only logged and startup goes on.
            try {
                DatasourceFactory.getNetworkManager(this)
                        .setApplicationIdAndVersion("com.jaldevan.jaldevan", "5.1.1", "?", "?");
            }
            catch (Exception e2) {
                Timber.e(e2, "Could not init User-Agent");
            }
        }

        // Runs before anything that may open the default Realm, because it sets the default
        // configuration and forces any migration now.
        initRealmInstance();

        //init fontAvenirRoman
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getString(R.string.fontAvenirRoman))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        //Init async operations
        initAsync();

        //Init AppsFlyer
        initAppsFlyer();

        //init Batch
        initBatch();

        // Written after every init call above has returned, so it reads true on each later start
        // once one onCreate has got this far.
        SharedPreferencesUtils.getSharedPreferences(this).edit().putBoolean(APPLICATION_HAS_LAUNCHED_ONCE_KEY, true).apply();

        // Listen to foreground / background changes
        ForegroundLifecycleCallback.get(this).addListener(this);

        //register to EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on an io thread through doInitAsync, not on the main thread.
     */
    private void initAppTheme() {
        AppThemeManager.INSTANCE.init(getApplicationContext());
    }

    /**
     * Runs doInitAsync on an io thread so onCreate does not wait for it; code running right after
     * onCreate may therefore see the theme, Picasso singleton and locale not yet set.
     */
    private void initAsync() {
        final BaseApplication application = this;
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            application.doInitAsync();

            emitter.onNext(true);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean allInitialized) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Picasso and WebSettings failures are caught and logged so the later steps still run;
     * initAppTheme and initApplicationLocale have no guard.
     */
    private void doInitAsync() {
        //Init AppTheme
        initAppTheme();

        //Init Picasso Instance
        try {
            // Picasso.setSingletonInstance throws if a singleton already exists, for example when
            // Picasso.get() ran first; the catch keeps that from stopping the locale setup.
            Picasso.Builder builder = new Picasso.Builder(this);
            Picasso built = builder.build();
            Picasso.setSingletonInstance(built);
        }
        catch (Exception e) {
            Timber.e(e, "Could not init Picasso Instance");
        }

        try {
            // The result is discarded; the call is made only for its side effects, and any
            // exception it raises is logged.
            WebSettings.getDefaultUserAgent(this);
        }
        catch (Exception e) {
            Timber.e(e, "Could not init WebSettings");
        }

        //Init Application languages
        initApplicationLocale();
    }

    private void initApplicationLocale() {
        String localeIdentifier = getString(R.string.locale_identifier);
        // Splits on underscores: "fr_FR" gives language "fr" and country "FR", while "fr" alone
        // leaves countryCode null so applicationLocale stays unset; tokens after the second are
        // ignored.
        StringTokenizer localeIdentifierTokenizer = new StringTokenizer(localeIdentifier, "_");
        String languageCode = null;
        String countryCode = null;
        if (localeIdentifierTokenizer.hasMoreTokens()) {
            languageCode = localeIdentifierTokenizer.nextToken();
        }
        if (localeIdentifierTokenizer.hasMoreTokens()) {
            countryCode = localeIdentifierTokenizer.nextToken();
        }

        if (languageCode != null && countryCode != null) {
            applicationLocale = new Locale(languageCode, countryCode);
        }
    }

    /**
     * Builds the default configuration with schema version 7 and DatabaseMigration, then opens one
     * instance to force creation or migration. If opening fails, the whole database file is
     * deleted, so local data is lost and Realm creates a fresh file on the next open.
     */
    private void initRealmInstance() {
        Realm.init(this);

        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("balthazar.realm")
                .schemaVersion(7L);
        // The migration gets the user session manager, so it is built here, before any Realm
        // instance is opened.
        builder.migration(new DatabaseMigration(DatasourceFactory.getUserSessionManager(this)));
        RealmConfiguration config = builder.build();
        Realm.setDefaultConfiguration(config);

        // get or create an instance of the schema
        try {
            Realm realm = Realm.getInstance(config);
            // Closed right away, since the open only served to trigger schema creation or
            // migration.
            realm.close();
        }
        catch (Exception e) {
            Timber.e("Error migrating database");
            e.printStackTrace();
            Realm.deleteRealm(config);
        }
    }

    private void initAppsFlyer() {
        // init with the dev key and conversion listener has to come before start.
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_devkey), new BalthazarAppsFlyerConversionListener(this), this);
        AppsFlyerLib.getInstance().start(this);
    }

    private void initBatch() {
        // Batch will not display push notifications on its own, leaving display to the app.
        Batch.Push.setManualDisplay(true);

        final String apiKey = getString(R.string.batch_apikey);
        Config batchConfig = new Config(apiKey);
        Batch.setConfig(batchConfig);

        // Every Batch notification is posted on the "default_channel" channel id.
        Batch.Push.getChannelsManager().setChannelIdOverride("default_channel");

        // Called after setConfig, so Batch is configured when the launch event is recorded.
        BalthazarBatchService.trackAppLaunchedEvent();
    }

    /**************************
     * EventBus methods
     **************************/

    @Subscribe
    public void onSubmitProfilingFormCompleted(SubmitProfilingFormCompletedEvent event) {
        // Only successful submissions change anything: without school contact acceptance a counter
        // is increased; with it, the counters are cleared and the local notifications for the
        // no-acceptance case are deleted.
        if (event.isSuccessful()) {
            CounterManager counterManager = CounterManager.getInstance(this);
            if (!event.isSchoolContactAccepted()) {
                counterManager.profilingRGPDCounterManager().addProfilingSubmittedWithoutSchoolContactAcceptance();
            }
            else {
                counterManager.profilingRGPDCounterManager().clearCountersAfterSchoolContactAccepted();
                LocalNotificationsService localNotificationsService = new LocalNotificationsService(this);
                localNotificationsService.deleteLocalNotificationsWithoutContactAcceptance();
            }
        }
    }

    /**************************
     * ForegroudLifecycle.Listener Interface method
     **************************/

    @Override
    public void onBecameForeground() {
        //Init Local Notifications
        LocalNotificationsService localNotificationsService = new LocalNotificationsService(getApplicationContext());
        localNotificationsService.manageLocalNotifications(false);

        // increaseAppOpened returns the new count, so 1 means the first foreground ever, and
        // first-open analytics fire only then.
        int numberLaunches = SharedPreferencesUtils.getInstance(this).increaseAppOpened();
        if (numberLaunches == 1) {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(getApplicationContext());
            AnalyticsUtils.trackFirstOpen(analyticsManager);
        }

        SharedPreferencesUtils.getInstance(this).increaseAppOpenedSinceFirstQuizFinished() ;

        //NomadPlus statistics
        DatasourceFactory.statsManager(this).onAppForeground();

        //App events tracking
        appEventSessionId = UUID.randomUUID().toString();
        // A fresh UUID per foreground marks the session; the start event carries it so the later
        // stop event can be matched to it.
        AppEventsManager appEventsManager = DatasourceFactory.appEventsManager(this);
        appEventsManager.trackAppEvent(appEventsManager.createAppStartSessionEvent(appEventSessionId));

        FirebaseCrashlyticsTracker.log("-- App became foreground");
    }

    @Override
    public void onBecameBackground() {
        //NomadPlus statistics
        DatasourceFactory.statsManager(this).onAppBackground();

        //App events tracking
        AppEventsManager appEventsManager = DatasourceFactory.appEventsManager(this);
        // Reuses the id from the last foreground, then syncs pending events; sync errors are only
        // logged, so pausing the music and the log line still run.
        appEventsManager.trackAppEvent(appEventsManager.createAppStopSessionEvent(appEventSessionId));
        try {
            appEventsManager.syncPendingAppEventsAsync();
        }
        catch (Exception e) {
            Timber.e("Error sending pending app events");
        }

        //Stop Background music
        MediaPlayerManager mediaPlayerManager = MediaPlayerManager.getInstance(this);
        // Music is paused, not released, when the app leaves the foreground.
        mediaPlayerManager.pauseBackgroundMusic();

        FirebaseCrashlyticsTracker.log("-- App became background");
    }

    /**************************
     * EventBus Interface method
     **************************/

    @Subscribe
    public void onLogout(LogoutEvent logoutEvent) {
        // The theme is reset before the data managers clear the user's state.
        AppThemeManager.INSTANCE.resetUserTheme();

         //Reset user data
        DatasourceFactory.nomadPlusManager(this).onUserLogout();
        DatasourceFactory.libraryBookManager(this).onUserLogout();
    }

    @Subscribe
    public void onMainAppIdChanged(MainLibraryBookChangedEvent event) {
        //Reset medias files if main appId changed
        if (!TextUtils.isEmpty(event.getPreviousAppId())) {
            Timber.i("Main AppId was changed, delete medias files");
            DatasourceFactory.libraryBookManager(this).deleteMediasForLibraryBook(event.getPreviousAppId());
        }
    }

    @Subscribe
    public void onUserFreeLibraryBookDeleted(UserFreeLibraryBookDeletedEvent event) {
        Timber.i("Delete previous free library book");
        DatasourceFactory.libraryBookManager(this).removeOldFreeLibraryBook(event.getFreeLibraryBookId());
    }

    @Subscribe
    public void onLibraryBookBeforeSwitch(LibraryBookBeforeSwitchEvent event) {
        // Both branches first stop current tracking with true; main content restarts general
        // tracking, and any other book starts tracking bound to that book.
        if (DatasourceFactory.libraryBookManager(this).isMainContent(event.getNextBookDisplayed())) {
            //Re-start tracking stats on main content
            DatasourceFactory.statsManager(this).stopTracking(true);
            Timber.d("Changed content to main content, re-start tracking");
            DatasourceFactory.statsManager(this).startTracking();
        }
        else {
            Timber.d("Changed content to other than main content");
            DatasourceFactory.statsManager(this).stopTracking(true);
            DatasourceFactory.statsManager(this).startTrackingForLibraryBook(event.getNextBookDisplayed());
        }
    }

    @Subscribe
    public void onNomadPlusStatusChanged(NomadPlusSubcriptionStatusChangedEvent event) {
        // FALSE revokes access and logs an unsubscribe, UNKNOWN handles an expired date whose
        // profile is not yet refreshed, TRUE logs a subscribe; a null status matches no branch, so
        // nothing happens.
        if (BooleanThreeState.FALSE.equals(event.getSubscribed())) {
            DatasourceFactory.libraryBookManager(this).onNomadPlusAccessExpired();
            BalthazarBatchService.trackNomadPlusUnsubscribeEvent();
        }
        else if (BooleanThreeState.UNKNOWN.equals(event.getSubscribed())) {
            DatasourceFactory.libraryBookManager(this).onNomadPlusAccessExpiredDateButProfileNotRefreshed();
        }
        else if (BooleanThreeState.TRUE.equals(event.getSubscribed())) {
            BalthazarBatchService.trackNomadPlusSubscribeEvent();
        }
    }
}
