/*
 * Fills a deprecated profile and secondary menu screen from the user session, ranking, family,
 * purchase, content, app configuration and gamification services, and turns the screen's taps into
 * navigation or service calls. `loadData` is the entry point: it reads each service synchronously
 * and shows or hides view elements, and it hands the content-driven entries to `addDynamicEntries`
 * partway through. Logout, account deletion and user-data deletion run in `uiScope` coroutines
 * from the base presenter and report back through the view. Every view call is null-safe, so
 * nothing is shown while no view is attached.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.events.AppSynchronizationInvalidated
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.AppMenuBuilder
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Holds no state of its own beyond the injected services. Logout always goes through
 * `loginService`, while account and user-data deletion go through `userLoginService`.
 */
@Deprecated("Use MyAccountActivity instead")
class ProfileAndSecondaryMenuPresenter(private val userSessionManager: UserSessionManager,
                                       private val loginService: ILoginService,
                                       private val userLoginService: ILoginService,
                                       private val familyManager: IFamilyService,
                                       private val nomadPlusManager: INomadPlusManager,
                                       private val appEventsManager: AppEventsService,
                                       private val libraryBookContentDatasource: ILibraryBookContentDatasource,
                                       private val appConfigurationDatasource: IAppConfigurationService,
                                       private val championshipService: IChampionshipService,
                                       private val rankingService: IRankingService,
                                       private val trophyService: ITrophyService,
                                       private val challengeService: IChallengeService,
                                       private val sharedPreferencesUtils : SharedPreferencesUtils,
                                       private val appMenuBuilder: AppMenuBuilder) : BaseCoroutinePresenter<ProfileAndSecondaryMenuMvp.IView>(), ProfileAndSecondaryMenuMvp.IPresenter {

    /**
     * The auto-login check decides the first block: with auto-login credentials the user info and
     * logout are hidden, and ranking and family are skipped. Every later section runs for both
     * kinds of session.
     */
    override fun loadData(favoritesEnabledForApp: Boolean) {
        val autoLoginCredentials = FlavorUtils.getAutoLoginCredentials()
        if (autoLoginCredentials != null) {
            view?.hideUserInfoAndLogout()
        }
        else {
            // Only a logged user is shown; a null display name becomes an empty string.
            userSessionManager.loggedUser?.let { loggedUser -> view?.displayUserInfo(
                    loggedUser,
                    userSessionManager.userDisplayName.orEmpty(),
                    userSessionManager.userAvatar
            ) }

            // With no ranking data, the rank text is empty and the total is passed as null.
            val rankingData = rankingService.rankingData
            view?.displayRankingInfo(
                    rankingService.userSchoolNameForRanking.orEmpty(),
                    rankingData?.rankDisplay.orEmpty(),
                    rankingData?.total
            )

            // Both conditions are needed: some family information must exist and the session must
            // be of student access type.
            if (familyManager.getFamilyInformation(false) != null && userSessionManager.isStudentAccessType()) {
                view?.displayFamilyButton()
            }
        }

        // The edit entry is removed unless the remote UPDATE_USER_FORM flag is on.
        if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.UPDATE_USER_FORM)) {
            view?.hideEditUser()
        }

        // Favorites only get their own button here when the app enables them but they are not
        // already a configured tab.
        if (favoritesEnabledForApp && !appMenuBuilder.isTabExistsInConfiguration(ContentType.FAVORITES)) {
            view?.displayFavoritesButton(false)
        }

        // Purchase entries need both app configuration and a member access type that may buy;
        // otherwise all purchase buttons are hidden.
        if (nomadPlusManager.isPurchaseConfiguredForApp() && nomadPlusManager.isProductPurchasableForMemberAccessType()) {
            if (nomadPlusManager.isSingleProductConfigured()){
                view?.displayNomadPlusButtonWithSubscribedStatus(
                        isSubscribed = nomadPlusManager.isUserSubscribed(),
                        multipleProducts = false
                )
            }
            else if (nomadPlusManager.isPurchaseConfiguredForApp() && !nomadPlusManager.isSingleProductConfigured()){
                // With several products, the profile field "products" is read; `as?` turns a
                // missing or non-String value into null.
                val productVendorId = UserProfileUtils.getValueForField(
                        user = userSessionManager.loggedUser,
                        fieldName = "products"
                ) as? String

                // A non-empty product id is taken as an active subscription. A null or empty value
                // shows no button, and the purchase buttons are not hidden either.
                if (!productVendorId.isNullOrEmpty()){
                    view?.displayNomadPlusButtonWithSubscribedStatus(
                            isSubscribed = true,
                            multipleProducts = true
                    )
                }
            }
        }
        else{
            view?.hidePurchaseButtons()
        }

        // Runs after the purchase entries and before the support check, so the view receives the
        // dynamic entries in that order.
        addDynamicEntries()

        // A null configuration or a null or empty support email hides the support button.
        if (appConfigurationDatasource.getAppConfiguration()?.emailSupport.isNullOrEmpty()) {
            view?.hideSupportButton()
        }

        // These two flavors get the user-data deletion entry, prefilled with the stored form email
        // or "" if none. Every other flavor may get account deletion instead, behind the
        // DELETE_ACCOUNT flag, so the two entries never appear together.
        if(FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()){
            view?.displayDeleteUserDataButton(sharedPreferencesUtils.mixedFormEmailSubmitted.orEmpty())
        }
        else{
            if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DELETE_ACCOUNT)){
                view?.displayDeleteAccountButton()
            }
        }

        //Display trophy/challenge buttons if data count is positive
        val trophiesCount = trophyService.getAllTrophiesCount()
        val challengesCount = challengeService.getAvailableChallengesCount()
        // For example, 3 trophies and 0 challenges gives `displayTrophyAndChallengeButton(true,
        // false)`; with both counts at 0 the button is not shown at all.
        if (trophiesCount > 0 || challengesCount > 0) {
            view?.displayTrophyAndChallengeButton(trophiesCount > 0, challengesCount > 0)
        }

        //Display only if championship feature is enabled for app
        if (championshipService.isChampionshipEnabled()) {

            //Display championship view
            val championshipInformation = championshipService.getMemberChampionshipInfo()
            // An enabled championship without member info shows the "no division yet" state
            // instead of a division.
            if (championshipInformation != null) {
                view?.displayMemberDivisionView(
                        divisionName = championshipInformation.divisionName.orEmpty(),
                        divisionIconMediaId = championshipInformation.divisionMediaId.orEmpty(),
                        secondsLeft = championshipInformation.secondsLeft
                )
            }
            else {
                view?.displayChampionshipNoDivisionYet()
            }
        }
    }

    /**
     * Starts from defaults (no about entries, rating as the flavor allows, no share title) that
     * stay in force when no SECONDARY_MENU category exists.
     */
    private fun addDynamicEntries() {
        var aboutSubcategories:  List<CategoryWithIcon> = listOf()
        var ratingButtonEnabled = FlavorUtils.isRatingDialogEnabled()
        var shareFeatureTitle: String? = null

        //Find secondary menu content
        val secondaryMenuCategory = libraryBookContentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)
        if (secondaryMenuCategory != null){

            //Find secondary menu subcategories list (to show information buttons)
            val secondaryMenuSubcategories = libraryBookContentDatasource.getCategorySubcategoriesWithIcon(secondaryMenuCategory)
            // Keeps the ABOUT subcategories in the order the datasource returned them.
            aboutSubcategories = secondaryMenuSubcategories
                    .filter { it.category?.contentType == ContentType.ABOUT }

            // Rating stays enabled only if the flavor allows it and at least one subcategory has
            // APPLICATION_RATING type.
            ratingButtonEnabled = ratingButtonEnabled && secondaryMenuSubcategories.any { it.category?.contentType == ContentType.APPLICATION_RATING }

            if (FlavorUtils.isAppConcoursAvenir()) {
                // Takes the title of the first SHARE subcategory, or null if there is none.
                shareFeatureTitle = secondaryMenuSubcategories.firstOrNull { it.category?.contentType == ContentType.SHARE}?.category?.title
            }
        }

        val displayResetProgression =  FlavorUtils.canResetProgressions()
        val canDisplayChampionship = FlavorUtils.isAppNomadSchool() || FlavorUtils.isAppGAR() || FlavorUtils.isAppCNED() || FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()
        val canDisplayGameCenter = FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()
        // Unlike the check in `loadData`, this support entry needs both a non-empty support email
        // and one of the two flavors.
        val displaySupportButton = !appConfigurationDatasource.getAppConfiguration()?.emailSupport.isNullOrEmpty() && (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha())
        // The sync entry is always requested and the settings entry never is.
        view?.displayAdditionalEntries(
                aboutCategories = aboutSubcategories,
                displayShareButtonWithTitle = shareFeatureTitle,
                displayResetProgressionsButton = displayResetProgression,
                displaySyncContentButton = true,
                displaySupportButton = displaySupportButton,
                displaySettingsButton = false
        )

        // Runs after `displayAdditionalEntries`, so hiding the rating button comes after the
        // entries are built.
        if (!ratingButtonEnabled){
            view?.hideAppRatingButton()
        }
    }

    override fun familyButtonClicked() {
        view?.toFamilySection()
    }

    override fun supporButtontClicked() {
        // A non-empty FAQ URL takes precedence; otherwise a support email is started with the
        // member id, or "" if there is none.
        val faqUrl = appConfigurationDatasource.getAppConfiguration()?.faqUrl

        if (!faqUrl.isNullOrEmpty()) {
            view?.launchFAQPage(faqUrl)
        }
        else {
            val memberId = userSessionManager.getLoggedMemberId()
            view?.launchSupportEmail(memberId.orEmpty())
        }
    }

    override fun informationButtonClicked() {
        view?.toInformationSection()
    }

    override fun gameCardClicked() {
        view?.toGameCenterSection()
    }

    override fun subscriptionClicked() {
        view?.toNomadPlusSection()
    }

    override fun shareAppClicked() {
        view?.toShareSection(userSessionManager.isParentAccessType())
    }

    override fun onImageClicked() {
        view?.editProfile()
    }

    override fun onLogoutButtonClicked() {
        view?.displayLogoutWarningDialog()
    }

    override fun onCancelLogoutWarningDialog() {
        //Nothing to do
    }

    override fun onConfirmLogoutWarningDialog() {
        // Redirection waits inside the coroutine until `logout` returns. A null `uiScope` means
        // neither step runs.
        uiScope?.launch {
            loginService.logout(afterDeleteAccount = false, callLogoutPost = true)
            view?.redirectToWelcomeScreen()
        }
    }

    override fun onResetProgressionsConfirmed() {
    }

    override fun onRestorePurchasesButtonClicked() {
        // A successful restore triggers no view change here; a failure shows its message only when
        // the message is non-empty.
        nomadPlusManager.restorePurchases(
                onRestoreWithSuccess = { },
                onRestoreFailed = {errorMessage ->
                    if (!errorMessage.isNullOrEmpty()){
                        view?.displayRestorePurchaseErrorMessage(errorMessage)
                    }
                }
        )
    }

    override fun onPurchaseRestored(productVendorId: String) {
        nomadPlusManager.onPurchaseReady(productVendorId, false)
    }

    override fun onSchoolRankingViewClicked() {
        view?.openRakingPage()
    }

    override fun onAppRatingButtonClicked() {
        view?.openAppRatingPage()
    }

    override fun onSyncContentConfirmed() {
        // The invalidation event is posted to the default EventBus before the main screen is
        // launched, so subscribers receive it first.
        EventBus.getDefault().post(AppSynchronizationInvalidated())
        view?.launchMainScreen()
    }

    override fun onAboutPageButtonClicked(category: Category) {
        if (category != null) {
            view?.openAboutPage(category)
        }
    }

    override fun onDeleteAccountClicked() {
        view?.displayDeleteAccountWarningDialog()
    }

    override fun onDeleteAccountConfirmed(confirmValue: String) {

        uiScope?.launch {
            // The confirmation text typed by the user is passed through unchanged.
            val result = userLoginService.deleteAccount(confirmValue = confirmValue)
            // Results that are neither Success nor GenericError produce no view call.
            when (result){
                is NetworkResult.Success -> {
                    val message = result.value
                    view?.displayDeleteAccountConfirmation(deleteAccountConfirmationMessage = message.orEmpty())
                    // Logout runs after the confirmation is shown and skips the logout post call.
                    // The welcome-screen redirect waits for `onDeleteAccountSuccessClosed`.
                    loginService.logout(afterDeleteAccount = true, callLogoutPost = false)
                }
                is NetworkResult.GenericError -> {
                    // A GenericError without an error object shows nothing.
                    result.error?.let { view?.displayError(error = it) }
                }
            }
        }
    }

    override fun onDeleteUserDataValidated(emailValue: String) {
        uiScope?.launch {
            // User-data deletion shows its confirmation but, unlike account deletion, leaves the
            // session logged in.
            val result = userLoginService.deleteUserData(email = emailValue)
            when (result){
                is NetworkResult.Success -> {
                    val message = result.value
                    view?.displayDeleteUserDataConfirmation(message = message.orEmpty())
                }
                is NetworkResult.GenericError -> {
                    result.error?.let { view?.displayError(error = it) }
                }
            }
        }
    }

    override fun onDeleteAccountSuccessClosed() {
        // Completes the account-deletion flow once the user closes the confirmation shown by
        // `onDeleteAccountConfirmed`.
        view?.redirectToWelcomeScreen()
    }

    override fun onTrophyAndChallengeButtonClicked() {
        view?.launchTrophyListPage()
    }

    override fun onChampionshipButtonClicked() {
        view?.launchChampionshipPage()
    }

    override fun onFavoriteButtonClicked() {
        view?.launchFavoritesPage()
    }
}
