/*
 * Coordinates the main tabbed screen: it decides whether a full foreground synchronization must
 * run or whether synchronized content can be shown, and rebuilds the bottom menu whenever a
 * LibraryBookSwitchedEvent arrives. It also maps tab selections to fragments, analytics screens
 * and interstitial ads, and chooses which single popin to show once the profile is ready. Control
 * mostly enters through view callbacks (setupScreen, onActivityResumed, tab selection), EventBus
 * subscribers (profile refresh, library switch, subscription, paywall, gaming) and
 * ISynchronizationCallback. Several mutable fields are shared across these entry points: the menu
 * list, the selected category, the pending synchronization type, the foreground-sync flag and the
 * per-session popin flags. While an autologin is running, most of these entry points return early.
 */
package com.jaldevan.balthazar.android.ui.main

import android.os.Handler
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.ForegroundAppInitializer
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.counter.DialogRuleDisplayHelper
import com.jaldevan.balthazar.android.core.events.ProfileRefreshedEvent
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.gamification.events.UserGamingDataUpdatedEvent
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusMenuAvailabilityChanged
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.events.PaywallClosedEvent
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.I18NHelper
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab
import com.jaldevan.balthazar.android.ui.dialogs.premiumPack.PremiumPackDialogViewModel
import com.jaldevan.balthazar.android.ui.login.profiling.ForceRefreshProfilingHelper
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizV2Fragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Every nullable collaborator that this class actually calls is reached through a safe call. A
 * null push, trophy, gaming, family or friends service therefore silently disables its feature;
 * missing trophy or level data simply counts as zero badges.
 */
class MainPresenter(
    private val appSynchronizationService: SynchronizationService,
    private val userSessionManager: UserSessionManager,
    private val userLoginService: ILoginService,
    private val nomadPlusManager: INomadPlusManager,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val businessDatasource: IBusinessService?,
    private val adaptiveService: IAdaptiveService?,
    private val analyticsManager: IAnalyticsManager,
    private val appEventsManager: AppEventsService,
    private val adsService: AdsService,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val appMenuBuilder: AppMenuBuilder,
    private val appUpdateManager: AppUpdateManager,
    private val appConfigurationService: IAppConfigurationService,
    private val pushNotificationService: PushNotificationService?,
    private val counterManager: CounterManager,
    private val profilingService: IProfilingService,
    private val deviceDataService: DeviceDataService,
    private val trophyService: ITrophyService?,
    private val gamingService: IGamingService?,
    private val schoolContactAcceptanceEnabledForApp: Boolean,
    private val isTablet: Boolean,
    private val familyService: IFamilyService?,
    private val feedService: FeedService,
    private val friendsService: FriendsService?,
    private val premiumPackDialogViewModel: PremiumPackDialogViewModel
) : MainMvp.IPresenter,
    BaseCoroutinePresenter<MainMvp.IView>(), ISynchronizationCallback, ViewModelWithCategoryNavigation {

    // Holds the category, chapter, content and post navigation logic; the
    // ViewModelWithCategoryNavigation overrides at the bottom forward to it unchanged.
    private val delegate = ViewModelWithCategoryNavigationDelegate()

    // Used only by checkRefreshProfilingStepNeeded, which passes it uiScope and a callback that
    // picks the refresh-profiling screen to open.
    private val refreshProfilingHelper = ForceRefreshProfilingHelper(userSessionManager, profilingService)

    companion object {

        // Preference key and session frequency given to dialogRuleDisplayHelper for the store
        // update popup; checkHighProrityPopin asks shouldDisplay with both values and then stores
        // the key through saveDisplayed.
        const val PREF_APP_UPDATE_DIALOG_DISPLAYED = "PREF_APP_UPDATE_DIALOG"
        const val PREF_APP_UPDATE_DIALOG_DISPLAY_SESSION_FREQUENCY = 1
    }

    private val dialogRuleDisplayHelper = DialogRuleDisplayHelper(sharedPreferencesUtils)
    // Stays null until buildMenu succeeds, and every tab selection method returns early while it
    // is null. Positions received from the view are used directly as indexes into this list, so
    // its order must match the order of the tabs passed to setTabItems.
    private var menuCategories: List<Category>? = null
    private var bottomBarTabs: List<BottomBarTab>? = null
    // Tab positions are recovered from this value by comparing contentType, not by identity. Two
    // categories with the same type are therefore treated as the same tab.
    private var categoryTabSelected: Category? = null
    // Last screen reported through trackScreenViewed. Tab-click button events are only sent while
    // this is non-null, because they need a screen to attach to.
    private var currentAnalyticsScreen: AnalyticsScreen? = null
    // Stops the same tab-click button event from being sent twice in a row.
    private var lastAnalyticsTabNameClicked: String? = null

    // Null means no synchronization is pending. SYNCHRO_TYPE_ALL marks a running full
    // synchronization, and any other value is a partial type that onProfileReady will start. The
    // value is cleared when a synchronization completes or fails.
    private var partialSynchroTypeInProgress: SynchronizationType? = null
    // True while the synchronization dialog is meant to be visible. It gates progress and failure
    // UI, blocks the delayed background synchronization in onActivityResumed, and suppresses the
    // popins shown after the paywall closes.
    private var foregroundSyncInProgress = false
    // Once true, checkPopinToDisplay shows nothing more this session; setupScreen seeds it with
    // the deeplink flag.
    private var popinAlreadyDisplayedForSession = false
    // Lets checkHighProrityPopin run its checks at most until one popin has been shown, so resumes
    // after that do not show another.
    private var highPriorityPopinAlreadyDisplayedForSession = false
    // Set by autoLog and cleared only when the login succeeds; while it is true, setup, resume
    // synchronization, premium checks and onProfileReady are skipped.
    private var isAutoLogging: Boolean = false

    // Set before an interstitial request and cleared by either callback, so overlapping triggers
    // do not start parallel ad loads.
    private var isLoadingInterstitial = false


    // Content id to open inside the next revision-tab fragment; refreshTabFragmentForCategory
    // passes it to AppNavigation and then clears it.
    private var redirectContentId : String? = null

    init {
        // Subscriptions are active from construction until detachView; attachView does not
        // register again.
        EventBus.getDefault().register(this)
    }

    override fun attachView(view: MainMvp.IView) {
        super.attachView(view)
    }

    override fun detachView() {
        super.detachView()
        // After this call none of the @Subscribe handlers below receive events for this instance.
        EventBus.getDefault().unregister(this)
    }

    override fun setupScreen(
        fromDeeplink: Boolean,
        menuConfigValue: String?,
        demoModeEnabledForApp: Boolean,
        openProfilingSchoolBasketDuringSynchonization: Boolean
    ) {

        // An autologin in progress owns the synchronization dialog, so setup is left to
        // onAutoLoginCompleted.
        if(isAutoLogging) return

        // A screen opened from a deeplink counts as having shown its popin already, so
        // checkPopinToDisplay stays silent for the session.
        popinAlreadyDisplayedForSession = fromDeeplink

        // When a first full synchronization is needed, nothing is loaded here. The premium check
        // is expected to lead to a profile refresh, and onProfileReady then starts the
        // synchronization.
        if(appSynchronizationService.isFirstForegroundSynchronizationNeeded()) {
            Timber.i("Full foreground synchronization needed")

            // update status of subscription
            nomadPlusManager.silentCheckMemberPremium()

            if(openProfilingSchoolBasketDuringSynchonization) {
                view?.displayProfilingSchoolBasket()
            }
        } else {
            // Content already exists locally, so the last displayed library book is shown right
            // away without synchronizing.
            loadContentAndMenu(false)
        }
    }

    override fun onActivityResumed() {

        // The high priority popins are checked on every resume, before the delayed background work
        // is scheduled.
        checkHighProrityPopin()

        // The Handler uses the current thread's looper. All conditions are checked again when the
        // 6000 ms delay ends, because a foreground synchronization or autologin may have started
        // in the meantime.
        val handler = Handler()
        handler.postDelayed({

            if (!FlavorUtils.isBackgroundSynchroEnabled() || foregroundSyncInProgress ||
                appSynchronizationService.isFirstForegroundSynchronizationNeeded() || isAutoLogging
            ) {
                return@postDelayed
            }

            // Fallback order when no background synchronization starts: first resume an unfinished
            // media synchronization, otherwise flush only pending user data.
            val isSyncInBackgroundStarted = appSynchronizationService.startBackgroundSynchronizationIfNeeded(getUserContentList(), this)
            if(!isSyncInBackgroundStarted && appSynchronizationService.isMediasSynchronizationNeeded()) {
                // Restart full Medias synchronization if previous one was interrupted
                Timber.i("Last medias full synchronization not finished previously. Restart medias synchronization")
                appSynchronizationService.startMediasContentSynchronizationInBackground(getUserContentList(), null);
            } else if(!isSyncInBackgroundStarted) {
                appSynchronizationService.startPendingPostUserDataSynchronization()
            }
        }, 6000)

        // afterResume = true makes reloadGamingData schedule a second refresh shortly after this
        // one.
        reloadGamingData(true)
        reloadFeedStatus()
    }

    override fun onActivityResumedFromBackground() {
        // The premium check runs only after the device installation id has been checked, and not
        // while an autologin is in progress.
        ForegroundAppInitializer.checkDeviceInstallationID {
            if(!isAutoLogging) {
                nomadPlusManager.silentCheckMemberPremium()
            }
        }
    }

    override fun onLogoutButtonClicked() {
        // The redirect waits until logout has finished inside the coroutine; nothing happens if
        // uiScope is null.
        uiScope?.launch {
            userLoginService.logout(afterDeleteAccount = false, callLogoutPost = true)
            view?.redirectToWelcomeScreen()
        }
    }

    override fun onFreeLibraryBookDownloaded() {
        Timber.d("After free library book selected and downloaded")
    }

    override fun onTabSelected(position: Int, fromTabClicked: Boolean) {
        // Positions outside the menu are ignored, for example a click that arrives before
        // buildMenu has run.
        val menuCategories = menuCategories ?: return
        val newSelectedCategory = menuCategories.getOrNull(position) ?: return

        trackTabClick(newSelectedCategory)

        // Gives -1 when no tab has been selected yet, which onTabNomadPlusSelected handles by
        // falling back to tab 0.
        val previousTabSelectedPosition = menuCategories.indexOfFirst { it.contentType == categoryTabSelected?.contentType }

        if (ContentType.NOMAD_PLUS == newSelectedCategory.contentType) {
            // A true result means the purchase page was opened instead. The selected category,
            // fragment and analytics screen then stay on the previous tab.
            val tabSelectedWasPrefetched = onTabNomadPlusSelected(previousTabSelectedPosition, newSelectedCategory.title)
            if (!tabSelectedWasPrefetched) {
                categoryTabSelected = newSelectedCategory
                refreshTabFragmentForCategory(newSelectedCategory)
                trackTabFragmentDisplayed(newSelectedCategory)
                view?.onTabSelectionChanged(newSelectedCategory.contentType)

            }
        } else {
            categoryTabSelected = newSelectedCategory
            refreshTabFragmentForCategory(newSelectedCategory)
            trackTabFragmentDisplayed(newSelectedCategory)
            view?.onTabSelectionChanged(newSelectedCategory.contentType)
        }

        // Only the revision tabs trigger an interstitial, and loadInterstitialAdAsync(true) allows
        // at most one ad after a tab click, counted through adsService.
        val selectedIsRevisionTab =
            ContentType.COURSE_AND_QUIZ == newSelectedCategory.contentType ||
            ContentType.TRAINING == newSelectedCategory.contentType

        if (selectedIsRevisionTab) {

            loadInterstitialAdAsync(true)

        } else if (ContentType.PARTNERS == newSelectedCategory.contentType && fromTabClicked) {

            pushNotificationService?.trackMyFutureTabClickedEvent()

            val schoolBasketFormManager = counterManager.schoolBasketFormManager()
            // The school basket opens here only for a real tab click, once per session, and only
            // when it is enabled and non-empty. Unlike checkDisplaySchoolBasket, this path does
            // not consume the counter.
            if (!schoolBasketFormManager.isAlreadyDisplayInSession &&
                schoolBasketFormManager.isSchoolBasketEnabled() &&
                schoolBasketFormManager.isSchoolBasketNotEmpty()
            ) {
                schoolBasketFormManager.onSchoolBasketDisplayed()
                view?.displaySchoolBasket()
            }
        }
    }

    private fun refreshTabFragmentForCategory(category: Category?) {

        // A null fragment leaves the current content in place; the redirect id is still handed
        // over and is cleared only for the course-and-quiz fragment.
        val fragment = AppNavigation.getFragmentForTabCategory(category, isTablet, redirectContentId)
        if(fragment != null) {
            view?.replaceMenuContentFragment(fragment, category)
        }

        if(fragment is CourseAndQuizV2Fragment) {
            // quickfix : on reset l'id après l'avoir passé en contructeur, pas propre.
            redirectContentId = null
        }
    }

    // Returns true when the purchase page was shown instead of the tab. This only happens with a
    // single configured product and no active subscription. Example: if no previous tab exists
    // (-1), tab 0 is selected first, and the purchase page receives 0 as the position to restore.
    private fun onTabNomadPlusSelected(previousTabSelectedPosition: Int, nomadPlusTabTitle: String?): Boolean {
        var previousPosition = previousTabSelectedPosition

        // Force reload current profile
        uiScope?.launch {
            profilingService.fetchProfile()
        }

        if(nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed()) {
            // Handle case where nomad plus tab selected and user not subscribed : we display purchase page and unselect tab
            if(previousPosition < 0) {
                // No previous tab selected: fall back to the first tab
                onTabSelected(0, false)
                previousPosition = 0
            }

            nomadPlusTabTitle?.let {
                view?.toggleTabBadgeVisiblity(it, true)
            }
            view?.displayPurchasePageForTabNomadPlus(previousPosition)
            return true
        }
        else {
            return false
        }
    }


    override fun selectFirstContentBottomTab() {
        val menuCategories = menuCategories ?: return
        val defaultSelectedCategory = menuCategories.getOrNull(0) ?: return

        this.selectMainBottomTab(defaultSelectedCategory)
    }

    override fun selectSecondContentBottomTab() {
        val menuCategories = menuCategories ?: return
        val defaultSelectedCategory = menuCategories.firstOrNull {
            ContentType.COURSE_AND_QUIZ == it.contentType || ContentType.TRAINING == it.contentType || ContentType.ADVENTURE  == it.contentType
        } ?: return

        this.selectMainBottomTab(defaultSelectedCategory)
    }

    override fun selectMainBottomTab(categoryToSelect: Category?) {
        // A category that is missing from the menu gives -1. The non-NOMAD_PLUS branch then
        // replaces the fragment directly instead of selecting a bottom tab.
        val newSelectedTabPosition = menuCategories?.indexOf(categoryToSelect) ?: -1
        val previousTabSelectedPosition = menuCategories?.indexOfFirst { it.contentType == categoryTabSelected?.contentType } ?: -1

        // For NOMAD_PLUS, a tab is selected only when the purchase page was not shown and the tab
        // exists; otherwise the selection is left unchanged.
        if (ContentType.NOMAD_PLUS == categoryToSelect?.contentType) {
            val tabSelectedWasPrefetched = onTabNomadPlusSelected(previousTabSelectedPosition, categoryToSelect?.title)
            if (!tabSelectedWasPrefetched && newSelectedTabPosition >= 0) {
                categoryTabSelected = categoryToSelect
                view?.selectBottomTab(newSelectedTabPosition)
            }
        } else {
            categoryTabSelected = categoryToSelect
            if (newSelectedTabPosition >= 0) {
                //tab exist
                view?.selectBottomTab(newSelectedTabPosition)
            } else if (view != null) {
                // Used for categories that have no bottom tab; the fragment is swapped and tracked
                // without any tab being highlighted.
                refreshTabFragmentForCategory(categoryToSelect)
                trackTabFragmentDisplayed(categoryToSelect)

            }
        }
    }

    // Entry point used by deeplinks. The content id is kept only when it is non-null, so an
    // earlier id survives a call that passes null.
    override fun selectMainBottomTab(tabContentType: ContentType?, contentId: String?) {

        if(contentId != null) {
            this.redirectContentId = contentId
        }

        // Any of the three revision types goes to the first category of any of those types, not
        // necessarily one with the requested type.
        if(ContentType.COURSE_AND_QUIZ == tabContentType ||
            ContentType.TRAINING == tabContentType ||
            ContentType.ADVENTURE  == tabContentType) {

            this.selectSecondContentBottomTab()
        } else {

            // Other types need an exact contentType match; unknown types do nothing.
            val selectedCategory = menuCategories?.firstOrNull { it.contentType == tabContentType } ?: return

            this.selectMainBottomTab(selectedCategory)
        }
    }

    override fun getCategoryTabSelected(): Category? {
        return categoryTabSelected
    }

    // Sends a page-viewed event for most tab types, then a button-click event named after the tab.
    // The button event needs a current analytics screen and a name that differs from the last one
    // sent. Example: tapping HOME twice sends the page event twice but the button event only once.
    // RESULTS and FOR_YOU set no name, so they leave the last name unchanged.
    private fun trackTabClick(category: Category) {
        var newScreenTabName: String? = null

        if (ContentType.HOME == category.contentType) {
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("coaching", null))
            newScreenTabName = "home_navigation_bar"

        } else if (ContentType.COURSE_AND_QUIZ == category.contentType || ContentType.TRAINING == category.contentType) {
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("subjects", null))
            newScreenTabName = "revisions_navigation_bar"

        } else if (ContentType.PARTNERS == category.contentType) {
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("avenir", null))
            newScreenTabName = "orientation_navigation_bar"

        } else if (ContentType.NOMAD_PLUS == category.contentType) {
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("nomadPlus", null))
            newScreenTabName = "nomad_plus_navigation_bar"

        } else if (ContentType.CHAMPIONSHIP == category.contentType) {
            currentAnalyticsScreen?.let { analyticsManager.trackButtonClickedEvent("championship_navigation_bar", it) }
            newScreenTabName = "championship_navigation_bar"

        } else if (ContentType.RESULTS == category.contentType) {
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("result", null));

        }
        else if (ContentType.FOR_YOU == category.contentType) {
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("forYou", null));
            pushNotificationService?.trackForYouTabClicked()
        }

        val analyticsScreen = currentAnalyticsScreen
        if (analyticsScreen != null && newScreenTabName != null && newScreenTabName != lastAnalyticsTabNameClicked) {
            analyticsManager.trackButtonClickedEvent(newScreenTabName, analyticsScreen)
            lastAnalyticsTabNameClicked = newScreenTabName
        }
    }

    // Maps the tab type to an analytics screen and reports it only when it changes. Unmapped types
    // reset the current screen to null, so returning to the previous screen afterwards reports it
    // again.
    private fun trackTabFragmentDisplayed(category: Category?) {
        var newScreen : AnalyticsScreen?  = null

        if (ContentType.HOME == category?.contentType) {
            newScreen = AnalyticsScreen.HOME

        } else if (ContentType.COURSE_AND_QUIZ == category?.contentType || ContentType.TRAINING == category?.contentType) {
            newScreen = AnalyticsScreen.REVISIONS

        } else if (ContentType.PARTNERS == category?.contentType) {
            newScreen = AnalyticsScreen.MY_FUTURE

        } else if (ContentType.NOMAD_PLUS == category?.contentType) {
            newScreen = AnalyticsScreen.NOMAD_PLUS

        } else if (ContentType.CHAMPIONSHIP == category?.contentType) {
            newScreen = AnalyticsScreen.CHAMPIONSHIP
        }
        else if (ContentType.FOR_YOU == category?.contentType) {
            newScreen = AnalyticsScreen.FOR_YOU
        }

        if (newScreen != null && newScreen != currentAnalyticsScreen) {
            analyticsManager.trackScreenViewed(newScreen)
        }
        currentAnalyticsScreen = newScreen
    }

    override fun onAvatarClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.MENU_VIEW_PROFILE_BY_AVATAR_CLICK)

        //If in autologin mode, 'secondary menu' category must be handled differently
        val category = if (FlavorUtils.getAutoLoginCredentials() != null) {
            contentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)?.title ?: ""
        } else {
            null
        }
        view?.openSecondaryMenuPage(category)
    }

    override fun loadInterstitialAdAsync(fromTabClick: Boolean) {
        // Ads are requested only when they are enabled, the main content is displayed and no
        // request is already running. Example: after one tab-click interstitial, the counter is 1,
        // so further tab-click calls skip while calls with fromTabClick = false still proceed.
        if (adsService.isAdsEnabled() && libraryService.isCurrentLibraryBookDisplayedMainContent() && !isLoadingInterstitial
            && !(fromTabClick && adsService.interstitialAfterTabClickedDisplayedCount > 0)
        ) {

            isLoadingInterstitial = true // Do not load several time in case of multi navigation in the same conversation

            adsService.loadInterstitialAd(isTablet,
                { customTemplateAd: INomadAd? ->
                    isLoadingInterstitial = false

                    if(fromTabClick) {
                        // Only a successful load counts toward the per-tab-click limit; the error
                        // callback leaves the counter as it is.
                        adsService.interstitialAfterTabClickedDisplayedCount = adsService.interstitialAfterTabClickedDisplayedCount + 1
                    }
                    onInterstitialAdLoaded(customTemplateAd)
                },
                {
                    isLoadingInterstitial = false // On error or ad not displayed => allow to display another interstitial
                })
        }
    }

    override fun onInterstitialAdLoaded(customTemplateAd: INomadAd?) {
        view?.displayInterstitial(customTemplateAd)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileRefreshed(event: ProfileRefreshedEvent) {

        // For a 409 the local profiling form is resubmitted. onProfileReady then runs from the
        // synchronization callback instead of right away.
        if(!event.isSuccessful && event.error() != null && 409 == event.error()!!.responseCode) {
            Timber.w("409 received on /profile, must resubmit local profiling first")

            // in case of 409 we resubmit local profile to get an updated one
            val synchroSubmitted = appSynchronizationService.startProfilingFormSynchronization(object : ISynchronizationCallback {
                override fun onSynchronizationCompleted() {
                    onProfileReady()
                }

                override fun onSynchronizationProgressChanged(progressPercentage: Int) {}
                override fun onSynchronizationFailed(error: Error?) {
                    Timber.e("/autoUpdateMemberProfile failed - User must refresh his profiling ?")
                    view?.launchForceRefreshProfilingAfter409()
                }
            })

            // If the resubmission could not be started, the code falls through and handles the
            // current profile immediately.
            if(synchroSubmitted) return
        }

        onProfileReady()
    }

    // Runs the checks in priority order, and only the first one that applies takes effect. Device
    // data is sent afterwards in every case except an active autologin.
    private fun onProfileReady() {
        if(isAutoLogging) return

        // Set format for i18n based on features flags
        I18NHelper.setUseFormalLabels(
            userSessionManager.getFeatureFlagEnabled(
                RemoteFeatureFlag.USE_FORMAL_I18N_LABELS,
                userSessionManager.isParentAccessType() || userSessionManager.isEducatorAccessType() || FlavorUtils.isAppTestsConcours()
            )
        )

        // Starts the full synchronization itself as a side effect; later steps then wait for
        // onSynchronizationCompleted.
        if (checkForegroundSynchronizationNeeded()) {
            Timber.i("Full Synchronization Needed")
        } else if (checkDisplayActionRequestPopin()) {
            popinAlreadyDisplayedForSession = true
            view?.displayActionRequestDialog()
            Timber.i("Action request needed")
        } else if (checkRefreshProfilingStepNeeded()) {
            Timber.i("Force refresh profiling needed")
            // handled with callback within checkRefreshProfilingStepNeeded()
        } else if(partialSynchroTypeInProgress != null &&
            partialSynchroTypeInProgress != SynchronizationType.SYNCHRO_TYPE_ALL && !foregroundSyncInProgress) {
            Timber.i("Partial Synchronization Needed for type : $partialSynchroTypeInProgress ")
            foregroundSyncInProgress = true
            view?.displaySynchronizationDialog()
            appSynchronizationService.startPartialSynchronizationForegound(partialSynchroTypeInProgress!!, getUserContentList(), this)
        } else if(!isCurrentLibraryBookStillAvailable()) {
            resetCurrentLibraryBookDisplayed()
        } else {
            checkPopinToDisplay()

        }

        uiScope?.launch {
            deviceDataService.sendDeviceData()
        }
    }

    private fun getUserContentList(): List<UserSynchroContent> {
        return libraryService.getUserContentToSync()
    }

    // The check also starts the synchronization, so callers must treat true as "synchronization
    // running" and not only as a query.
    private fun checkForegroundSynchronizationNeeded(): Boolean {
        if (appSynchronizationService.isFirstForegroundSynchronizationNeeded()) {
            foregroundSyncInProgress = true
            doStartSynchronization(false)
            return true
        }
        return false
    }

    // A full synchronization already marked as running is not restarted. Otherwise the type is set
    // to ALL before any delay, so repeated calls made during the delay are ignored.
    private fun doStartSynchronization(inBackground: Boolean) {
        if(SynchronizationType.SYNCHRO_TYPE_ALL == partialSynchroTypeInProgress) return // already in progress

        partialSynchroTypeInProgress = SynchronizationType.SYNCHRO_TYPE_ALL
        foregroundSyncInProgress = !inBackground

        if(!inBackground) {
            view?.displaySynchronizationDialog()
        }

        // Cached results are cleared before and after the synchronization, so screens do not read
        // stale progress while new content arrives.
        exerciseProgressionsService.invalidateCachedContentResults()

        var waitingTimeBeforSync: Long = 0

        // If a running synchronization had to be stopped, the new one starts 2000 ms later;
        // otherwise it is posted with no delay.
        if(appSynchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()) {
            // wait 2s after stopping the current synchronization before starting the new one
            waitingTimeBeforSync = 2000
        }
        Handler().postDelayed(
            {

                appSynchronizationService.startFullAppSynchronization(getUserContentList(), inBackground, this)
            },  waitingTimeBeforSync)
    }

    // If the content already exists locally, the pending deeplink is processed and no
    // synchronization is scheduled. Otherwise the type is stored and a premium check is made, so
    // that onProfileReady can later start the partial synchronization.
    override fun forceForegroundSynchronizationForContentId(synchroType: String?, contentIdToSync: String?) {
        // force refresh profile so that we can get the latest profile including new contents

        // but first, check if he still has the content
        if(contentDatasource.getContentById(contentIdToSync) != null) {
            return view?.processPendingDeeplink() ?: Unit
        }

        // The raw string is converted by SynchronizationType.fromValue. Whatever it returns,
        // including null, replaces any earlier pending type.
        partialSynchroTypeInProgress = SynchronizationType.fromValue(synchroType)

        nomadPlusManager.silentCheckMemberPremium()
        Timber.d("Force synchro because of missing id but wait for /profile refreshed first")
    }

    override fun forceForegroundSynchronizationForDeeplink(synchroType: String?) {
        // ALL invalidates the last synchronization, so the next onProfileReady sees that a first
        // foreground synchronization is needed. Other types are left pending as partial
        // synchronizations.
        val convertedSynchroStep = SynchronizationType.fromValue(synchroType)

        if(SynchronizationType.SYNCHRO_TYPE_ALL == convertedSynchroStep) {
            appSynchronizationService.invalidateLastSynchronization()

        } else {
            partialSynchroTypeInProgress = convertedSynchroStep
        }

        nomadPlusManager.silentCheckMemberPremium()
    }

    // Retry follows what failed: the autologin, a full first synchronization, or the pending
    // partial type, which is routed back through its string value.
    override fun retrySynchronization() {

        if(isAutoLogging) {
            autoLog()
            return
        }

        if(appSynchronizationService.isFirstForegroundSynchronizationNeeded()) {
            doStartSynchronization(false)
        } else if(partialSynchroTypeInProgress != null) {
            forceForegroundSynchronizationForDeeplink(partialSynchroTypeInProgress!!.value);
        }
    }

    // Background synchronizations report progress too, but only foreground ones update the dialog.
    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        if(foregroundSyncInProgress) {
            view?.setSynchronizationDialogProgress(progressPercentage)
        }
    }

    // A failed full synchronization shows an error. A failed partial one is shown to the user as
    // finished, since content from earlier synchronizations is still there. In both cases the
    // pending type is cleared, even for background failures.
    override fun onSynchronizationFailed(error: Error?) {
        if(foregroundSyncInProgress) {
            view?.hideSynchronizationDialog()

            if (SynchronizationType.SYNCHRO_TYPE_ALL == partialSynchroTypeInProgress) {

                view?.displaySynchronizationError(error)


            } else {
                view?.setSynchronizationFinishedSuccess()
            }
            foregroundSyncInProgress = false
        }

        partialSynchroTypeInProgress = null
    }

    override fun onSynchronizationCompleted() {
        view?.hideSynchronizationDialog()

        // Runs before the flags are reset and the menu is loaded, so the content list used
        // afterwards already includes the synchronized items.
        appSynchronizationService.completeUserContentToSyncAfterFirstSynchro(getUserContentList())

        // Shows the paywall at most once. The shared flag is cleared when it fires, and
        // synchronizationStartedAfterProfilingUpdated is cleared after every completion.
        if (FlavorUtils.isAppUnique() && foregroundSyncInProgress && appSynchronizationService.synchronizationStartedAfterProfilingUpdated &&
            userSessionManager.isStudentAccessType() && !nomadPlusManager.isUserSubscribed() &&
            SharedSessionBundle.shouldDisplayPaywallAfterFirstProfiling
        ) {
            SharedSessionBundle.shouldDisplayPaywallAfterFirstProfiling = false
            view?.launchNomadPlusSubscriptionPage(PurchasePlacement.AUTO_HOME)

        } else if (checkDisplayPackBackToSchoolPopin() && foregroundSyncInProgress) {
            view?.displayPackBackToSchoolDialog()
        }
        appSynchronizationService.synchronizationStartedAfterProfilingUpdated = false

        if (FlavorUtils.checkMustSignupBeforeContinuingQuiz(0, null, sharedPreferencesUtils)) {
            view?.showSignupAndProfilingForm()

        }

        if (FlavorUtils.isAppPuissanceAlpha() && checkDisplayVideoIntro()) {
            view?.displayInterstitialVideo(FlavorUtils.getIntroVideoFilename());
        }

        // Both flags are reset before loadContentAndMenu, because a missing library book there
        // calls doStartSynchronization, which would be skipped while the type is still ALL.
        partialSynchroTypeInProgress = null
        foregroundSyncInProgress = false

        exerciseProgressionsService.invalidateCachedContentResults()

        loadContentAndMenu(true)

        reloadGamingData(false)
        reloadFeedStatus()
        view?.setSynchronizationFinishedSuccess()

        // Clean old removed assets and medias
        val handler = Handler()
        // Cleanup of old library books and media waits 5000 ms, leaving the new content time to
        // load first.
        handler.postDelayed({ libraryService.cleanOldLibraryBooksAndMedias() }, 5000)

    }

    // After a synchronization, an unavailable book falls back to the main content. Without a
    // synchronization, it triggers a reset and a full synchronization instead.
    private fun loadContentAndMenu(afterSynchronization : Boolean) {

        if(isCurrentLibraryBookStillAvailable()) {
            libraryService.switchToUserContent(libraryService.getCurrentUserContent())
        } else if(afterSynchronization) {
            libraryService.switchBackToMainContent()
        } else {
            // Library not available anymore (userContentId doesn't exist anymore), reset it
            resetCurrentLibraryBookDisplayed()
        }
    }

    // The order matters: the displayed book is cleared and the last synchronization is invalidated
    // before the full foreground synchronization starts.
    private fun resetCurrentLibraryBookDisplayed(){
        libraryService.resetCurrentLibraryBookDisplayed()
        appSynchronizationService.invalidateLastSynchronization()
        foregroundSyncInProgress = true
        doStartSynchronization(false)
    }

    // A book counts as available only if its id is in the list of content to synchronize and its
    // content is available locally. A null or empty current id counts as unavailable.
    private fun isCurrentLibraryBookStillAvailable(): Boolean {
        val currentLibraryBookDisplayed = libraryService.getCurrentLibraryBookDisplayed()
        if (!currentLibraryBookDisplayed.isNullOrEmpty()) {
            val libraryBookIdAvailable = libraryService.getUserContentToSync()
                .mapNotNull { it.libraryBookId }

            // Check that previous library book can be displayed
            return libraryBookIdAvailable.contains(currentLibraryBookDisplayed) &&
                libraryService.isLibraryBookContentAvailable(currentLibraryBookDisplayed)
        }
        return false
    }

    private fun isMenuCategoryForLibraryBookContent(menuCategory: Category?): Boolean {
        return ContentType.COURSE_AND_QUIZ == menuCategory?.contentType
            || ContentType.TRAINING == menuCategory?.contentType
            || ContentType.ADVENTURE == menuCategory?.contentType
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {

        // The menu is always rebuilt from the datasource after a switch; an empty result goes
        // straight to the no-content handling.
        val menuCategoriesFromCurrentUserContent = contentDatasource.getMenuCategories()
                

        if(menuCategoriesFromCurrentUserContent.isEmpty()) {
            onMenuNotFound()
            return
        }

        // Captured before buildMenu replaces the menu, because the tab to restore is chosen from
        // the previous selection.
        val previousCategorySelected = categoryTabSelected
        
        // Parent accounts with the family flag also get the revision-type categories of the
        // selected child, or of the default child when none is selected.
        val shouldHandleChildrenContentMenuCategories = userSessionManager.isParentAccessType()
                && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY)

        var menuCategoriesFromCurrentChildrenContent : List<Category> = emptyList()
        if(shouldHandleChildrenContentMenuCategories) {
            val libraryBookId = libraryService.getCurrentChildrenContentSelected()?.libraryBookId
                ?: libraryService.getDefaultChildrenContent()?.libraryBookId
            menuCategoriesFromCurrentChildrenContent = contentDatasource.getMenuCategoriesForLibraryBook(libraryBookId)
                                            .filter { this.isMenuCategoryForLibraryBookContent(it) }
                                            .toList()
            
            // handle case of no available content on this child
            if(menuCategoriesFromCurrentChildrenContent.isEmpty() && libraryBookId != null
                && libraryBookId.isNotEmpty()
                && !libraryService.isLibraryBookContentAvailable(libraryBookId)) {
                // Create an empty placeholder category to avoid menu not found error
                menuCategoriesFromCurrentChildrenContent = listOf(Category("", "", ContentType.COURSE_AND_QUIZ))
            }
        }
        buildMenu(menuCategoriesFromCurrentUserContent, menuCategoriesFromCurrentChildrenContent)
        

        // switch mode 2: children content
        val mustDisplayNewTabSelectedForNewContent =
            previousCategorySelected != null && 2 == event.switchMode
                    && this.isMenuCategoryForLibraryBookContent(previousCategorySelected)

        if (mustDisplayNewTabSelectedForNewContent) {
            //Child content selected - We re-display the same tab selected as before

            var newTabSelectedIndex = menuCategories?.indexOfFirst { previousCategorySelected!!.contentType == it.contentType } ?: -1
            
            if(newTabSelectedIndex < 0) {
                //previous tab selected not found. prefer selecting revision tab as default
                newTabSelectedIndex = menuCategories?.indexOfFirst {
                    this.isMenuCategoryForLibraryBookContent(it) && ContentType.ADVENTURE != it.contentType
                } ?: -1
            }

            // An ADVENTURE tab is never restored directly; it always falls back to selecting the
            // first revision-type tab.
            if(newTabSelectedIndex >= 0 && ContentType.ADVENTURE != previousCategorySelected.contentType) {
                view?.displayTabAsSelected(newTabSelectedIndex)
            }
            else {
                //No matching tab: select the first library book content tab
                val defaultTab = menuCategories?.find { this.isMenuCategoryForLibraryBookContent(it) }
                if (defaultTab != null) {
                    selectMainBottomTab(defaultTab)
                }
            }

        } else if (event.switchMode != 0 && 1 != event.switchMode) {

            //Selects first tab
            selectFirstContentBottomTab()
        } else {

            //Selects first library book content tab
            val defaultTab = menuCategories?.find { this.isMenuCategoryForLibraryBookContent(it) }
            if (defaultTab != null) {
                selectMainBottomTab(defaultTab)
            }
        }
    }

    private fun buildMenu(menuCategoriesFromCurrentUserContent : List<Category>, menuCategoriesFromCurrentChildrenContent : List<Category>) {

        // The pair holds the categories and the bottom tabs in the same order; onTabSelected
        // relies on that order to map positions.
        val menu = appMenuBuilder.getAvailableCategoriesAndTabs(menuCategoriesFromCurrentUserContent, menuCategoriesFromCurrentChildrenContent)
        val extractedCategories = menu.first
        val extractedBottomTabs = menu.second
        // An empty result leaves the previous menu and tabs in place and runs the no-content
        // handling.
        if(extractedCategories.isEmpty()) {
            onMenuNotFound()
            return
        }

        // save "library" category name
        appMenuBuilder.categoryTabLibrary?.let {
            libraryService.setMenuLibraryName(it.title)
        }

        this.bottomBarTabs = extractedBottomTabs
        this.menuCategories = extractedCategories

        view?.setTabItems(*extractedBottomTabs.toTypedArray())

        // Tab badges are computed again on every rebuild. The library tab shows one while
        // unsubscribed; revisions and my-future show one until their first visit; for-you shows
        // one until its first visit, and only for parents.
        appMenuBuilder.categoryTabLibrary?.takeIf {
            !nomadPlusManager.isUserSubscribed()
        }?.run {
            view?.toggleTabBadgeVisiblity(this.title, true)
        }

        extractedCategories.find { category ->
            ContentType.COURSE_AND_QUIZ == category.contentType
        }?.takeIf {
            sharedPreferencesUtils.getTabRevisionsVisitedCount() < 1
        }?.run {
            view?.toggleTabBadgeVisiblity(this.title, true)
        }

        extractedCategories.find { category ->
            ContentType.PARTNERS == category.contentType

        }?.takeIf {
            sharedPreferencesUtils.getTabMyFutureVisitedCount() < 1
        }?.run {
            view?.toggleTabBadgeVisiblity(this.title, true)
        }

        extractedCategories.find { category ->
            ContentType.FOR_YOU == category.contentType
        }?.takeIf {
            sharedPreferencesUtils.getTabForYouVisitedCount() < 1 && userSessionManager.isParentAccessType()
        }?.run {
            view?.toggleTabBadgeVisiblity(this.title, true)
        }


    }

    // Tried in order: data migration after an update, then the free library picker, and otherwise
    // an error view that indicates whether profiling must be refreshed.
    private fun onMenuNotFound() {
        if (appUpdateManager.isDataMigrationNeeded()) {
            Timber.w("Data migration after App Update needed")
            view?.launchAppUpdatePage()
        } else if (checkCanDisplayUserFreeLibrary()) {
            // Nothing more to do. The "free Library book" picker dialog is fired from "checkCanDisplayUserFreeLibrary()" method
            Timber.d("No content. Pick Free Library")
        } else {
            val mustRefreshProfiling = UserProfileUtils.checkMustRefreshProfilingAll(userSessionManager)
            view?.displayErrorViewOnEmptyAppContent(mustRefreshProfiling)
        }
    }

    // The picker opens only when the free-library flag is on and there is no main or children
    // content to synchronize. Returning true means the dialog has already been shown.
    private fun checkCanDisplayUserFreeLibrary(): Boolean {
        val canFreeLibraryBeEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FREE_LIBRARY)
        // check in Server response prefilter for free library
        if (canFreeLibraryBeEnabled) {
            val hasAnyContent = libraryService.getUserContentToSync()
                .any { UserSynchroContentType.MAIN_CONTENT == it.type || UserSynchroContentType.CHILDREN_CONTENT == it.type }
            if (!hasAnyContent) {
                libraryService.setLibrarySelectionMode(LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER)
                view?.displayFreeLibraryBookPicker()
                return true
            }
        }
        return false
    }

    // Skipped once a high priority popin has been shown or while a first synchronization is
    // pending. The action request comes before refresh profiling, which comes before the update
    // popup.
    private fun checkHighProrityPopin() {
        if(highPriorityPopinAlreadyDisplayedForSession || appSynchronizationService.isFirstForegroundSynchronizationNeeded()) {
            return
        }

        if(checkDisplayActionRequestPopin()) {
            Timber.i("Action Request needed")
            popinAlreadyDisplayedForSession = true
            highPriorityPopinAlreadyDisplayedForSession = true
            view?.displayActionRequestDialog()
        }
        else if(checkRefreshProfilingStepNeeded()) {
            Timber.i("Force refresh profiling needed")
            popinAlreadyDisplayedForSession = true
            highPriorityPopinAlreadyDisplayedForSession = true
            // handled with callback within checkRefreshProfilingStepNeeded()
        }
        else if(view?.isAppUpdateAvailableInPlayStore() == true && dialogRuleDisplayHelper.shouldDisplay(PREF_APP_UPDATE_DIALOG_DISPLAYED, PREF_APP_UPDATE_DIALOG_DISPLAY_SESSION_FREQUENCY, true)) {

            highPriorityPopinAlreadyDisplayedForSession = true
            Timber.d("Display App Update Popup")
            dialogRuleDisplayHelper.saveDisplayed(PREF_APP_UPDATE_DIALOG_DISPLAYED)
            view?.displayAppUpdatePopup()
        }
    }

    // Returns the helper's decision right away. The callback runs later, reads the
    // refreshProfiling map from the logged user and opens the matching dialog or profiling screen.
    private fun checkRefreshProfilingStepNeeded(): Boolean {
        return refreshProfilingHelper.checkRefreshProfilingToDisplay(uiScope, true) { refreshProfilingInfo ->

            if(!refreshProfilingInfo.isNullOrEmpty()) {

                val refreshInfoMap = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "refreshProfiling")
                if (refreshInfoMap is Map<*, *>) {

                    // Cas particulier avec message personnalisé à afficher
                    val htmlMessage = refreshInfoMap["htmlMessage"]
                    // A non-blank custom message takes precedence, and the step and mandatory
                    // values are then ignored.
                    if (htmlMessage is String && !htmlMessage.isBlank()) {
                        view?.displayRefreshProfilingDialog()
                    }
                    else {

                        val step = refreshInfoMap["step"] as? String
                        // Only an explicit true makes the step mandatory. Example: a missing or
                        // non-boolean "mandatory" value gives a skippable refresh.
                        val isRefreshProfilingSkippable = refreshInfoMap["mandatory"] as? Boolean != true

                        // "all" opens the full refresh flow. Any other non-null step opens that
                        // single step, and a null step opens nothing.
                        if ("all" == step) {

                            view?.launchForceRefreshProfilingAll(isRefreshProfilingSkippable)
                        } else if (step != null) {
                            view?.launchForceRefreshProfilingStep(step, isRefreshProfilingSkippable)
                        }
                    }
                }
            }
        }
    }

    private fun checkPopinToDisplay() {

        // The home-open counter is incremented on every call, even when no popin is shown.
        counterManager.addHomeOpened()

        var checkSchoolBasket = false
        if (checkDisplayPackBackToSchoolPopin()) {
            view?.displayPackBackToSchoolDialog()
            checkSchoolBasket = true
            Timber.d("Display Pack Rentree popin")
        }

        // At most one popin is shown per session here. When the back-to-school pack was shown, the
        // friends and school acceptance popins are skipped, but the school basket can still
        // appear.
        if(!popinAlreadyDisplayedForSession) {
            if (checkDisplayVideoIntro()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display Video introduction")
                view?.displayInterstitialVideo(FlavorUtils.getIntroVideoFilename())
            } else if (!checkSchoolBasket && checkDislayFriendsAcceptInvitationDialog()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display Friends invitation popin")
                view?.displayFriendsDialog()
            } else if (!checkSchoolBasket && checkDisplaySchoolAcceptancePopin()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display School Acceptance popin")
                view?.showRGPDDialog()
            } else if (checkDisplaySchoolBasket()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display School Basket")
                view?.displaySchoolBasket()
            }
        }
    }

    // Requires the friends service and a non-blank inviting friend id stored in the shared session
    // bundle.
    private fun checkDislayFriendsAcceptInvitationDialog() = friendsService?.isFriendsEnabled() == true &&
            !SharedSessionBundle.signedUpFromInvitationFromFriendId.isNullOrBlank()

    // The flag is saved as soon as the check passes, so the intro video is offered only once per
    // install.
    private fun checkDisplayVideoIntro(): Boolean {
        if(FlavorUtils.isAppPuissanceAlpha() && !TextUtils.isEmpty(FlavorUtils.getIntroVideoFilename())
            && !sharedPreferencesUtils.isVideoIntroDisplayed()) {

            sharedPreferencesUtils.setVideoIntroDisplayed(true)

            return true
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaywallClosed(event: PaywallClosedEvent) {
        // After the paywall closes, the family-joined dialog comes first and clears its flag. The
        // other dialogs only appear when no foreground synchronization is running.
        if(!foregroundSyncInProgress && SharedSessionBundle.signedUpWithFamilyCodeFromDeeplink && userSessionManager.isStudentAccessType() && nomadPlusManager.isUserSubscribed()) {
            SharedSessionBundle.signedUpWithFamilyCodeFromDeeplink = false
            view?.displayFamilyJoinedDialogIfNecessary()
        }else if (checkDisplayPackBackToSchoolPopin() && !foregroundSyncInProgress) {
            view?.displayPackBackToSchoolDialog()
        }else if(checkDislayFriendsAcceptInvitationDialog() && !foregroundSyncInProgress){
            view?.displayFriendsDialog()
        }
    }

    private fun checkDisplayPackBackToSchoolPopin(): Boolean {
        return false
    }

    private fun checkDisplaySchoolAcceptancePopin(): Boolean {


        if (schoolContactAcceptanceEnabledForApp
            && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_ACCEPTANCE_POPUP)
            && isSchoolContactAcceptanceRefusedByUser()
        ) {
            // Example: with numberOfHomeDisplayBeforeGDPR = 3, the popin shows only when the home
            // count is exactly 4 and has never been shown. A missing configuration or a value of 0
            // disables it.
            val appConfiguration = appConfigurationService.getAppConfiguration()
            val homeDisplayBeforeGDPR = appConfiguration?.numberOfHomeDisplayBeforeGDPR ?: 0
            if (homeDisplayBeforeGDPR > 0) {
                if (sharedPreferencesUtils.getHomeDisplayedCount() == homeDisplayBeforeGDPR + 1 &&
                    !sharedPreferencesUtils.getRGPDDialogDisplayed()
                ) {
                    sharedPreferencesUtils.setRGPDDialogDisplayed(true)
                    return true
                }
            }
        }

        return false
    }

    // Applies only to student accounts whose school contact is not accepted.
    override fun isSchoolContactAcceptanceRefusedByUser() =
        userSessionManager.isStudentAccessType() && !SponsorsUtils.isSchoolContactAccepted(userSessionManager)


    override fun acceptSchoolContact() {
        uiScope?.launch {
            val acceptSchoolContact = SponsorsUtils.acceptSchoolContact(profilingService)

            when(acceptSchoolContact) {
                is NetworkResult.GenericError -> {
                    view?.displayErrorDialog(acceptSchoolContact.error) {
                        // On a generic error, the dialog's retry action calls this method again
                        // from the start.
                        acceptSchoolContact()
                    }
                }
                is NetworkResult.Success -> {
                    Timber.d("SchoolContactAcceptance changed to true : OK")
                }
            }
        }
    }

    /**
     * @return True if School Basket popin should be displayed
     */
    private fun checkDisplaySchoolBasket(): Boolean {
        // The counter is consumed and the display is recorded only when every condition holds; a
        // false result changes nothing.
        val schoolBasketFormManager = counterManager.schoolBasketFormManager()

        return if (!schoolBasketFormManager.isAlreadyDisplayInSession &&
            schoolBasketFormManager.isSchoolBasketEnabled() &&
            schoolBasketFormManager.shouldConsumeCounter() &&
            schoolBasketFormManager.isSchoolBasketNotEmpty()
        ) {
            schoolBasketFormManager.consumeCounter()
            schoolBasketFormManager.onSchoolBasketDisplayed()
            true
        } else false
    }


    private fun checkDisplayActionRequestPopin(): Boolean {
        // True only when actionRequest is a map whose "actions" entry is a non-empty list.
        // Example: {"actions": []} gives false.
        return UserProfileUtils.getValueForField(userSessionManager.loggedUser, "actionRequest")
            .takeIf { it is Map<*, *> }
            ?.let { (it as Map<*, *>)["actions"] }
            .takeIf { (it as? List<*>)?.isNotEmpty() == true }
            ?.run { true }
            ?: false
    }

    // Reports subscribed only when a single product is configured; in every other setup it is
    // false.
    override val isUserSubcribed: Boolean
        get() = nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribed()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent) {

        // Kill and relaunch foreground synchronization to get new official contents
        if(BooleanThreeState.TRUE == event.subscribed && nomadPlusManager.isSingleProductConfigured()) {
            appSynchronizationService.invalidateLastSynchronization()
            doStartSynchronization(false)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {

        Timber.e("onNomadPlusAfterPurchaseError");
        // The handler is named for errors, but it receives every after-purchase event and acts
        // only on failed ones.
        if(!event.isSuccessful) {
            view?.displayNomadPlusAfterPurchaseError(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusMenuAvailabilityChanged(event: NomadPlusMenuAvailabilityChanged?) {

        Timber.w("onNomadPlusMenuAvailabilityChanged");
    }


    override fun processGiftCodeFromDeeplink(giftCode: String) {

        // A failure offers a retry that redeems the same code again; a success schedules a new
        // full synchronization.
        uiScope?.launch {
            val redeemGiftCodeRessult = profilingService.activateGiftCode(giftCode)

            when(redeemGiftCodeRessult) {

                is NetworkResult.GenericError -> {
                    Timber.e("Failed to /redeemGiftCode")
                    view?.displayErrorDialog(redeemGiftCodeRessult.error) {
                        processGiftCodeFromDeeplink(giftCode)
                    }
                }
                is NetworkResult.Success -> {

                    // relaunch a foreground synchronization after a delay
                    try {
                        val handler = Handler()
                        // After 3000 ms the flag is checked again, so a foreground synchronization
                        // that started in the meantime is not interrupted.
                        handler.postDelayed({
                            try {
                                if (!foregroundSyncInProgress) {
                                    appSynchronizationService.invalidateLastSynchronization()
                                    doStartSynchronization(false)
                                }
                            } catch (e: Exception) {
                                Timber.e("Error launching new foreground synchronization after /redeemGiftCode was successful")
                            }
                        }, 3000)
                    } catch (e: Exception) {
                        Timber.e("Error launching new foreground synchronization after /redeemGiftCode was successful")
                    }
                }
            }
        }
    }


    override fun reloadFeedStatus() {
        if(feedService.isFeedEnabled()) {
            try {
                // The unread count is collected in uiScope and updates the badge on each emission.
                // The try only covers setting up the collection; a failure there shows the badge
                // with 0.
                uiScope?.run {
                    feedService.getFeedItemsUnreadCountWithRefresh(600).onEach {
                        view?.refreshFeedBadge(true, it)
                    }.launchIn(this)
                }
            } catch (e: Exception) {
                view?.refreshFeedBadge(true, 0)
            }
        } else {
            view?.refreshFeedBadge(false, 0)
        }
    }

    override fun isGamingEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }

    // Returns early when the gaming flag is off. With afterResume, a second refresh is posted 500
    // ms later with false, so it does not schedule itself again.
    override fun reloadGamingData(afterResume: Boolean) {

        if(!isGamingEnabled()) {
            return
        }

        // A badge appears if any trophy has a pending badge or the gaming service reports a new
        // level greater than zero.
        var currentGamingBadge = (trophyService?.getTrophiesWithPendingBadge()?.size ?: 0) > 0 || (gamingService?.getNewGamingLevelWithPendingBadge() ?: 0) > 0

        view?.refreshGamingInfo(userSessionManager.getUserGamingStreak(), userSessionManager.getUserGamingLevel(), currentGamingBadge)

        if(afterResume) {
            try {
                val handler = Handler()
                handler.postDelayed({
                    try {
                        reloadGamingData(false)

                    } catch (e: Exception) {
                        Timber.e("Error refreshing Gaming Data")
                    }
                }, 500)
            } catch (e: Exception) {
                Timber.e("Error refreshing Gaming Data")
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserGamingDataUpdated(event: UserGamingDataUpdatedEvent) {

        var currentGamingBadge = (trophyService?.getTrophiesWithPendingBadge()?.size ?: 0) > 0 || (gamingService?.getNewGamingLevelWithPendingBadge() ?: 0) > 0
        // Streak and level come from the event itself; only the badge state is read from the
        // services.
        view?.refreshGamingInfo(event.streak, event.level, currentGamingBadge)

    }

    // Runs only for builds with autologin credentials and when no one is logged in. The flag is
    // raised before the login is launched, so concurrent callbacks are held back.
    override fun autoLog() {

        if (FlavorUtils.getAutoLoginCredentials() != null && !userSessionManager.isLoggedIn) {

            isAutoLogging = true // Block most of the presenter methods while performing autologin

            view?.displaySynchronizationDialog()

            val email = FlavorUtils.getAutoLoginCredentials()!!.first
            val password = FlavorUtils.getAutoLoginCredentials()!!.second

            uiScope?.launch {
                // The credentials are asserted non-null here, and the result is handled on
                // completion of this coroutine.
                val autoLoginResult = userLoginService.loginWithoutProfiling(email!!, password!!)
                onAutoLoginCompleted(autoLoginResult)
            }


            // Show autologin progress after 1 second
            try {
                val handler = Handler()
                handler.postDelayed({
                    try {
                        // Progress 1 only signals that work is under way; the dialog does not
                        // receive a real percentage.
                        view?.setSynchronizationDialogProgress(1)
                    } catch (e: Exception) {
                        Timber.e("Could not display autolog progress")
                    }

                }, 1000)
            } catch (e: Exception) {
                Timber.e("Could not display autolog progress")
            }
        }
    }

    private fun onAutoLoginCompleted(autologinResult: NetworkResult<User?>) {

        // On failure isAutoLogging stays true, so retrySynchronization calls autoLog again instead
        // of starting a synchronization.
        if(autologinResult is NetworkResult.GenericError) {
            view?.hideSynchronizationDialog()
            view?.displaySynchronizationError(null)

        } else if(autologinResult is NetworkResult.Success) {
            // The flag is cleared before onProfileReady, which would otherwise return early.
            isAutoLogging = false
            view?.onAutoLogged()
            onProfileReady()
        }
    }

    override val userName: String
        get() {
            val loggedUser = userSessionManager.loggedUser
            // Falls back to "" for both a missing user and a missing first name.
            return if(loggedUser != null) loggedUser.firstname ?: "" else ""
        }

    override fun getAvatarMediaId(): String? {

        // For a logged family member, that member's avatar takes precedence; otherwise, or if none
        // is set, the account avatar id is used.
        if(userSessionManager.getLoggedMemberId() != null) {

            val loggedFamilyMember: FamilyMember? = familyService?.getFamilyMemberById(userSessionManager.getLoggedMemberId()!!, false)
            loggedFamilyMember?.avatarMediaId?.let {
                return it
            }

            return userSessionManager.getUserAvatarId()
        } else {

            return userSessionManager.getUserAvatarId()
        }
    }

    override fun redirectToExercise(exerciseId: String?) {
        // Looks up the exercise's parent category and requests its navigation destination through
        // the delegate. It then navigates to the exercise itself with that parent attached;
        // nothing happens if the exercise is not found.
        contentDatasource.getExercise(exerciseId, false)?.let { exercise ->
            val parentCategory = contentDatasource.getCategoryById(exercise.parentId)
            parentCategory?.let {
                getNavigableDestinationForCategory(it) { navigableDestination ->
                    view?.navigateToDestination(navigableDestination)
                }
            }
            view?.navigateToDestination(NavigableDestination.Exercise(exerciseId, parentCategory = parentCategory))
        }
    }

    override fun getNavigableDestinationForCategory(
        category: Category?,
        parentCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        delegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        delegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        delegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        subChapterCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        delegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return delegate.isValidCategory(categoryToCheck)
    }

    override fun onTabReSelected(position: Int, fromTabClicked: Boolean) {
    }

    override fun onActivityStart() {

    }

}
