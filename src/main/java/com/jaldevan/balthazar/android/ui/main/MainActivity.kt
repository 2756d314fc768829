/*
 * Runs the app's main screen: a bottom tab bar with a content container, driven by a MainPresenter
 * that this activity builds in createPresenter and then serves through the MainMvp.IView
 * callbacks. onCreate picks one of four setup paths from the launch intent (app-share deeplink,
 * other data deeplink, redirect-to-tab extra, or a plain launch). It then reads further extras
 * (exercise id, push-notification payloads, message popin, gift code). Navigation requests are
 * held in pendingNavigationDestination while the activity is stopped and replayed at the next
 * onStart. Deeplinks and exercise redirects that need fresh data wait in fields until
 * setSynchronizationFinishedSuccess runs. The companion builds the starting intents whose extras
 * feed these paths, and the activity also drives an optional in-app update flow through the Play
 * update manager.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ActivityMainBinding
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.AppUpdateActivity
import com.jaldevan.balthazar.android.ui.ads.interstitial.InterstitialVideoActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IMainTabsActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.utils.TipkitXML
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab
import com.jaldevan.balthazar.android.ui.core.views.bottombar.OnTabClickListener
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.dialogs.premiumPack.PremiumPackDialogFragment
import com.jaldevan.balthazar.android.ui.dialogs.premiumPack.PremiumPackDialogViewModel
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.profiling.ForceRefreshProfilingByStepActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro.EditProfilingStepIntroDialogFragment
import com.jaldevan.balthazar.android.ui.main.synchronizationError.SynchronizationErrorMainFragment
import com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent.BookNoContentErrorFragment
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.jaldevan.R as AppR
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.Serializable
import timber.log.Timber

/**
 * Main screen of the app, hosting the bottom tabs navigation.
 *
 * Views :
 * [ActivityMainBinding]
 * Presenter :
 * [MainPresenter]
 * User interface :
 * [MainMvp.IView]
 *
 */
class MainActivity : BaseMvpActivity<MainMvp.IPresenter>(),
    MainMvp.IView, IMainActivity, IMainTabsActivity, ForegroundLifecycleCallback.Listener,
    ColorableContext {

    ///region Variables
    private lateinit var binding: ActivityMainBinding

    /**
     * Deeplink URL to open once synchronization ends; set by checkExtraFromNotification and
     * checkFromDeeplink, then opened and cleared by processPendingDeeplink, so a later value
     * overwrites an earlier one that was not yet opened.
     */
    private var pendingDeeplinkAfterSynchro: String? = null
    /**
     * Exercise id read from EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID in onCreate; it is consumed only
     * inside setSynchronizationFinishedSuccess, and only when the intent carries both tab-redirect
     * extras.
     */
    private var pendingExerciseId: String? = null
    /**
     * Set by setupSearchIcon; while false, onCreateOptionsMenu inflates no menu and
     * onPrepareOptionsMenu hides the search item.
     */
    private var isSearchAllowed = false
    /**
     * Read by onPrepareOptionsMenu: while true the search item is hidden even if search is
     * allowed.
     */
    private var displayUpArrow = false
    /**
     * True from displaySynchronizationDialog until setSynchronizationFinishedSuccess; only that
     * method resets it, so after displaySynchronizationError it stays true and the options menu
     * stays empty.
     */
    private var isSynchronizing = false
    /**
     * Remembers whether the synchronization dialog should be showing, so onResume can show or hide
     * it again after the activity returns to the front.
     */
    private var isSynchroDialogActive = false
    /**
     * True between onResume and onPause; internalReplaceContentFragment clears the fragment back
     * stack only while this is true.
     */
    private var mIsResumed = false
    /**
     * Kept by the lifecycle observer added in onCreate: true from onStart to onStop. While it is
     * false, navigateToDestination stores the destination instead of navigating.
     */
    private var isActivityInForeground = false
    /**
     * Holds at most one deferred destination; a newer request made while stopped replaces an older
     * one, and the onStart observer navigates to it and clears it.
     */
    private var pendingNavigationDestination: NavigableDestination? = null
    /**
     * Once built, the dialog is kept in this field and is never set back to null here, so
     * showRGPDDialog creates and shows it at most once per activity instance.
     */
    private var rgpdDialog: BigDialogFragment? = null
    /**
     * Makes showSignupAndProfilingForm navigate at most once per activity instance, even if the
     * navigation itself was deferred.
     */
    private var mixedFormDisplayed = false


    /**
     * Created lazily by the viewModels delegate through DialogsViewModelsFactory, so it is scoped
     * to this activity and survives configuration changes; createPresenter hands it to the
     * presenter.
     */
    private val viewModelPremiumPack: PremiumPackDialogViewModel by viewModels {
        DialogsViewModelsFactory()
    }

    /// App update
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Launcher for the Play update flow; it is registered in onCreate and must exist before
     * displayAppUpdatePopup runs, since that method passes it to startUpdateFlowForResult.
     */
    private lateinit var registerForActivityResult: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Registered in displayAppUpdatePopup and removed in doInstallAppUpdate or onDestroy. As soon
     * as a flexible download reports DOWNLOADED, it completes the update without any further
     * prompt from this class.
     */
    private val appUpdateListener =
        InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) doInstallAppUpdate()
        }
    /**
     * Null until the Play update-info task succeeds; while it is null,
     * isAppUpdateAvailableInPlayStore returns false and displayAppUpdatePopup does nothing.
     */
    private var appUpdateInfo: AppUpdateInfo? = null

    /**
     * Part of ColorableContext. changeCustomColorCode sets it and resetCustomColor clears it each
     * time a tab root fragment is placed through replaceMenuContentFragment.
     */
    override var customColorCode: String? = null
    ///endregion

    ///region View creation

    override fun createPresenter(): MainMvp.IPresenter {
        // The arguments are positional and must keep the order of MainPresenter's constructor:
        // core services come from getCoreService, optional features from
        // getOptionalFeatureService, and the rest from helpers such as SharedPreferencesUtils and
        // AppServiceProvider.
        return MainPresenter(
            ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION),
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService(FeatureCore.USER_LOGIN),
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS),
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT),
            ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE),
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS),
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS),
            ServiceProvider.getCoreService(FeatureCore.ADS),
            SharedPreferencesUtils.getInstance(applicationContext),
            AppServiceProvider.appMenuBuilder(),
            com.jaldevan.balthazar.android.core.migration.AppUpdateManager(applicationContext, "9.17.0"),
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS),
            AppServiceProvider.counterManager(),
            ServiceProvider.getCoreService(FeatureCore.USER_PROFILING),
            ServiceProvider.getCoreService(FeatureCore.DEVICE_DATA),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.TROPHIES),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.GAMING),
            true,
            TabletUtils.isTablet(this),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY),
            ServiceProvider.getCoreService(FeatureCore.FEEDS),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.FRIENDS),
            viewModelPremiumPack
        )
    }

    /**
     * Returns false only when the launch intent carries AUTO_LOGIN; an intent from
     * getHomeStartingIntentForAutoLogin gives false until autoLog or onAutoLogged removes the
     * extra, after which the result is true.
     */
    override fun isConnectedActivity(): Boolean {
        return intent == null || !intent.hasExtra(AUTO_LOGIN)
    }

    /**
     * The order is: inflate the binding, register lifecycle listeners, configure the bottom bar,
     * run exactly one setupScreen branch, then read the remaining extras, hook live purchases and
     * start the update check. Case 1 sets intent to null, so every later extra check in this
     * method then finds nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Listens for whole-app foreground and background transitions; onDestroy removes the
        // listener again, so the shared callback does not keep a reference to a destroyed
        // activity.
        val foregroundLifecycleCallback = ForegroundLifecycleCallback.get(application)
        foregroundLifecycleCallback.addListener(this)

        // On every start, flushes a destination that navigateToDestination stored while the
        // activity was stopped; onStop marks the activity as covered again.
        this.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                isActivityInForeground = true
                pendingNavigationDestination?.let {
                    Timber.d("MainActivity is in foreground again, can now navigate to $it")
                    navigateTo(this@MainActivity, it)
                    pendingNavigationDestination = null
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                isActivityInForeground = false
            }
        })

        // Example: in one of the three listed flavors, with no webview-URL extra and
        // EXTRA_AFTER_DEEPLINK absent or false, skipAnonymousWebView is true. In any other flavor,
        // or when either extra is present, it is false and the WebView below is constructed.
        val isFlavorWithWebTracking = (FlavorUtils.isAppUnique() || FlavorUtils.isAppFonctionPublique()
                || FlavorUtils.isAppTestsFrancais())
        val skipAnonymousWebView: Boolean = isFlavorWithWebTracking && (intent == null
                || !intent.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"))
                && (intent == null || !intent.getBooleanExtra(EXTRA_AFTER_DEEPLINK, false))

        // The instance is discarded at once and never attached to a view, so only the side effects
        // of constructing a WebView happen here.
        if (!skipAnonymousWebView) { // Create an anonymous WebView (not attached to the visual object)
            WebView(applicationContext)
        }
        // Colors and the tab click listener are set before any setupScreen call below, so tab
        // events raised during setup reach the presenter.
        configureBottomBar()

        // A session-wide flag set by getHomeStartingIntentAsNewNavigation and cleared by
        // displayProfilingSchoolBasket; only the plain-launch branch below passes it on to the
        // presenter.
        val hasOpenProfilingSquareBasketBundle = SharedSessionBundle.openProfilingSchoolBasketAfterProfilingFinished
        var profilingSquareBasketRedirection = false

        //Case: Setup the home page with all data
        val appShareData = intent?.data?.toString()
        // Case 1 matches when the data URI ends with the app-share path. Unlike
        // checkFromAppShareNotification, this branch shows the share dialog with no app event and
        // tracks nothing.
        if (appShareData != null && appShareData.endsWith(getString(AppR.string.app_deeplink_appShare_path))) {
            //Case 1 : display directly sharing popin if this is an app share deeplink
            val appName = packageManager.getApplicationLabel(applicationInfo)
            displayShareDialog(SharingType.APPLICATION, null, null, appName.toString())
            // All four branches pass this same tab-menu literal, so a change to the tabs has to be
            // made in every copy; the first argument is true in both data-deeplink branches and
            // false in the other two.
            presenter?.setupScreen(
                true,
                "[{title=Famille, icon=menu_family, contentType=family}, {title=Accueil, icon=menu_home, contentType=home}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz_childrenContent, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=course&quiz, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=adventure, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=training, includedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=adventure, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=training, excludedAccessTypes=[parent]}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Pour toi, icon=menu_foryou, contentType=forYou, includedAccessTypes=[student]}, {title=Orientation, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]",
                true
            )
            // Clearing the intent stops onResume's checkFromAppShareNotification from showing the
            // share dialog a second time, and makes the extra checks further down in onCreate do
            // nothing.
            intent = null

        } else if (intent != null && intent.data != null) {
            //Case 2 : see if we have a deeplink in the intent to open directly a new page
            presenter?.setupScreen(
                true,
                "[{title=Famille, icon=menu_family, contentType=family}, {title=Accueil, icon=menu_home, contentType=home}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz_childrenContent, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=course&quiz, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=adventure, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=training, includedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=adventure, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=training, excludedAccessTypes=[parent]}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Pour toi, icon=menu_foryou, contentType=forYou, includedAccessTypes=[student]}, {title=Orientation, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]",
                true
            )
            // Runs after setupScreen, so the presenter is configured before a deeplink can force a
            // synchronization through it.
            checkFromDeeplink(intent)

        } else if (intent != null && intent.hasExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE)) {
            //Case 2b : see if we have a deeplink in the intent to open directly a specific tab
            presenter?.setupScreen(
                false,
                "[{title=Famille, icon=menu_family, contentType=family}, {title=Accueil, icon=menu_home, contentType=home}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz_childrenContent, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=course&quiz, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=adventure, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=training, includedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=adventure, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=training, excludedAccessTypes=[parent]}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Pour toi, icon=menu_foryou, contentType=forYou, includedAccessTypes=[student]}, {title=Orientation, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]",
                true
            )
            // A missing extra value yields null here, which selectMainBottomTab passes on as is.
            selectMainBottomTab(intent.getSerializableExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE) as ContentType?,
                intent.getStringExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_ID))

        } else {
            //Case 3 : We do not have any deeplink to process
            // Autologin the user if requested
            if (intent != null && intent.hasExtra(AUTO_LOGIN)) {
                // Removing the extra right after autoLog makes isConnectedActivity return true
                // from now on for this intent.
                presenter?.autoLog()
                intent.removeExtra(AUTO_LOGIN)
            }

            //Open the school basket after the profiling if requested
            if (hasOpenProfilingSquareBasketBundle) {
                // This is the only branch that can request the school basket after profiling;
                // deeplink and tab-redirect launches ignore the session flag.
                profilingSquareBasketRedirection = true
            }

            // The four-argument form of setupScreen carries the school-basket request as its last
            // argument.
            presenter?.setupScreen(
                false,
                "[{title=Famille, icon=menu_family, contentType=family}, {title=Accueil, icon=menu_home, contentType=home}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz_childrenContent, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=course&quiz, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=adventure, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=training, includedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=course&quiz, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=adventure, excludedAccessTypes=[parent]}, {title=R\u00e9visions, icon=menu_course&quiz, contentType=training, excludedAccessTypes=[parent]}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Pour toi, icon=menu_foryou, contentType=forYou, includedAccessTypes=[student]}, {title=Orientation, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]",
                true,
                profilingSquareBasketRedirection
            )
        }

        //Check if we have a deeplink to open the library on a specific content
        checkCategoryIdFromExtra()

        //Check if we have a destination and/or a synchro from the push notification
        checkExtraFromNotification()

        //Check if we have a message to display from deeplink
        checkMessageFromDeeplink()

        //Check if we have a gift code from deeplink
        checkGiftCodeFromDeeplink()

        //Observe live purchases if the purchase is configured for the app
        if (ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS).isPurchaseConfiguredForApp()) {
            // A failure to register the live purchase observer is only logged, and the activity
            // then runs without live purchase callbacks.
            try {
                (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).addLiveObserverForPurchase(this) {
                    // Each live purchase reported while this activity observes is forwarded with
                    // its product vendor id.
                    onPurchased(it)
                }
            } catch (e: Exception) {
                Timber.e("Could not init Fenteno.livePurchase")
            }
        }

        //Check if the home screen has been opened after a completion of the free library picking
        if (intent != null && intent.getBooleanExtra(EXTRA_AFTER_FREE_LIBRARY_SELECTED, false)) {
            // The extra comes from getHomeStartingIntentAsNewNavigationAfterFreeLibraryPicked; in
            // case 1 the intent was already cleared, so this is skipped there.
            presenter?.onFreeLibraryBookDownloaded()
        }

        // Activity Result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in onCreate rather than when the update popup is shown.
        registerForActivityResult = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            if (result.resultCode != RESULT_OK) {
                // A cancelled or failed update flow is only logged; nothing retries it.
                Timber.i("Update flow! Result code: " + result.resultCode)
            }
        }
        // The lookup is asynchronous, so appUpdateInfo may still be null when the presenter first
        // asks whether an update is available.
        fetchAppUpdateInfo()
    }

    /**
     * The presenter is told after the framework's own start work has run.
     */
    override fun onStart() {
        super.onStart()
        presenter?.onActivityStart()
    }

    /**
     * Handles deeplinks that need a visible activity, then tells the presenter, marks the activity
     * resumed and shows or hides the synchronization dialog again to match isSynchroDialogActive.
     */
    override fun onResume() {
        super.onResume()

        // The two checks short-circuit: a handled app-share link skips the school-contact check.
        // Clearing the intent on a match keeps later resumes from handling the same link again.
        if (intent != null && (checkFromAppShareNotification(intent) || checkFromSchoolContactAcceptanceDeeplink(intent))) {
            intent = null
        }
        presenter?.onActivityResumed()
        mIsResumed = true
        // Calls the base implementation, since this class only overrides the display and hide
        // variants, so the dialog's visibility is restored without touching isSynchronizing.
        toggleSynchronizationDialog(isSynchroDialogActive)
    }

    override fun onPause() {
        // Cleared before the framework pause, so fragment replacements during the pause no longer
        // reset the back stack.
        mIsResumed = false
        super.onPause()
    }

    /**
     * Fired by the app-wide callback when the whole app returns from the background, not on every
     * resume of this activity.
     */
    override fun onBecameForeground() {
        presenter?.onActivityResumedFromBackground()
    }

    /**
     * Going to the background needs no handling here.
     */
    override fun onBecameBackground() {
    }

    /**
     * Both listeners are removed before the base teardown, so neither the app-wide callback nor
     * the update manager calls into a destroyed activity.
     */
    override fun onDestroy() {
        ForegroundLifecycleCallback.get(application).removeListener(this)
        appUpdateManager?.unregisterListener(appUpdateListener)
        super.onDestroy()
    }

    /**
     * Only the most recent showcase is tracked; onShowcaseDisplayed replaces it.
     */
    private var showcaseView: com.github.amlcurran.showcaseview.ShowcaseView? = null

    /**
     * An older tab fragment shows a tutorial showcase over this activity: the previous one is hidden
     * so that they never stack.
     */
    fun onShowcaseDisplayed(showcaseView: com.github.amlcurran.showcaseview.ShowcaseView) {
        // A null previous showcase is skipped by the safe call.
        this.showcaseView?.hide()
        this.showcaseView = showcaseView
    }

    /**
     * setIntent comes first so that the checks below, which read the activity's intent, see the
     * new one. Unlike onCreate, this path runs no setupScreen, message-popin or exercise-id check.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        checkFromDeeplink(intent)
        checkExtraFromNotification()
        // The boolean result is ignored here. On a match the activity intent is set to null, so
        // the onResume that follows a new intent finds nothing left to handle.
        checkFromAppShareNotification(intent)
        // On a match this does not clear the intent, so the following onResume runs the same check
        // again; the rgpdDialog guard in showRGPDDialog keeps a second dialog from being created.
        checkFromSchoolContactAcceptanceDeeplink(intent)
        checkGiftCodeFromDeeplink()
    }
    ///endregion

    ///region Options Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Re-run whenever supportInvalidateOptionsMenu is called, as setupSearchIcon and
        // setSynchronizationFinishedSuccess do; during a synchronization the menu stays empty.
        if (!isSynchronizing && isSearchAllowed) {
            menuInflater.inflate(R.menu.menu_main, menu)
        }
        return true
    }

    /**
     * Only the search item is handled here; every other item falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            // Goes through navigateToDestination, so a tap that lands while the activity is
            // stopped is deferred.
            navigateToDestination(NavigableDestination.Search)
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after onCreateOptionsMenu; when the menu was not inflated, findItem returns null and
     * nothing changes.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_search)?.isVisible = isSearchAllowed && !displayUpArrow
        return true
    }
    ///endregion

    ///region Activity navigation

    /**
     * Lets the displayed web view handle the back button first.
     */
    override fun onBackPressed() {
        // The web view gets the first chance at a back press; a false result from its
        // onBackPressed hands the press to the activity's own back handling.
        val webView = findViewById<View>(R.id.content_web_view)
        if (webView is BalthazarWebView) {
            val webViewCanGoBack = webView.onBackPressed()
            if (!webViewCanGoBack) {
                doOnBackPressed()
            }
        } else {
            doOnBackPressed()
        }
    }

    /**
     * Handles the back navigation of the activity.
     */
    private fun doOnBackPressed() {
        // Single entry point for the activity's back handling, used by both branches of
        // onBackPressed.
        handleBack()
    }

    /**
     * Example: on the third tab with an empty back stack, a first press selects tab 0 and a second
     * press finishes the activity; with entries on the stack, each press pops one of them.
     */
    private fun handleBack() {
        try {
            // popBackStackImmediate can throw when the fragment state has already been saved; the
            // catch below logs it and the press is dropped.
            val popped = supportFragmentManager.popBackStackImmediate()
            if (!popped) {
                // Reached only when nothing was popped, so the back press falls back to moving
                // between tabs.
                val currentTab = binding.mainscreenBottombar.getSelectedTabIndex()
                if (currentTab > 0) {
                    binding.mainscreenBottombar.selectTabAtPosition(0)
                } else {
                    finish()
                }
            }
        } catch (e: Exception) {
            Timber.e("Cannot handle back")
        }
    }

    ///endregion

    ///region IMainActivity
    override fun onTabSelectionChanged(bottomTabContentType: ContentType?) {
    }

    /**
     * Places a tab's root fragment: the custom toolbar color is cleared, the back stack is reset
     * only while the activity is resumed, and no back-stack entry is added, so the class-name tag
     * goes unused. Opening the library fragment this way also records an analytics event tagged
     * with the tab as its source.
     */
    override fun replaceMenuContentFragment(fragment: Fragment, menuCategory: Category?) {
        resetCustomColor()
        internalReplaceContentFragment(
            fragment,
            fragment.javaClass.simpleName,
            addToBackStack = false,
            resetBackStack = true
        )
        if (fragment is NomadPlusLibraryFragment) {
            AnalyticsUtils.trackNomadPlusOpen(ServiceProvider.getCoreService(FeatureCore.ANALYTICS), "tab")
        }
    }

    /**
     * Rebuilds the Compose toolbar with a transparent background, the given title and the content
     * type of the tab the presenter reports as selected, then adds the default toolbar extension
     * from the base class.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        val contentType = presenter?.getCategoryTabSelected()?.contentType
        binding.composeViewToolbar.init(Color.Transparent) {
            MainToolbar(
                title = toolbarTitle,
                currentTabType = contentType
            )
        }
        setupDefaultToolbarExtension()
    }

    /**
     * In the isAppUnique flavor search stays off whatever the presenter asks; invalidating the
     * menu makes the change visible at once.
     */
    override fun setupSearchIcon(allowed: Boolean) {
        isSearchAllowed = allowed && !FlavorUtils.isAppUnique()
        supportInvalidateOptionsMenu()
    }

    /**
     * Has an empty body.
     */
    override fun setDisplayUpArrow(displayUpArrow: Boolean) {
        return
    }

    /**
     * Never resets the back stack; the fragment's class simple name becomes the back-stack entry
     * name when addToBackStack is true.
     */
    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean) {
        internalReplaceContentFragment(fragment, fragment.javaClass.simpleName, addToBackStack, false)
    }

    /**
     * Same replacement as the two-argument form, then passes the arrow flag to setDisplayUpArrow.
     */
    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean, displayBackArrow: Boolean) {
        internalReplaceContentFragment(fragment, fragment.javaClass.simpleName, addToBackStack, false)
        setDisplayUpArrow(displayBackArrow)
    }

    /**
     * Like the other overloads, but uses the caller's tag as the back-stack entry name; a null tag
     * is accepted by addToBackStack.
     */
    override fun replaceContentFragment(
        fragment: Fragment,
        fragmentTag: String?,
        addToBackStack: Boolean,
        displayBackArrow: Boolean
    ) {
        internalReplaceContentFragment(fragment, fragmentTag, addToBackStack, false)
        setDisplayUpArrow(displayBackArrow)
    }

    /**
     * Has an empty body.
     */
    override fun displayAppBarLayout(show: Boolean) {
        //do nothing
    }

    /**
     * All content replacement goes through here, into mainscreen_main_content_container. When a
     * reset is asked for while the activity is not resumed, earlier back-stack entries stay in
     * place.
     */
    private fun internalReplaceContentFragment(
        fragment: Fragment,
        fragmentTag: String?,
        addToBackStack: Boolean,
        resetBackStack: Boolean
    ) {
        // Both conditions must hold. Example: a synchronization error placed while paused keeps
        // the old back stack under the error fragment.
        if (resetBackStack && mIsResumed) {
            resetFragmentBackStack()
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainscreen_main_content_container, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * popBackStack with a null name and POP_BACK_STACK_INCLUSIVE removes every entry; it is
     * asynchronous, but the fragment manager runs it before the replace transaction committed
     * after it.
     */
    private fun resetFragmentBackStack(): FragmentManager {
        val fragmentManager = supportFragmentManager
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        return fragmentManager
    }

    ///endregion

    /// region Tabs
    private fun configureBottomBar() {
        // The active color is read from AppThemeManager, so a theme change after this call does
        // not recolor the bar.
        binding.mainscreenBottombar.setActiveColor(AppThemeManager.getMainColor())
        binding.mainscreenBottombar.setInactiveColor(
            ContextCompat.getColor(
                this,
                AppR.color.colorBottomBarInactiveItem
            )
        )
        // Both callbacks pass the tab position and whether a user tap caused it straight to the
        // presenter.
        binding.mainscreenBottombar.setOnTabClickListener(object : OnTabClickListener {
            override fun onTabSelected(position: Int, fromTabClicked: Boolean) {
                handleTabSelected(position, fromTabClicked)
            }

            override fun onTabReSelected(position: Int, fromTabClicked: Boolean) {
                handleTabReselected(position, fromTabClicked)
            }
        })
    }

    /**
     * Example: one tab hides the bar and removes the container's bottom padding; two or more tabs
     * show it and apply the paddingBottom dimension so content is not hidden under the bar. Each
     * call also schedules a deferred-deeplink check.
     */
    override fun setTabItems(vararg bottomBarTabs: BottomBarTab) {
        binding.mainscreenBottombar.setTabs(*bottomBarTabs)
        if (bottomBarTabs.size < 2) {
            binding.mainscreenBottombar.visibility = View.GONE
            binding.mainscreenMainContentContainer.setPadding(0, 0, 0, 0)
        } else {
            binding.mainscreenBottombar.visibility = View.VISIBLE
            val pixelSize = resources.getDimensionPixelSize(R.dimen.mainscreen_main_content_container_paddingBottom)
            binding.mainscreenMainContentContainer.setPadding(0, 0, 0, pixelSize)
        }
        checkDeeplinkDeferred()
    }

    /**
     * The tab is found by its title, so the presenter must pass the same title used when the tab
     * was created.
     */
    override fun toggleTabBadgeVisiblity(title: String?, show: Boolean) {
        binding.mainscreenBottombar.toggleBadgeForTab(title, show)
    }

    /**
     * Selects with the bar's default behavior; displayTabAsSelected passes false as the second
     * argument instead.
     */
    override fun selectBottomTab(bottomTabIndex: Int) {
        binding.mainscreenBottombar.selectTabAtPosition(bottomTabIndex)
    }

    /**
     * Only the position is known here; the presenter maps it to a category.
     */
    private fun handleTabSelected(position: Int, fromTabClicked: Boolean) {
        presenter?.onTabSelected(position, fromTabClicked)
    }

    /**
     * A tap on the tab that is already selected is forwarded separately from a new selection.
     */
    private fun handleTabReselected(position: Int, fromTabClicked: Boolean) {
        presenter?.onTabReSelected(position, fromTabClicked)
    }

    /**
     * Selects the bottom tab matching [categoryToSelect].
     */
    fun selectMainBottomTab(categoryToSelect: Category) {
        // The presenter chooses the tab first, then onTabSelectionChanged receives the category's
        // content type.
        presenter?.selectMainBottomTab(categoryToSelect)
        onTabSelectionChanged(categoryToSelect.contentType)
    }

    @JvmOverloads
    fun selectMainBottomTab(bottomTabContentType: ContentType?, selectedContentId: String? = null) {
        presenter?.selectMainBottomTab(bottomTabContentType, selectedContentId)
        // A null content type is passed on as is, since the callee accepts null.
        onTabSelectionChanged(bottomTabContentType)
    }

    /**
     * Delegated, since the presenter knows which tab is the second content tab.
     */
    fun selectSecondContentBottomTab() {
        presenter?.selectSecondContentBottomTab()
    }

    /**
     * Delegated, since the presenter knows which tab is the first content tab.
     */
    fun selectFirstContentBottomTab() {
        presenter?.selectFirstContentBottomTab()
    }

    /**
     * Moves the highlight to the given position with false as the bar's second argument, the same
     * call used to restore the previous tab in displayPurchasePageForTabNomadPlus.
     */
    override fun displayTabAsSelected(position: Int) {
        binding.mainscreenBottombar.selectTabAtPosition(position, false)
    }

    /// endregion

    ///region Synchronization

    override fun displaySynchronizationDialog() {
        // Any dialog over the activity is closed before the synchronization dialog opens, and both
        // flags are set first so the options menu and onResume see the synchronization state.
        isSynchronizing = true
        forceCloseDialogOverActivity()
        isSynchroDialogActive = true
        super.toggleSynchronizationDialog(true)
    }

    /**
     * Hides the dialog but leaves isSynchronizing untouched; only a successful finish resets that
     * flag.
     */
    override fun hideSynchronizationDialog() {
        isSynchroDialogActive = false
        super.toggleSynchronizationDialog(false)
    }

    /**
     * The percentage is passed to the base dialog as given, without clamping.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        super.displaySynchronizationDialogProgress(progressPercentage)
    }

    /**
     * The error fragment becomes the tab's root content, so the back stack is reset while resumed.
     * The dialog flag is cleared, so onResume hides the dialog again.
     */
    override fun displaySynchronizationError(error: Error?) {
        isSynchroDialogActive = false
        val synchronizationErrorMainFragment =
            SynchronizationErrorMainFragment.newInstance(ErrorUtils.getErrorMessage(this, error))
        replaceMenuContentFragment(synchronizationErrorMainFragment, null)
    }

    /**
     * Clears both flags and rebuilds the menu, then opens the pending deeplink before any tab
     * redirect. runOnUiThread runs the block at once on the main thread and posts it from any
     * other thread.
     */
    override fun setSynchronizationFinishedSuccess() {
        isSynchronizing = false
        isSynchroDialogActive = false
        supportInvalidateOptionsMenu()
        processPendingDeeplink()

        // Redirect to the requested tab once the synchronization is finished
        runOnUiThread {
            // Both keys are required. Example: getHomeStartingIntentAsNewNavigationToTab always
            // stores both keys, even with a null id, because putExtra records the key, so it
            // qualifies. getHomeStartingIntentToTabAsNewNavigation stores only the type and never
            // reaches processPendingExercise.
            if (intent != null && intent.hasExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_ID)) {
                if (intent != null && intent.hasExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE)) {
                    selectMainBottomTab(
                        intent.getSerializableExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE) as ContentType?,
                        intent.getStringExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_ID)
                    )
                    processPendingExercise()
                }
            }
        }
    }

    /**
     * Retry requests from the synchronization error screen are passed straight to the presenter.
     */
    override fun retrySynchronization() {
        presenter?.retrySynchronization()
    }

    /**
     * Forwarded so the presenter handles the session side of logging out.
     */
    override fun onLogoutButtonClicked() {
        presenter?.onLogoutButtonClicked()
    }

    /**
     * Shows fixed title and message texts. The positive button retries the synchronization and the
     * negative button does nothing more; show can throw once the state has been saved, so a
     * failure is only logged.
     */
    override fun displayForcedSynchroError(error: Error?) {
        val errorDialog = BigDialogFragment.newInstance(
            getString(AppR.string.common_errorView_title_text),
            getString(AppR.string.synchronizationScreen_error_text),
            getString(AppR.string.common_alert_retryButton_text),
            getString(AppR.string.common_alert_cancelButton_text),
            AppR.layout.dialog_simple
        )
        errorDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter?.retrySynchronization()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
        })
        try {
            errorDialog.show(supportFragmentManager, "dialog-error")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    ///endregion

    /// region Purchase shared with user

    private fun onPurchased(productVendorId: String?) {
        // The vendor id, possibly null, goes on unchanged to onPurchaseReady of the purchase
        // manager.
        Timber.i("User live purchased from MainActivity : $productVendorId")
        (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).onPurchaseReady(productVendorId)
    }

    /**
     * Uses the layout with a support button. The listener object is built with the failed event,
     * so it has the purchase context when a button is pressed.
     */
    override fun displayNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent?) {
        val errorDialog = BigDialogFragment.newInstance(
            getString(AppR.string.common_errorView_title_text),
            getString(AppR.string.nomadplus_store_error_message_text),
            getString(AppR.string.common_alert_retryButton_text),
            getString(AppR.string.common_alert_cancelButton_text),
            AppR.layout.dialog_with_support_button
        )
        errorDialog.setListener(NomadPlusAfterPurchaseErrorListener(event))
        try {
            errorDialog.show(supportFragmentManager, "dialog-error")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    /**
     * With a null placement the paywall gets a null source too; any exception while navigating is
     * only logged.
     */
    override fun launchNomadPlusSubscriptionPage(placement: PurchasePlacement?) {
        try {
            navigateToDestination(
                NavigableDestination.NomadPlusPaywallForPlacement(
                    placement = placement,
                    source = placement?.analyticsSource
                )
            )
        } catch (e: Exception) {
            Timber.e("Error displaying Fenteno paywall")
        }
    }

    /**
     * The Nomad+ tab is not kept selected: the highlight goes back to the previous tab first, then
     * the paywall opens with no product.
     */
    override fun displayPurchasePageForTabNomadPlus(previousTabSelectedPosition: Int) {
        //restore previous tab selection
        binding.mainscreenBottombar.selectTabAtPosition(previousTabSelectedPosition, false)
        navigateToDestination(NavigableDestination.NomadPlusPaywallForProduct(null))
    }

    ///endregion

    override fun onAutoLogged() {
        // Removing the extra makes isConnectedActivity return true for the rest of this activity's
        // life.
        intent?.removeExtra(AUTO_LOGIN)
    }

    ///region Extras & notifications

    private fun checkCategoryIdFromExtra() {
        // Only stores the id; the redirect waits for setSynchronizationFinishedSuccess and the
        // tab-redirect extras.
        if (intent != null && intent.hasExtra(EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID)) {
            pendingExerciseId = intent.getStringExtra(EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID)
        }
    }

    /**
     * Check if a targeted destination, a deeplink to open after the forced synchro,
     * or a deeplink to open directly in a webview,
     * or must be force synced for a specific content is provided in the intent
     */
    private fun checkExtraFromNotification() {
        // The deeplink extra is removed once read, so a later check does not store it again. The
        // forced synchronization runs only when checkParamRefreshAllBatchDeeplink returns null and
        // EXTRA_PUSH_FORCE_SYNCHRO is present; the force-synchro extras themselves are not
        // removed.
        if (intent != null && intent.hasExtra("EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO")) {
            pendingDeeplinkAfterSynchro = intent?.getStringExtra("EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO")
            intent?.removeExtra("EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO")
            val deepLinkToRefresh = DeeplinkUtils.checkParamRefreshAllBatchDeeplink(pendingDeeplinkAfterSynchro)
            if (deepLinkToRefresh == null) {
                Timber.i("Force payload synchronization now before redirecting to deeplinked page :%s", pendingDeeplinkAfterSynchro)
                if (intent != null && intent.hasExtra("EXTRA_PUSH_FORCE_SYNCHRO")) {
                    presenter?.let {
                        val forceSynchroType = intent?.getStringExtra("EXTRA_PUSH_FORCE_SYNCHRO")
                        it.forceForegroundSynchronizationForContentId(
                            forceSynchroType,
                            intent?.getStringExtra("EXTRA_PUSH_NOTIFICATION_SYNC_CONTENT_ID")
                        )
                    }
                }
            }
        }

        //Check if there is a deeplink to open in a webview
        if (intent != null && intent.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")) {
            // The URL opens in WebviewDialogActivity on top of this screen, and the extra is
            // removed so a repeated check does not open it twice.
            WebviewDialogActivity.start(this, intent?.getStringExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"))
            intent?.removeExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")
        }
    }

    /**
     * Check if a message to display is provided in the intent
     */
    private fun checkMessageFromDeeplink() {
        // Nothing is shown while a "dialog-over-activity" fragment exists. A null or empty message
        // shows nothing and leaves the extra in place; only a shown message removes it.
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE_POPIN)
            && supportFragmentManager.findFragmentByTag("dialog-over-activity") == null) {
            val message = intent?.getStringExtra(EXTRA_MESSAGE_POPIN)
            if (message?.isNotEmpty() == true) {
                val popin: SimpleDialogFragment = SimpleDialogFragment.newInstance(message)
                popin.show(supportFragmentManager, "dialog-after-deeplink")
                intent?.removeExtra(EXTRA_MESSAGE_POPIN)
            }
        }
    }

    /**
     * An empty or null code is ignored; the extra is not removed, so this check sees the same code
     * again for as long as this intent is current.
     */
    private fun checkGiftCodeFromDeeplink() {
        if (intent != null && intent.hasExtra(EXTRA_GIFT_CODE)) {
            val giftCode = intent?.getStringExtra(EXTRA_GIFT_CODE)
            if (giftCode?.isNotEmpty() == true) {
                presenter?.processGiftCodeFromDeeplink(giftCode)
            }
        }
    }

    /**
     * Called when the synchronization is finished to process a redirection to a deeplinked page
     */
    override fun processPendingDeeplink() {
        // The URL intent is started once: the field is cleared even when startActivity throws, for
        // example when no app can open the link.
        if (!TextUtils.isEmpty(pendingDeeplinkAfterSynchro)) {
            val deeplinkIntent = IntentUtils.createUrlIntent(pendingDeeplinkAfterSynchro)
            try {
                startActivity(deeplinkIntent)
            } catch (e: Exception) {
                Timber.e("Could not open deeplink")
            }
            pendingDeeplinkAfterSynchro = null
        }
    }

    /**
     * Called when the synchronization is finished to redirect to the pending exercise
     */
    private fun processPendingExercise() {
        // The id is cleared after the presenter gets it, so a second successful synchronization
        // does not redirect again.
        if (!TextUtils.isEmpty(pendingExerciseId)) {
            presenter?.redirectToExercise(pendingExerciseId)
            pendingExerciseId = null
        }
    }

    /**
     * Launch action for [destination] depending on activity lifecycleState
     */
    override fun navigateToDestination(destination: NavigableDestination?) {
        // A null destination is ignored. Example: two requests made while the activity is stopped
        // keep only the second, which is opened at the next onStart.
        if (destination != null) {
            if (isActivityInForeground) {
                navigateTo(this, destination)
            } else {
                Timber.w("CANNOT navigate to $destination now because MainActivity is covered")
                pendingNavigationDestination = destination
            }
        }
    }

    /**
     * When the push-notification feature is absent, the optional service is null and no permission
     * request is made.
     */
    private fun requestPushNotificationPermission() {
        ServiceProvider.getOptionalFeatureService<PushNotificationService>(FeatureOptional.PUSH_NOTIFICATIONS)?.requestNotificationPermission(
            this
        )
    }

    ///endregion

    /// region Deeplinks
    private fun checkDeeplinkDeferred() {
        // check deferred deeplink if MainActivity is not opened from a deeplink
        if (intent != null && intent.data == null) {
            // Runs only for launches without a data URI. The no-argument Handler uses the current
            // thread's looper, here the main thread, and the check is posted with a 1000 ms delay.
            try {
                Handler().postDelayed(Runnable { DeeplinkUtils.consumePendingDeeplinkDiffered(this) }, 1000)
            } catch (e: Exception) {
                Timber.e("Error checking deferred deeplink")
            }

        }
    }

    /**
     * The helper returns a pair: the first value picks the synchronization type and the second is
     * the deeplink to open afterwards. Example: "MyFuture" (case ignored) gives
     * SYNCHRO_TYPE_BUSINESS, "edito" gives SYNCHRO_TYPE_EDITO, and any other value gives
     * SYNCHRO_TYPE_ALL. Without a pair, the helper processes the link itself, and a pending link
     * containing the myfuturebox segment triggers a business synchronization first.
     */
    private fun checkFromDeeplink(deeplinkIntent: Intent) {
        val deeplinkPathBySkipSpecificBatchDeeplink = DeeplinkUtils.checkParamRefreshAll(deeplinkIntent)
        if (deeplinkPathBySkipSpecificBatchDeeplink != null) {
            val deeplinkToStartAfterSynchro = deeplinkPathBySkipSpecificBatchDeeplink.second
            var synchroTypeToProcess = SynchronizationType.SYNCHRO_TYPE_ALL
            if ("myfuture".equals(deeplinkPathBySkipSpecificBatchDeeplink.first, ignoreCase = true)) {
                synchroTypeToProcess = SynchronizationType.SYNCHRO_TYPE_BUSINESS
            } else if ("edito".equals(deeplinkPathBySkipSpecificBatchDeeplink.first, ignoreCase = true)) {
                synchroTypeToProcess = SynchronizationType.SYNCHRO_TYPE_EDITO
            }
            Timber.d("Force refresh from deeplink of type = " + synchroTypeToProcess.value)
            pendingDeeplinkAfterSynchro = deeplinkToStartAfterSynchro
            presenter?.forceForegroundSynchronizationForDeeplink(synchroTypeToProcess.value)
        } else {
            DeeplinkUtils.processDeeplinkForActivity(deeplinkIntent, this) { pendingDeeplink ->
                if (pendingDeeplink.contains(getString(AppR.string.app_deeplink_myfuturebox_path_segment))) {
                    pendingDeeplinkAfterSynchro = pendingDeeplink
                    presenter?.forceForegroundSynchronizationForDeeplink(SynchronizationType.SYNCHRO_TYPE_BUSINESS.value)
                }
            }
        }
    }

    /**
     * Builds a share app event, shows the dialog with its completed form, clears the activity's
     * own intent rather than the parameter, then tracks the event; true tells the caller the link
     * was handled.
     */
    private fun checkFromAppShareNotification(deeplinkIntent: Intent?): Boolean {
        val appShareData = deeplinkIntent?.data?.toString()
        if (appShareData != null && appShareData.endsWith(getString(AppR.string.app_deeplink_appShare_path))) {
            val appName = packageManager.getApplicationLabel(applicationInfo)
            val appEventsService = ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS)
            val appEvent = appEventsService.createShareAppEvent(null, SharingType.APPLICATION, null, null)
            displayShareDialog(SharingType.APPLICATION, null, appEventsService.getCompletedShareAppEvent(appEvent), appName.toString())
            intent = null
            appEventsService.trackAppEvent(appEvent)
            return true
        }
        return false
    }

    /**
     * Returns true only when the URI ends with the school-contact path and the presenter reports
     * that the user refused contact; a null presenter yields false.
     */
    private fun checkFromSchoolContactAcceptanceDeeplink(deeplinkIntent: Intent?): Boolean {
        val contactAcceptanceData = deeplinkIntent?.data?.toString()
        if (contactAcceptanceData != null && contactAcceptanceData.endsWith(getString(AppR.string.app_deeplink_schoolContactAcceptance_path))) {
            if (presenter?.isSchoolContactAcceptanceRefusedByUser() == true) {
                showRGPDDialog()
                return true
            }
        }
        return false
    }

    /// endregion

    ///region BottomTabBar
    override fun refreshFeedBadge(feedEnabled: Boolean, unreadCount: Int) {
        // If the group is missing from the layout, nothing happens. The click listener is set
        // again on every call. A count of 0 or less makes the number INVISIBLE, which keeps its
        // space, and leaves the old text unchanged; for example, 3 shows "3".
        val notificationCenterGroup = findViewById<View>(R.id.group_notification_center)
        notificationCenterGroup?.let {
            notificationCenterGroup.visibility = if (feedEnabled) View.VISIBLE else View.GONE

            notificationCenterGroup.setOnClickListener {
                navigateToDestination(NavigableDestination.FeedCenter())
            }

            //notification center value
            val textViewUnreadCount = notificationCenterGroup.findViewById<TextView>(R.id.txt_notification_center_value)
            if (textViewUnreadCount != null) {
                val isVisible = unreadCount > 0
                textViewUnreadCount.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE

                if (isVisible) {
                    textViewUnreadCount.text = unreadCount.toString()
                }
            }
        }
    }

    /**
     * Makes the gaming header visible and fills in the streak and level. Both the streak group and
     * its text open the streak details, while the level group opens the gaming room. Each call
     * adds both tipkit entries to TipkitManager's queue again.
     */
    override fun refreshGamingInfo(streak: Int, level: Int, showGamingRoomBadge: Boolean) {
        val gamingHeaderGroup = findViewById<View>(R.id.view_toolbar_with_gaming)
        gamingHeaderGroup?.visibility = View.VISIBLE

        //streak
        val streakLayout = findViewById<View>(R.id.group_streak)
        streakLayout?.setOnClickListener {
            navigateToDestination(NavigableDestination.GamingStreakDetails)
        }

        val streakValueTextView = findViewById<TextView>(R.id.txt_streak_value)
        if (streakValueTextView != null) {
            streakValueTextView.text = streak.toString()
            streakValueTextView.setOnClickListener {
                navigateToDestination(NavigableDestination.GamingStreakDetails)
            }
        }

        //Level
        val levelValueTextView = findViewById<TextView>(R.id.txt_level_value)
        if (levelValueTextView != null) {
            levelValueTextView.text = level.toString()
        }
        val levelLayout = findViewById<View>(R.id.group_level)
        levelLayout?.setOnClickListener {
            navigateToDestination(NavigableDestination.GamingRoom())
        }
        val badge = findViewById<View>(R.id.ic_gaming_room_badge)
        badge?.visibility = if (!showGamingRoomBadge) View.GONE else View.VISIBLE

        //Tipkit Gaming Room
        TipkitManager.addTipkitXMLToQueue(
            TipkitXML(
                TipkitID.TIP_GAMING_ROOM,
                this.findViewById(R.id.txt_level_value),
                getLabel(this, AppR.string.tip_home_gamingRoom_title),
                getLabel(this, AppR.string.tip_home_gamingRoom_description),
                R.drawable.ic_tipkit_gaming_xp
            )
        )

        //Tipkit Gaming Streak
        TipkitManager.addTipkitXMLToQueue(
            TipkitXML(
                TipkitID.TIP_GAMING_STREAK,
                this.findViewById(R.id.txt_streak_value),
                getLabel(this, AppR.string.tip_home_gamingStreak_title),
                getLabel(this, AppR.string.tip_home_gamingStreak_description),
                R.drawable.ic_tipkit_gaming_streak
            )
        )
    }

    /**
     * The friend id comes from the shared session and is not cleared here, so every call shows the
     * invitation confirmation while it is set; otherwise the friends home dialog opens.
     */
    override fun displayFriendsDialog() {
        val signedUpInvitationFromFriendId =  SharedSessionBundle.signedUpFromInvitationFromFriendId
        if (signedUpInvitationFromFriendId != null) {
            navigateToDestination(NavigableDestination.FriendInvitationConfirmDialog(signedUpInvitationFromFriendId))
        } else {
            navigateToDestination(NavigableDestination.FriendsHomeDialog)
        }
    }
    ///endregion

    override fun launchProfilingScreenOnEmptyAppContent() {
        // This activity is finished before the login screen starts, so Back cannot return to an
        // empty main screen.
        this.finish()
        this.startActivity(LoginActivity.getEditProfilingStartingIntent(this))
    }

    /**
     * Only a short toast is shown; the current content stays as it is.
     */
    override fun showLibraryBookNoContentError() {
        Toast.makeText(
            this,
            getString(AppR.string.common_errorView_noContentError_title),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The dialog is shown through the base class's showDialogFragment under the tag "packRentree".
     */
    override fun displayPackBackToSchoolDialog() {
        showDialogFragment(PremiumPackDialogFragment.newInstance(), "packRentree")
    }

    /**
     * Shown under the "dialog-over-activity" tag that checkMessageFromDeeplink,
     * displayRefreshProfilingDialog and displayActionRequestDialog check before showing their own
     * UI. The positive button dismisses the dialog and records acceptance, and the negative one
     * triggers nothing here.
     */
    override fun showRGPDDialog() {
        if (null == rgpdDialog) {
            //RGPD CASE
            try {
                rgpdDialog = BigDialogFragment.newInstance(
                    getString(AppR.string.rgpdHomeDialog_title_text),
                    getString(AppR.string.rgpdHomeDialog_message2_text),
                    getString(AppR.string.rgpdHomeDialog_ok_button_text),
                    getString(AppR.string.rgpdProfilingDialog_cancel_button_text),
                    AppR.layout.dialog_rgpd
                )

                rgpdDialog?.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        rgpdDialog?.dismissAllowingStateLoss()
                        presenter?.acceptSchoolContact()
                    }

                    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        //Nothing to do
                    }
                })
                rgpdDialog?.show(supportFragmentManager, "dialog-over-activity")
            } catch (e: java.lang.Exception) {
                Timber.e("Could not show RGPD Dialog")
            }
        }
    }

    /**
     * Starts the interstitial video screen with an intent built from this context alone.
     */
    override fun displayInterstitialVideo(introVideoFilename: String?) {
        this.startActivity(InterstitialVideoActivity.getInterstitialIntroVideoStartingIntent(this))
    }

    /**
     * The flag is set right after the request, even if the navigation was only stored for the next
     * onStart.
     */
    override fun showSignupAndProfilingForm() {
        if (!mixedFormDisplayed) {
            navigateToDestination(NavigableDestination.ExternalAppForm)
            mixedFormDisplayed = true
        }
    }

    /**
     * The title given here becomes the title of the MyAccount destination.
     */
    override fun openSecondaryMenuPage(title: String?) {
        navigateToDestination(NavigableDestination.MyAccount(title))
    }

    /**
     * Unlike launchForceRefreshProfilingAll, this finishes the main screen before starting the
     * profiling refresh.
     */
    override fun launchForceRefreshProfilingAfter409() {
        finish()
        startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(this))
    }

    /**
     * The data URI and all extras of the current intent are copied onto the update page's intent.
     * This activity is not finished, and a failure to start is only logged.
     */
    override fun launchAppUpdatePage() {
        try {
            val appDataUpdateIntent = AppUpdateActivity.getStartingIntent(this)
            if (intent != null) {
                appDataUpdateIntent.data = intent.data
                if (intent.extras != null) {
                    appDataUpdateIntent.putExtras(intent.extras!!)
                }
            }
            startActivity(appDataUpdateIntent)
        } catch (e: Exception) {
            Timber.e("Could not launch App Data Update page")
        }
    }

    /**
     * Example: with a retry callback the buttons read RETRY and CLOSE, in upper case, and each
     * button dismisses the dialog, the positive one then calling the callback. Without a callback
     * the positive button reads OK and no listener is set, so the buttons keep BigDialogFragment's
     * own behavior.
     */
    override fun displayErrorDialog(error: Error?, onRetryButtonClicked: (() -> Unit)?) {
        try {
            //Format the message
            val errorDialog = BigDialogFragment.newInstance(
                getLabel(this, AppR.string.common_errorView_title_text),
                ErrorUtils.getErrorMessage(this, error),
                if (onRetryButtonClicked != null)
                    getLabel(this, AppR.string.common_alert_retryButton_text).uppercase()
                else
                    getLabel(this, AppR.string.common_alert_OkButton_text).uppercase(),
                getLabel(this, AppR.string.common_alert_closeButton_text).uppercase()
            )

            //Retry listener if provided
            if (onRetryButtonClicked != null) {
                errorDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        errorDialog.dismissAllowingStateLoss()
                        onRetryButtonClicked()
                    }

                    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        errorDialog.dismissAllowingStateLoss()
                    }
                })
            }

            errorDialog.show(supportFragmentManager, "dialog-error")
        } catch (e: java.lang.Exception) {
            Timber.e("Could not display the Error Dialog")
        }
    }

    /**
     * Skipped while finishing. A video ad navigates at once; any other ad, a null one included,
     * first gets its image URL. Picasso fetch loads the image into its cache and navigates only on
     * success, and an empty URL shows nothing.
     */
    override fun displayInterstitial(customTemplateAd: INomadAd?) {
        if (isFinishing) {
            return
        }

        //Display the interstitial depending on its format
        val downloadUrl: String?
        if (customTemplateAd != null && customTemplateAd.hasVideoContent()) {
            navigateToDestination(NavigableDestination.AdInterstitial)
        } else {
            downloadUrl = AdsService.getDownloadUrlForInterstitialAd(this, customTemplateAd)
            if (!TextUtils.isEmpty(downloadUrl)) {
                try {
                    Picasso.get().load(downloadUrl).fetch(object : Callback {
                        override fun onSuccess() {
                            navigateToDestination(NavigableDestination.AdInterstitial)
                        }

                        override fun onError(e: Exception) {
                            Timber.e("Could not preload intertitial image")
                        }
                    })
                } catch (e: Exception) {
                    Timber.e("Could not load image")
                }
            }
        }
    }

    /**
     * Routed through navigateToDestination, so it is deferred while the activity is stopped.
     */
    override fun displaySchoolBasket() {
        navigateToDestination(NavigableDestination.SchoolBasket())
    }

    /**
     * Asks the presenter to load an interstitial asynchronously; the false flag is passed through
     * as is.
     */
    fun loadInterstitial() {
        presenter?.loadInterstitialAdAsync(false)
    }

    ///region Free library book selection
    override fun displayFreeLibraryBookPicker() {
        // The user theme is set before navigating, and this activity finishes right after the
        // request.
        AppThemeManager.initUserTheme()
        navigateToDestination(NavigableDestination.FreeLibrary(LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER))
        this.finish()
    }
    ///endregion

    ///region Empty screen

    override fun displayErrorViewOnEmptyAppContent(withRefreshProfiling: Boolean) {
        // The error fragment becomes the tab root, so it replaces the current content and, while
        // resumed, clears the back stack.
        replaceMenuContentFragment(
            BookNoContentErrorFragment.newInstance(withRefreshProfiling),
            null
        )
    }

    /**
     * Skipped while any fragment holds the "dialog-over-activity" tag; if the dialog cannot be
     * shown, the failure is only logged.
     */
    override fun displayRefreshProfilingDialog() {
        if(supportFragmentManager.findFragmentByTag("dialog-over-activity") == null) {
            try {
                EditProfilingStepIntroDialogFragment().show(supportFragmentManager, "dialog-over-activity")
            } catch (e: java.lang.Exception) {
                Timber.e("Could not display refreshProfiling dialog")
            }
        }
    }

    ///endregion

    ///region Profiling & sharing
    override fun launchForceRefreshProfilingAll(dismissable: Boolean) {
        // Opens the full profiling refresh on top; this activity stays alive underneath.
        startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(this))
    }

    /**
     * The step name and dismissable flag are both handed to the by-step profiling screen.
     */
    override fun launchForceRefreshProfilingStep(
        stepName: String,
        dismissable: Boolean,
    ) {
        startActivity(ForceRefreshProfilingByStepActivity.getStartingIntent(this, stepName, dismissable))
    }

    /**
     * Same sequence as checkFromAppShareNotification, without touching the intent: build the
     * event, show the dialog with its completed form, then track it.
     */
    override fun displayShareApplicationDialog() {
        val appName = packageManager.getApplicationLabel(applicationInfo)
        val appEventsService = ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS)
        val appEvent = appEventsService.createShareAppEvent(null, SharingType.APPLICATION, null, null)
        displayShareDialog(SharingType.APPLICATION,
            null, appEventsService.getCompletedShareAppEvent(appEvent), appName.toString())
        appEventsService.trackAppEvent(appEvent)
    }

    /**
     * The destination is always requested; the dialog itself decides whether it is needed.
     */
    override fun displayFamilyJoinedDialogIfNecessary() {
        navigateToDestination(NavigableDestination.FamilyJoinedDialog)
    }

    /**
     * Skipped while a "dialog-over-activity" fragment, such as the RGPD dialog, is showing.
     */
    override fun displayActionRequestDialog() {
        if (supportFragmentManager.findFragmentByTag("dialog-over-activity") == null) {
            navigateToDestination(NavigableDestination.ActionRequestDialog)
        }
    }

    /**
     * The session flag is cleared before navigating, so later launches do not open the school
     * basket again.
     */
    override fun displayProfilingSchoolBasket() {
        SharedSessionBundle.openProfilingSchoolBasketAfterProfilingFinished = false
        navigateToDestination(NavigableDestination.ProfilingSchoolBasket)
    }

    ///endregion

    override fun getAppContext(): Context {
        // The application context is returned, so callers cannot keep this activity alive through
        // it.
        return applicationContext
    }

    /**
     * Asks ConnectivityUtils whether the device is online each time it is called.
     */
    override fun isDeviceOnline(): Boolean {
        return ConnectivityUtils.isOnline(this)
    }

     ///region CustomColor
     private fun resetCustomColor() {
         // Clears the code first, then repaints the toolbar and status bar with it cleared.
         customColorCode = null
         refreshToolbarColor()
    }

     /**
      * Passes this activity and the app_bar_layout view to refreshToolbarAndStatusBarColor.
      */
     fun refreshToolbarColor() {
         refreshToolbarAndStatusBarColor(this, findViewById(R.id.app_bar_layout))
     }

     /**
      * Only stores the code; the toolbar does not change until refreshToolbarColor is called.
      */
     override fun changeCustomColorCode(colorCode: String) {
         customColorCode = colorCode
     }
    ///endregion

    // Fetches the app update info from the Play Store.
    private fun fetchAppUpdateInfo() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // The info arrives asynchronously; with no failure listener, a failed lookup leaves
        // appUpdateInfo null.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info ->
            appUpdateInfo = info
        }
    }

    /**
     * True only when an update is available and the flexible type is allowed; an available update
     * that allows only the immediate type gives false.
     */
    override fun isAppUpdateAvailableInPlayStore(): Boolean {
        return (appUpdateInfo?.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) == true)
    }

    /**
     * The install listener is registered before the flexible flow starts, so the DOWNLOADED state
     * is seen. Nothing happens until the update info has arrived.
     */
    override fun displayAppUpdatePopup() {
        appUpdateInfo?.let {
            appUpdateManager?.registerListener(appUpdateListener)
            appUpdateManager?.startUpdateFlowForResult(
                // Pass the info that is returned by 'getAppUpdateInfo()'.
                it,
                // 'AppUpdateType.FLEXIBLE': Cancelable dialog for optional updates.
                // 'AppUpdateType.IMMEDIATE': Non-cancelable dialog for required updates.
                registerForActivityResult,
                AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
            )
        }
    }

    /**
     * Completes the downloaded app update.
     */
    private fun doInstallAppUpdate() {
        // The listener is removed first, so it is not called again once completeUpdate starts
        // installing the downloaded update.
        appUpdateManager?.unregisterListener(appUpdateListener)
        appUpdateManager?.completeUpdate()
    }

    /**
     * Intent extra keys shared by the starting-intent factories below and the checks in onCreate,
     * onResume and onNewIntent.
     */
    companion object {
        private const val REQUEST_CODE_SCHOOL_BASKET = 1024
        /**
         * Public so callers outside this class can read or set the auto-login marker;
         * isConnectedActivity depends on it.
         */
        const val AUTO_LOGIN = "AUTO_LOGIN"

        private const val EXTRA_MESSAGE_POPIN = "EXTRA_MESSAGE_POPIN"
        /**
         * Read only when onCreate decides whether to construct the anonymous WebView.
         */
        private const val EXTRA_AFTER_DEEPLINK = "EXTRA_AFTER_DEEPLINK"
        /**
         * Public for callers outside this class; when true, onCreate tells the presenter that a
         * free library book was downloaded.
         */
        const val EXTRA_AFTER_FREE_LIBRARY_SELECTED = "EXTRA_AFTER_FREE_LIBRARY_SELECTED"
        private const val EXTRA_GIFT_CODE = "EXTRA_GIFT_CODE"
        private const val EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID = "EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID"
        /**
         * The stored key strings lack the EXTRA_ prefix of the constant names, so intents built
         * elsewhere must use these constants and not the names.
         */
        private const val EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE = "REDIRECT_TO_TAB_CONTENT_TYPE"
        private const val EXTRA_REDIRECT_TO_TAB_CONTENT_ID = "REDIRECT_TO_TAB_CONTENT_ID"

        @JvmStatic
        fun getHomeStartingIntent(context: Context?, withMessagePopin: String? = null): Intent {
            // No flags are set, so the activity starts within the caller's task.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRA_MESSAGE_POPIN, withMessagePopin)
            return intent
        }

        /**
         * Give an home starting intent after the deeplink is consumed
         */
        fun getHomeStartingIntentAfterDeeplink(context: Context?): Intent {
            // Only the EXTRA_AFTER_DEEPLINK flag is added; in onCreate it forces the anonymous
            // WebView to be constructed.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRA_AFTER_DEEPLINK, true)
            return intent
        }

        /**
         * Clears the task and starts a new one, with AUTO_LOGIN set so that onCreate calls
         * autoLog.
         */
        @JvmStatic
        fun getHomeStartingIntentForAutoLogin(applicationContext: Context?): Intent {
            // FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK removes every activity in the
            // task, leaving this one as its root.
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(AUTO_LOGIN, true)
            return intent
        }

        @JvmStatic
        @JvmOverloads
        fun getHomeStartingIntentAsNewNavigation(
            context: Context?,
            withMessagePopin: String? = null,
            openProfilingSchoolBasket: Boolean = false
        ): Intent {
            // Building the intent has side effects: the user theme is set and the session flag
            // below is written even if the intent is never started.
            AppThemeManager.initUserTheme()

            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_MESSAGE_POPIN, withMessagePopin)
            SharedSessionBundle.openProfilingSchoolBasketAfterProfilingFinished = openProfilingSchoolBasket
            return intent
        }

        /**
         * Clears the task and marks the launch so that onCreate notifies the presenter about the
         * free library book.
         */
        fun getHomeStartingIntentAsNewNavigationAfterFreeLibraryPicked(context: Context?): Intent {
            AppThemeManager.initUserTheme()
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_AFTER_FREE_LIBRARY_SELECTED, true)
            return intent
        }

        /**
         * The cast selects the Serializable overload of putExtra, and a null type is stored as
         * null. The id and exercise keys are always present, so after a synchronization the
         * redirect in setSynchronizationFinishedSuccess fires.
         */
        fun getHomeStartingIntentAsNewNavigationToTab(
            context: Context?,
            contentType: ContentType?,
            selectedContentId: String? = null,
            exerciseId: String? = null
        ): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(
                EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE,
                contentType as Serializable?
            )
            intent.putExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_ID, selectedContentId)
            intent.putExtra(EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID, exerciseId)
            return intent
        }

        /**
         * No flags are set, so the activity starts within the caller's task; both redirect keys
         * are stored, as in the new-navigation variant.
         */
        fun getHomeStartingIntentToTab(
            context: Context?,
            contentType: ContentType?,
            selectedContentId: String? = null
        ): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(
                EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE,
                contentType as Serializable?
            )
            intent.putExtra(EXTRA_REDIRECT_TO_TAB_CONTENT_ID, selectedContentId)
            return intent
        }

        /**
         * Only the content type is stored: onCreate's case 2b selects the tab with a null id, but
         * setSynchronizationFinishedSuccess never redirects for this intent.
         */
        fun getHomeStartingIntentToTabAsNewNavigation(context: Context?, contentType: ContentType?): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(
                EXTRA_REDIRECT_TO_TAB_CONTENT_TYPE,
                contentType as Serializable?
            )
            return intent
        }

        /**
         * Clears the task; on launch, checkGiftCodeFromDeeplink passes a non-empty code to the
         * presenter.
         */
        fun getHomeStartingIntentWithGiftCode(context: Context, giftCode: String): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_GIFT_CODE, giftCode)
            return intent
        }
    }
}
