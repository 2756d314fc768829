package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.events.AppSynchronizationInvalidated
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class MyAccountViewModel(private val userSessionManager: UserSessionManager,
                         private val appConfigurationService: IAppConfigurationService,
                         private val libraryBookContentDatasource: ILibraryBookContentDatasource,
                         private val libraryService: LibraryService,
                         private val nomadPlusService: INomadPlusManager,
                         private val loginService: ILoginService,
                         private val profilingService: IProfilingService,
                         private val familyService: IFamilyService?,
                         private val preferencesService: UserPreferencesService,
                         private val exerciseProgressionsService: ExerciseProgressionsService,
                         private val sharedPreferencesUtils: SharedPreferencesUtils,
                         private val debugModeManager: DebugModeManager):
    BaseViewModel(),
    ViewModelLoginAuthToken,
    IViewModelWithRemoteDataState {

    private val viewModelLoginAuthTokenDelegate = ViewModelLoginAuthTokenDelegate()
    private val _dataState = MutableLiveData<MyAccountUIState?>()
    private val _postDeleteAccountState = MutableLiveData<RemoteDataState<String?>?>()
    private val _errorNomadPlusPurchaseState = MutableLiveData<String?>()
    private val _postDeleteUserDataState = MutableLiveData<RemoteDataState<String?>?>();

    private var deleteAccountConfirmValue: String? = null
    private var userHasNomadPlusProducts = false
    private var currentMemberId: String? = null

    val dataState: MutableLiveData<MyAccountUIState?>
        get() = _dataState

    val postDeleteAccountState: MutableLiveData<RemoteDataState<String?>?>
        get() = _postDeleteAccountState

    val errorNomadPlusPurchaseState: MutableLiveData<String?>
        get() = _errorNomadPlusPurchaseState

    val postDeleteUserDataState: MutableLiveData<RemoteDataState<String?>?>
        get() = _postDeleteUserDataState

    fun loadData() {
        // First update "quickly" with data available locally
        onProfileDataLoaded()

        // Then call endpoints to reload data
        viewModelScope.launch {
            // Launch profile reload, then refresh data in UI
            val result = profilingService.fetchProfile()
            // On any result other than Success, the state from the first build stays in place.
            if (result is NetworkResult.Success) {
                onProfileDataLoaded()
            }

            // Check family information
            val familyInformation: Family? = familyService?.getFamilyInformation(false)
            if (familyInformation != null) {
                val memberCode: String? = familyInformation.code
            }
        }
    }

    /**
     * Each call launches its own coroutine and replaces the whole MyAccountUIState. When calls
     * overlap, the last one to finish sets the value.
     */
    private fun onProfileDataLoaded() {
        // Build the UI state from session, configuration and content data
        viewModelScope.launch {
            val loggedUser: User? = userSessionManager.loggedUser
            val displayAutoLoginCredentials: Boolean = FlavorUtils.getAutoLoginCredentials() == null
            val userAvatarId: String? = userSessionManager.userAvatarId
            var userDisplayName: String? = userSessionManager.userDisplayName
            // A stored empty display name falls back to the first and last names. A null display
            // name is kept as null. Missing names become empty strings, so the fallback can be a
            // single space.
            if (userDisplayName?.isEmpty() == true) {
                val firstname: String = loggedUser?.firstname ?: ""
                val lastname: String = loggedUser?.lastname ?: ""
                userDisplayName = "$firstname $lastname"
            }
            // The email is shown only when the DISPLAY_EMAIL flag is on and a user is logged in.
            val userEmail: String? =
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DISPLAY_EMAIL) &&
                    loggedUser != null
                ) {
                    loggedUser.email
                } else {
                    null
                }
            val displayReferral: Boolean =
                userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.REFERRAL)

            // The family entry needs both the FAMILY flag and a student access type.
            val displayFamily: Boolean =
                userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY) &&
                        userSessionManager.isStudentAccessType()

            val displayFriends: Boolean =
                userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FRIENDS)

            val canDeleteAccount: Boolean =
                userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DELETE_ACCOUNT)

            val canDisplayUserPreferences: Boolean = preferencesService.isPreferencesEnabled

            // A student access type is required, and the avatar cannot be changed in the Puissance
            // Alpha flavor.
            val canUpdateUserAvatar: Boolean =
                userSessionManager.isStudentAccessType() && !FlavorUtils.isAppPuissanceAlpha()

            // Support is shown only for a non-empty support email. A missing configuration or a
            // missing email both hide it.
            val displayAppSupport = appConfigurationService.getAppConfiguration()?.emailSupport?.isNotEmpty() == true

            val canResetExercises: Boolean = FlavorUtils.canResetProgressions()

            val displayEducationResources: Boolean = FlavorUtils.getAutoLoginCredentials() == null

            // Retrieve app content from Menu
            var categoryShare = false
            var categoryRating = false
            var categoriesForAbout: List<CategoryWithIcon> = ArrayList()
            val menuCategory = libraryBookContentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU!!)
            // With no secondary menu category, share, rating and about entries all stay off or
            // empty.
            if (menuCategory != null) {
                val categoriesWithIcon = libraryBookContentDatasource.getCategorySubcategoriesWithIcon(menuCategory!!)
                categoryShare = categoriesWithIcon.any { it.category?.contentType === ContentType.SHARE }
                // Educator accounts never get the share entry, even when the menu has one.
                categoryShare = categoryShare && !userSessionManager.isEducatorAccessType()
                categoryRating = categoriesWithIcon.any { it.category?.contentType === ContentType.APPLICATION_RATING }
                categoriesForAbout = categoriesWithIcon.filter { it.category?.contentType === ContentType.ABOUT }
            }
            // All three conditions must hold before the purchase entry is offered.
            val canPurchaseNomadPlus: Boolean =
                nomadPlusService.isNomadPlusPurchasable() &&
                        nomadPlusService.isSingleProductConfigured() &&
                        nomadPlusService.isProductPurchasableForMemberAccessType()
            // This is kept in a field as well as in the UI state.
            userHasNomadPlusProducts = nomadPlusService.isUserSubscribed()
            val displayUniqueApp: Boolean = !FlavorUtils.isAppUnique()
            // The form results appear only in the two listed flavors, and only once the mixed form
            // was submitted.
            val displayTanguyFormResults =
                (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) && sharedPreferencesUtils.isMixedFormSubmitted()
            val mixedFormEmail = sharedPreferencesUtils.getMixedFormEmailSubmitted()

            // Check if surveys category exists
            var hasSurveys = false
            // The surveys lookup runs only when the SURVEY flag is on; otherwise hasSurveys stays
            // false.
            if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SURVEY)) {
                // This content lookup runs through inBackground, and the UI state is built after
                // its result comes back.
                hasSurveys = inBackground {
                    val surveysCategory = libraryBookContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
                        ContentType.INTERDISCIPLINE_SURVEY,
                        libraryService.getMainContentLibraryBookId())
                    if (surveysCategory != null) {
                        // An empty subcategory list is treated like a null one. In both cases the
                        // surveys category itself is checked for exercises.
                        var exercisesToCheck: List<Category>? = libraryBookContentDatasource.getCategorySubcategories(surveysCategory)
                        if (exercisesToCheck?.isEmpty() == true) {
                            exercisesToCheck = null
                        }
                        if (exercisesToCheck == null) {
                            exercisesToCheck = listOf(surveysCategory)
                        }
                        // Surveys are shown only if at least one checked category has exercise
                        // children. A category with no exercises does not count.
                        exercisesToCheck?.any { category ->
                            libraryBookContentDatasource.getCategoryExercisesChildren(category).isNotEmpty()
                        } == true
                    } else {
                        false
                    }
                }
            }

            // Family members available for switching
            var family: List<FamilyMember> = ArrayList()
            var canAddMember = false
            val loggedMemberId: String? = userSessionManager.loggedMemberId
            // With no logged member id, the family list stays empty and no member can be added.
            if (loggedMemberId != null) {
                val familyInformation: Family? = familyService?.getFamilyInformation(false)
                // This uses the same nullable familyService as the line above, so without it
                // neither the family list nor the add-member flag is filled.
                if (familyService?.canDisplayFamilySwitch() == true) {
                    // Family
                    family = familyService.getFamilyMembers(true)
                    // Both conditions must hold. The elvis binds tighter than &&, so a null family
                    // or a null flag gives false. Otherwise the list must be under the limit: with
                    // maxMemberCount 4, three members allow another and four do not. A null
                    // maxMemberCount counts as 0, so no member can be added.
                    canAddMember = familyInformation?.canAddMember ?: false &&
                            family.size < (familyInformation?.maxMemberCount ?: 0)
                    // The size check above runs on the full member list. Only after it are
                    // non-switchable members dropped, though the logged member always stays so it
                    // can be shown as current.
                    family = family.filter { it.switchable || loggedMemberId == it.id }
                    // Current member id
                    currentMemberId = loggedMemberId
                }
            }

            _dataState.value = MyAccountUIState(
                appVersionName = "9.17.0",
                displayMemberInfo = displayAutoLoginCredentials,
                userAvatarId = userAvatarId,
                userName = userDisplayName,
                memberId = userSessionManager.loggedMemberId,
                familySourceMemberId = loginService.getPreviousSourceMemberId(),
                userEmail = userEmail,
                referralEnabled = displayReferral,
                familyEnabled = displayFamily,
                friendsEnabled = displayFriends,
                favoritesEnabled = FlavorUtils.isFavoriteListAvailable(),
                deleteAccountEnabled = canDeleteAccount,
                quizResultsEnabled = true,
                supportEnabled = displayAppSupport,
                sharingEnabled = categoryShare,
                ratingEnabled = categoryRating,
                nomadPlusPurchaseEnabled = canPurchaseNomadPlus,
                userHasNomadPlusProduct = userHasNomadPlusProducts,
                aboutCategories = categoriesForAbout,
                resyncContentEnabled = true,
                userPreferencesEnabled = canDisplayUserPreferences,
                resetProgressionsEnabled = canResetExercises,
                deleteUserDataEnabled = displayTanguyFormResults,
                deleteUserDataDefaultEmail = mixedFormEmail,
                logoutEnabled = true,
                surveyEnabled = hasSurveys,
                tosPostEnabled = !getTosPostId().isNullOrEmpty(),
                rgpdPostEnabled = !getRgpdPostId().isNullOrEmpty(),
                displayAddMemberButton = canAddMember,
                familyMembers = family,
                debugModeEnabled = debugModeManager.isDebugModeAllowed()
            )
        }
    }

    /**
     * The observer is registered only when Nomad+ is purchasable. A null vendor id is ignored.
     */
    fun observeNomadPlusPurchase(lifecycleOwner: LifecycleOwner) {
        if (nomadPlusService.isNomadPlusPurchasable()) {
            nomadPlusService.addLiveObserverForPurchase(lifecycleOwner) { productVendorId: String? ->
                if (productVendorId != null) {
                    Timber.i("User live purchased from MyAccount screen : $productVendorId")
                    onPurchaseRestored(productVendorId)
                }
            }
        }
    }

    fun onButtonClicked(type: MyAccountButtonType) {
        when (type) {
            MyAccountButtonType.REFERRAL -> postNavigationDestination(NavigableDestination.ReferralPresentation)
            MyAccountButtonType.FAMILY -> postNavigationDestination(NavigableDestination.Family())
            MyAccountButtonType.FRIENDS -> postNavigationDestination(NavigableDestination.FriendsList)
            MyAccountButtonType.SETTINGS -> postNavigationDestination(NavigableDestination.UserPreferences())
            MyAccountButtonType.STATS -> postNavigationDestination(NavigableDestination.Results())
            MyAccountButtonType.FAVORITES -> postNavigationDestination(NavigableDestination.Favorites)
            MyAccountButtonType.PROFILE -> postNavigationDestination(NavigableDestination.UserProfile)
            // Parent accounts share with a parent-specific sharing type.
            MyAccountButtonType.SHARE_APP -> if (userSessionManager.isParentAccessType()) {
                postNavigationDestination(NavigableDestination.Sharing(SharingType.APPLICATION_AS_PARENT, null, null, null))
            } else {
                postNavigationDestination(NavigableDestination.Sharing(SharingType.APPLICATION, null, null, null))
            }
            MyAccountButtonType.RATING -> postNavigationDestination(NavigableDestination.AppRating)
            MyAccountButtonType.SUPPORT -> {
                val faqUrl =
                    appConfigurationService.getAppConfiguration()?.faqUrl
                // A non-empty FAQ link takes priority. Otherwise the support screen opens for the
                // logged member.
                if (!faqUrl.isNullOrEmpty()) {
                    postNavigationDestination(NavigableDestination.FAQ(faqUrl))
                } else {
                    postNavigationDestination(NavigableDestination.Support(userSessionManager.loggedMemberId))
                }
            }
            MyAccountButtonType.NOMADPLUS_SUBSCRIBE -> postNavigationDestination(
                NavigableDestination.NomadPlusPaywallForPlacement(
                    placement = PurchasePlacement.MY_ACCOUNT,
                    source = PurchasePlacement.MY_ACCOUNT.analyticsSource
                )
            )
            MyAccountButtonType.NOMADPLUS_RESTORE -> doRestorePurchase()
            MyAccountButtonType.NOMADPLUS_VOUCHER -> postNavigationDestination(NavigableDestination.NomadPlusVoucher)
            MyAccountButtonType.LOGOUT -> onLogoutConfirmed()
            // These buttons are not handled here and produce no navigation.
            MyAccountButtonType.ABOUT,
            MyAccountButtonType.DELETE_ACCOUNT -> {
                // Nothing to do here for these buttons
            }
            MyAccountButtonType.DELETE_USER_DATA -> {
                // Nothing to do here for this button
            }
            MyAccountButtonType.SYNC_CONTENT -> onReSyncContentConfirmed()
            MyAccountButtonType.SURVEY -> postNavigationDestination(NavigableDestination.SurveysList)
            MyAccountButtonType.TOS -> postNavigationDestination(NavigableDestination.PostById(getTosPostId()))
            MyAccountButtonType.RGPD -> postNavigationDestination(NavigableDestination.PostById(getRgpdPostId()))
            MyAccountButtonType.RESET_PROGRESSIONS -> onResetProgressionsConfirmed()
        }
    }

    fun onAboutButtonClicked(category: Category?) {
        if (category != null) {
            postNavigationDestination(NavigableDestination.AboutPage(category))
        }
    }

    fun onNomadPlusSubscriptionDetailsClicked(buttonLabel: String) {
        postNavigationDestination(NavigableDestination.NomadPlusSubscriptionDetails(buttonLabel))
    }

    /**
     * Restore success does nothing here. A failure message goes to errorNomadPlusPurchaseState
     * until onErrorNomadPlusPurchaseErrorClosed clears it.
     */
    private fun doRestorePurchase() {
        nomadPlusService.restorePurchases(
            { },
            { error -> _errorNomadPlusPurchaseState.setValue(error) })
    }

    fun onPurchaseRestored(productVendorId: String) {
        nomadPlusService.onPurchaseReady(productVendorId)
    }

    fun onErrorNomadPlusPurchaseErrorClosed() {
        _errorNomadPlusPurchaseState.value = null
    }

    /**
     * Navigation to Welcome happens only after logout returns, inside the same coroutine.
     */
    private fun onLogoutConfirmed() {
        viewModelScope.launch {
            loginService.logout(false, true)
            postNavigationDestination(NavigableDestination.Welcome(true))
        }
    }

    fun onDeleteAccountConfirmed(confirmValue: String?) {
        viewModelScope.launch {
            // Call delete network endpoint and logout user
            _postDeleteAccountState.value = RemoteDataState.Loading
            // A null argument falls back to the value kept from a previous call.
            val networkResult = loginService.deleteAccount(confirmValue ?: deleteAccountConfirmValue ?: "")
            // Logout runs only after Success. Results that are neither Success nor GenericError
            // leave the state at Loading.
            if (networkResult is NetworkResult.Success) {
                _postDeleteAccountState.value = RemoteDataState.Success(networkResult.value)
                deleteAccountConfirmValue = confirmValue
                // Navigation does not happen here; it waits for onDeleteAccountSuccessClosed.
                loginService.logout(true, false)
            } else if (networkResult is NetworkResult.GenericError) {
                _postDeleteAccountState.value =
                    RemoteDataState.Failure(networkResult.error)
            }
        }
    }

    fun onDeleteAccountSuccessClosed() {
        postNavigationDestination(NavigableDestination.Welcome(true))
    }

    fun onDeleteAccountErrorClosed() {
        _postDeleteAccountState.value = null
    }

    fun onDeleteUserDataValidated(emailValue: String?) {
        viewModelScope.launch {
            // As with account deletion, only Success and GenericError replace Loading.
            _postDeleteUserDataState.value = RemoteDataState.Loading;
            val networkResult =
                loginService.deleteUserData(emailValue ?: "")
            if (networkResult is NetworkResult.Success) {
                _postDeleteUserDataState.value = RemoteDataState.Success(networkResult.value)
            } else if (networkResult is NetworkResult.GenericError) {
                _postDeleteUserDataState.value =
                    RemoteDataState.Failure(
                        networkResult.error
                    )
            }
        }
    }

    /**
     * Closing either the error or the success dialog resets the state to null, so a new request
     * starts from a clean state.
     */
    fun onDeleteUserDataErrorClosed() {
        _postDeleteUserDataState.value = null
    }

    fun onDeleteUserDataSuccessClosed() {
        _postDeleteUserDataState.value = null
    }

    private fun onReSyncContentConfirmed() {
        // The sync invalidation event is posted before navigating to Main, so Main starts with the
        // resync already requested.
        EventBus.getDefault().post(AppSynchronizationInvalidated())
        postNavigationDestination(NavigableDestination.Main(true))
    }

    /**
     * Only local progressions are reset here; nothing is sent to the network.
     */
    private fun onResetProgressionsConfirmed() {
        exerciseProgressionsService.resetLocalProgressions()
    }

    fun onNomadPlusCardClicked() {
        postNavigationDestination(
            NavigableDestination.NomadPlusPaywallForPlacement(
                placement = PurchasePlacement.DEFAULT_GLOBAL
            )
        )
    }

    fun onNoShareCardClicked(childFirstName: String) {
        postNavigationDestination(
            NavigableDestination.Sharing(
                SharingType.FAMILY_REQUEST_SHARE_RESULTS,
                null,
                null,
                listOf(childFirstName)
            )
        )
    }

    fun onAddPlaceholderMemberButtonClicked() {
        postNavigationDestination(NavigableDestination.FamilyCreatePlaceholder())
    }

    /**
     * Clicked on a card to switch to a member's account
     */
    fun onSwitchMemberClicked(member: FamilyMember?) {
        // Members that are not switchable, and null members, are ignored.
        if (member?.switchable == true) {
            // We should only ever get called for a member who can be switched to
            // But since we get called based on user interaction, we can prevent a crash
            if (member.switchBehindPaywall) {
                // We should check if we need Family specific fallback
                if (member.placementForSwitch.isNullOrBlank()) {
                    postNavigationDestination(
                        NavigableDestination.NomadPlusPaywallForPlacement(
                            placement = PurchasePlacement.FAMILY_SWITCH_ACCOUNT
                        )
                    )
                } else {
                    postNavigationDestination(
                        NavigableDestination.NomadPlusPaywallForPlacementId(member.placementForSwitch!!)
                    )
                }
            } else {
                // A member with no login token is not switched to, and nothing happens.
                if (!member.loginToken.isNullOrEmpty()) {
                    onCardLoginToMemberAccountClicked(member)
                }
            }
        }
    }

    /**
     * Clicked on a card to switch to a member's account
     */
    fun onCardLoginToMemberAccountClicked(member: FamilyMember?) {
        viewModelScope.launch {
            val token: String? = member?.loginToken
            // Main is opened only in the afterSuccess callback of the token login.
            if (token != null) {
                loginWithToken(
                    token,
                    currentMemberId,
                    member.id
                ) {
                    postNavigationDestination(NavigableDestination.Main(true))
                }
            }
        }
    }

    /**
     * Clearing the auth token state dismisses the login error shown through the delegate.
     */
    override fun onPostDataErrorDialogDismissed() {
        postAuthTokenState.value = null
    }

    private fun getTosPostId(): String? {
        val appConfiguration: AppConfigurations? = appConfigurationService.getAppConfiguration()

        return appConfiguration?.tosPostId
    }

    private fun getRgpdPostId(): String? {
        val appConfiguration: AppConfigurations? = appConfigurationService.getAppConfiguration()

        return appConfiguration?.rgpdPostId
    }

    override val postAuthTokenState: MutableLiveData<RemoteDataState<User?>?>
        get() = viewModelLoginAuthTokenDelegate.postAuthTokenState

    /**
     * This is forwarded unchanged to the delegate, which owns postAuthTokenState.
     */
    override suspend fun loginWithToken(token: String, fromAnotherAccountMemberId: String?, toMemberId: String?, afterSuccess: () -> Unit) {
        return viewModelLoginAuthTokenDelegate.loginWithToken(
            token = token,
            fromAnotherAccountMemberId = fromAnotherAccountMemberId,
            toMemberId = toMemberId,
            afterSuccess = afterSuccess,
        )
    }
}
