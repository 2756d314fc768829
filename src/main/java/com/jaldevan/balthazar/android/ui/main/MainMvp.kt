/*
 * Declares the contract between the main screen and its presenter as two nested interfaces, with
 * no behaviour of its own. IView lists what the presenter can ask the screen to do: badges, tabs,
 * dialogs, error displays, profiling flows, navigation and ads. It also answers a few device
 * questions, such as whether the device is online or a store update is available. IPresenter lists
 * the events and queries the screen forwards back, such as tab selection, lifecycle callbacks,
 * synchronization requests and setup. Binding IPresenter to Mvp.IPresenter<IView> ties each
 * presenter to this exact view type.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab

/**
 * Serves only as a namespace for IView and IPresenter, so implementers refer to them as
 * MainMvp.IView and MainMvp.IPresenter.
 */
interface MainMvp {

    /**
     * An implementation must also satisfy ISharingView, ISynchronizationView, IMainView and
     * Mvp.IView, so a presenter holding an IView can call members declared on any of them.
     */
    interface IView : ISharingView, ISynchronizationView, IMainView, Mvp.IView {

        fun refreshFeedBadge(feedEnabled: Boolean, unreadCount: Int)
        fun showLibraryBookNoContentError()
        fun refreshGamingInfo(streak: Int, level: Int, showGamingRoomBadge: Boolean)

        fun onAutoLogged()

        fun isAppUpdateAvailableInPlayStore(): Boolean

        fun displayAppUpdatePopup()
        fun launchAppUpdatePage()

        fun isDeviceOnline(): Boolean

        /**
         * The placement defaults to null, so callers may open the subscription page without naming
         * where the purchase started.
         */
        fun launchNomadPlusSubscriptionPage(placement: PurchasePlacement? = null)
        fun onTabSelectionChanged(bottomTabContentType: ContentType?)
        /**
         * Both parameters accept null, and the retry callback defaults to null, so a caller can
         * show a dialog with no retry action by passing only the error.
         */
        fun displayErrorDialog(error: Error?, onRetryButtonClicked: (() -> Unit)? = null)
        fun selectBottomTab(bottomTabIndex: Int)
        /**
         * The vararg parameter accepts any number of tabs, including none, and the implementation
         * receives them as an array in the order passed.
         */
        fun setTabItems(vararg bottomBarTabs: BottomBarTab)
        fun showRGPDDialog()

        fun displayInterstitial(customTemplateAd: INomadAd?)
        fun displayInterstitialVideo(introVideoFilename: String?)
        fun launchProfilingScreenOnEmptyAppContent()
        fun displayErrorViewOnEmptyAppContent(withRefreshProfiling: Boolean)
        fun launchForceRefreshProfilingAll(dismissable: Boolean)
        fun launchForceRefreshProfilingAfter409()
        fun launchForceRefreshProfilingStep(stepName: String, dismissable: Boolean)
        fun displayFreeLibraryBookPicker()
        fun redirectToWelcomeScreen()
        fun processPendingDeeplink()
        fun setSynchronizationFinishedSuccess()
        fun openSecondaryMenuPage(title: String?)
        fun displaySchoolBasket()
        fun displayProfilingSchoolBasket()
        fun displayTabAsSelected(position: Int)
        fun showSignupAndProfilingForm()
        fun displayActionRequestDialog()
        fun displayPurchasePageForTabNomadPlus(previousTabSelectedPosition: Int)
        fun displayFamilyJoinedDialogIfNecessary()
        fun displayFriendsDialog()
        fun displayRefreshProfilingDialog()
        fun navigateToDestination(destination: NavigableDestination?)
        fun displayForcedSynchroError(error: Error?)
        fun displaySynchronizationError(error: Error?)
        fun displayNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent?)
        fun displayPackBackToSchoolDialog()
        fun toggleTabBadgeVisiblity(title: String?, visible: Boolean)
    }

    /**
     * Every member here is called from the view side; results such as getAvatarMediaId, userName
     * or isGamingEnabled are pulled on demand rather than pushed to the view.
     */
    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadInterstitialAdAsync(fromTabClick: Boolean)
        fun acceptSchoolContact()
        fun retrySynchronization()
        fun onAvatarClicked()
        fun onLogoutButtonClicked()
        fun onFreeLibraryBookDownloaded()
        fun onActivityResumedFromBackground()
        fun getAvatarMediaId(): String?
        val isUserSubcribed: Boolean
        val userName: String
        fun getCategoryTabSelected(): Category?
        fun selectMainBottomTab(tabContentType: ContentType?, contentId : String? = null)
        /**
         * Overload of the ContentType-based selectMainBottomTab above, whose contentId defaults to
         * null; this one selects by Category, and both accept a null argument.
         */
        fun selectMainBottomTab(categoryToSelect: Category?)
        fun onInterstitialAdLoaded(customTemplateAd: INomadAd?)
        fun onTabSelected(position: Int, fromTabClicked: Boolean)
        fun onTabReSelected(position: Int, fromTabClicked: Boolean)
        /**
         * The synchronization type is nullable, and the content-id variant below also allows a
         * null id.
         */
        fun forceForegroundSynchronizationForDeeplink(synchroType: String?)
        fun forceForegroundSynchronizationForContentId(synchroType: String?, contentIdToSync: String?)
        fun redirectToExercise(exerciseId: String?)
        fun processGiftCodeFromDeeplink(giftCode: String)
        fun reloadFeedStatus()
        /**
         * The last flag defaults to false, so callers can pass only the first three arguments.
         */
        fun setupScreen(fromDeeplink: Boolean, menuConfigValue : String?, demoModeEnabledForApp: Boolean, openProfilingSchoolBasketDuringSynchonization: Boolean = false)
        fun isSchoolContactAcceptanceRefusedByUser(): Boolean
        fun reloadGamingData(afterResume: Boolean)
        fun isGamingEnabled(): Boolean
        fun selectSecondContentBottomTab()
        fun selectFirstContentBottomTab()
        fun onActivityStart()
        fun onActivityResumed()
        fun autoLog()
    }

}
