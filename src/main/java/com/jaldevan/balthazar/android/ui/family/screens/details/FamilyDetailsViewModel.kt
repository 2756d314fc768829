/*
 * Drives the family details screen by turning family data into a FamilyDetailsUIState published
 * through dataState. loadData first shows the locally stored family, then the network copy, and
 * every load passes through onFamilyInformationLoaded, which fetches members and derives the
 * button flags. Avatar, delete and leave actions each report their outcome in their own
 * RemoteDataState LiveData. Each is reset to null before the call and by
 * onPostDataErrorDialogDismissed, and on success the family it returns is republished. The view
 * model registers with EventBus at creation and unregisters in onCleared, and a closed
 * name-and-avatar dialog triggers a full reload.
 */
package com.jaldevan.balthazar.android.ui.family.screens.details

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.events.DisplayNameAndAvatarDialogClosedEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.invalidateCacheForMediaFile
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.createFamilyAddClickedEvent

/**
 * Chooses the invitation content by subscription: the subscribed variant carries code, member cap
 * and deeplink, and the other carries only code and deeplink. For example, code "ABC" with a null
 * deeplink, subscribed and no cap, gives contentInfos ["ABC", 5, ""].
 */
fun buildSharingDestinationForPlaceholderMember(
    familyCode: String,
    invitationDeeplink: String?,
    isNomadPlusSubscribed: Boolean,
    maxFamilyMembersCount: Int?
): NavigableDestination.Sharing {
    return if (isNomadPlusSubscribed) {
        NavigableDestination.Sharing(
            sharingType = SharingType.FAMILY_INVITE_WITH_NOMADPLUS,
            contentId = familyCode,
            onDoneAppEvent = null,
            contentInfos = listOf(
                familyCode,
                // Falls back to 5 members when no maximum is known
                maxFamilyMembersCount ?: 5,
                invitationDeeplink ?: ""
            )
        )
    } else {
        NavigableDestination.Sharing(
            sharingType = SharingType.FAMILY_INVITE_NO_NOMADPLUS,
            contentId = familyCode,
            onDoneAppEvent = null,
            contentInfos = listOf(
                familyCode,
                invitationDeeplink ?: ""
            )
        )
    }
}

class FamilyDetailsViewModel(
    private val familyService: IFamilyService?,
    private val userSessionManager: UserSessionManager,
    private val appEventsManager: AppEventsService,
    private val nomadPlusService : INomadPlusManager,
    private val appConfigurationService : IAppConfigurationService,
    private val loginService : ILoginService,
    private val libraryService: LibraryService
) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * The last published screen state; copy-based handlers do nothing while it is still unset.
     */
    private val _dataState = MutableLiveData<FamilyDetailsUIState>()
    /**
     * Cached family used by the share, avatar and FAQ handlers; it is overwritten on every load,
     * including with null.
     */
    private var family : Family? = null
    /**
     * Stays null until the first onFamilyInformationLoaded finishes; share tracking is skipped
     * until then.
     */
    private var loggedMemberAccessType : MemberAccessType? = null
    private var loggedMemberId: String? = null

    private val _postDeleteMemberState = MutableLiveData<RemoteDataState<Boolean>>()
    private val _postLeaveFamilyState = MutableLiveData<RemoteDataState<Boolean>>()
    private val _postUpdateFamilyAvatarState = MutableLiveData<RemoteDataState<Boolean>>()

    val dataState : MutableLiveData<FamilyDetailsUIState>
        get() = _dataState

    val postDeleteMemberState : MutableLiveData<RemoteDataState<Boolean>>
        get() = _postDeleteMemberState

    val postLeaveFamilyState : MutableLiveData<RemoteDataState<Boolean>>
        get() = _postLeaveFamilyState

    val postUpdateFamilyAvatarState : MutableLiveData<RemoteDataState<Boolean>>
        get() = _postUpdateFamilyAvatarState

    /**
     * The check keeps a second register call from being made for the same instance.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering before super stops events from reaching a cleared view model.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * Delivered on the main thread; the whole screen is reloaded because name or avatar may have
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAvatarReady(event: DisplayNameAndAvatarDialogClosedEvent) {
        loadData()
    }

    /**
     * Produces up to two state publications: the stored family first, for an immediate display,
     * then the network result. A GenericError leaves the stored version on screen.
     */
    fun loadData() {
        viewModelScope.launch {
            // Read before loading so the state built afterwards carries the current member id.
            loggedMemberId = userSessionManager.getLoggedMemberId()

            // Load family information
            val localFamily = inBackground {
                familyService?.getFamilyInformation(false)
            }
            onFamilyInformationLoaded(localFamily)
            // If familyService is null, the subject is null and falls into the empty else branch.
            when (val networkResponse = familyService?.fetchFamilyInformation()) {
                is NetworkResult.GenericError -> {
                    // Nothing to do
                }
                is NetworkResult.Success -> {
                    onFamilyInformationLoaded(networkResponse.value)
                }
                else -> {}
            }
        }
    }

    /**
     * Each call launches its own coroutine, so after two quick calls the one that finishes last
     * decides the published state.
     */
    private fun onFamilyInformationLoaded(family: Family?) {
        // Stored even when null, which clears the cache used by other handlers; _dataState is left
        // untouched in that case.
        this.family = family
        viewModelScope.launch {
            val members = inBackground { familyService?.getFamilyMembers(true) } ?: emptyList()
            loggedMemberAccessType = userSessionManager.getUserAccessType()
            // With maxMemberCount 6 and 4 members this is true; with a null family the cap becomes
            // 0, so it is false.
            val canAddPlaceholderMember = members.size < (family?.maxMemberCount ?: 0)
            // True whenever a slot is free, even if no existing member is a placeholder.
            val isAtLeastOneMemberAPlaceholder = canAddPlaceholderMember || members.any { it.isPlaceholder }
            val isAtLeastOneMemberRemovable = members.any { it.canBeRemoved }
            val isLoggedMemberASubscribedParent = nomadPlusService.isUserSubscribed()
            if (family != null) {
                val familyName = userSessionManager.getLoggedUser()?.firstname
                // Positionally, canAddPlaceholderMember fills addMemberButtonsEnabled,
                // isAtLeastOneMemberAPlaceholder fills showShareCodeButton and
                // isAtLeastOneMemberRemovable fills showManageFamilyButton. Manage mode is always
                // reset to off.
                _dataState.value = FamilyDetailsUIState(
                    familyName,
                    loggedMemberId,
                    loggedMemberAccessType == MemberAccessType.PARENT,
                    family.canAddMember,
                    family,
                    members,
                    family.avatarMediaFile,
                    family.maxMemberCount,
                    isLoggedMemberASubscribedParent,
                    canAddPlaceholderMember,
                    isAtLeastOneMemberAPlaceholder,
                    isAtLeastOneMemberRemovable,
                    showDeleteMembersIcons = false,
                    showExitManageFamilyModeButton = false,
                )
            }
        }
    }

    /**
     * Only records an analytics event; it is silently skipped until the access type has been
     * loaded.
     */
    fun onShareFamilyCodeButtonClicked() {
        val accessType = loggedMemberAccessType
        if (accessType != null) {
            appEventsManager.trackAppEvent(appEventsManager.createFamilyAddClickedEvent(accessType))
        }
    }

    fun onAddPlaceholderMemberButtonClicked() {
        postNavigationDestination(NavigableDestination.FamilyCreatePlaceholder())
    }

    /**
     * Clearing first keeps observers from seeing the previous result; a null id stops after the
     * reset.
     */
    fun onAvatarMediaSelected(avatarMediaId: String?) {
        _postUpdateFamilyAvatarState.value = null
        if (avatarMediaId != null) {
            viewModelScope.launch {
                // The cached family may be null here and is passed as is.
                when (val networkResponse = familyService?.updateFamilyAvatar(family, avatarMediaId)) {
                    is NetworkResult.GenericError -> {
                        _postUpdateFamilyAvatarState.value = RemoteDataState.Failure(networkResponse.error)
                    }
                    is NetworkResult.Success -> {
                        _postUpdateFamilyAvatarState.value = RemoteDataState.Success(true)
                        onFamilyInformationLoaded(networkResponse.value)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The old avatar's cache is invalidated before the replacement so the image is not served
     * stale.
     */
    fun onAvatarFileSelected(fileUri: Uri) {
        viewModelScope.launch {
            // Invalidate the current avatar cache
            family?.avatarMediaFile?.mediaFile?.let { invalidateCacheForMediaFile(it) }
            val avatarFile = inBackground {
                familyService?.replaceFamilyAvatarWithLocalFile(family, fileUri)
            }
            // Mutates the cached Family in place, the same object the current state was built
            // with, and only when a media file came back.
            avatarFile?.mediaFile?.let { family?.avatarMediaFile = avatarFile }
            family?.let {
                avatarFile?.mediaFile?.let { mediaFile ->
                    _dataState.value = _dataState.value?.copy(family = it, familyAvatarMediaFile = it.avatarMediaFile)
                }
            }
        }
    }

    /**
     * Enters manage mode by swapping the manage button for the exit button and showing delete
     * icons; nothing happens before the first state exists.
     */
    fun onManageFamilyClicked() {
        _dataState.value = _dataState.value?.copy(showManageFamilyButton = false, showDeleteMembersIcons = true, showExitManageFamilyModeButton = true)
    }

    /**
     * Restores showManageFamilyButton to true whatever the removable-member check computed
     * earlier.
     */
    fun onQuitManageFamilyModeClicked() {
       _dataState.value = _dataState.value?.copy(showManageFamilyButton = true, showDeleteMembersIcons = false, showExitManageFamilyModeButton = false)
    }

    /**
     * A null isPlaceholder is sent as false; a null memberId only resets the state.
     */
    fun onDeleteMemberConfirmed(memberId: String?, isPlaceholder: Boolean?) {
        _postDeleteMemberState.value = null
        if (memberId != null) {
            viewModelScope.launch {
                when (val networkResponse = familyService?.removeMemberFromFamily(memberId, isPlaceholder ?: false)) {
                    is NetworkResult.GenericError -> {
                        _postDeleteMemberState.value = RemoteDataState.Failure(networkResponse.error)
                    }
                    is NetworkResult.Success -> {
                        _postDeleteMemberState.value = RemoteDataState.Success(true)
                        onFamilyInformationLoaded(networkResponse.value)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * On success the returned family goes through the normal load path. If that family is null,
     * the cache is cleared but the screen state is not republished.
     */
    fun onLeaveFamilyConfirmed() {
        _postLeaveFamilyState.value = null
        viewModelScope.launch {
            when (val networkResponse = familyService?.leaveFamily()) {
                is NetworkResult.GenericError -> {
                    _postLeaveFamilyState.value = RemoteDataState.Failure(networkResponse.error)
                }
                is NetworkResult.Success -> {
                    _postLeaveFamilyState.value = RemoteDataState.Success(true)
                    onFamilyInformationLoaded(networkResponse.value)
                }
                else -> {}
            }
        }
    }


    fun onMemberClicked(member: FamilyMember) {
        postNavigationDestination(NavigableDestination.FamilyMemberDetails(member.id))
    }

    /**
     * Builds the same content as buildSharingDestinationForPlaceholderMember but uses the family's
     * deeplink; nothing is posted without a family code.
     */
    fun onShareCodeClicked() {
        val code = family?.code
        if (code != null) {
            if (nomadPlusService.isUserSubscribed()) {
                val sharingType = SharingType.FAMILY_INVITE_WITH_NOMADPLUS
                val sharingParameters = listOf(code, family?.maxMemberCount ?: 5, family?.invitationDeeplink ?: "")
                postNavigationDestination(NavigableDestination.Sharing(sharingType, code, null, sharingParameters))
            } else {
                val sharingType = SharingType.FAMILY_INVITE_NO_NOMADPLUS
                val sharingParameters = listOf(code, family?.invitationDeeplink ?: "")
                postNavigationDestination(NavigableDestination.Sharing(sharingType, code, null, sharingParameters))
            }
        }
    }

    /**
     * Uses the member's own invitation deeplink, while the code and cap come from the cached
     * family.
     */
    fun onInvitePlaceholderMemberClicked(member: FamilyMember) {
        val code = family?.code
        if (code != null) {
            postNavigationDestination(buildSharingDestinationForPlaceholderMember(code, member.invitationDeeplink, nomadPlusService.isUserSubscribed(), family?.maxMemberCount))
        }
    }

    /**
     * One dismissal clears all three action results, whichever action failed.
     */
    override fun onPostDataErrorDialogDismissed() {
        _postLeaveFamilyState.value = null
        _postDeleteMemberState.value = null
        _postUpdateFamilyAvatarState.value = null
    }

    /**
     * The family's FAQ URL wins unless it is null or empty, so an empty value falls back to the
     * app configuration; if both are missing, nothing is navigated.
     */
    fun onFAQClicked() {
        val faqUrl = family?.faqUrl.takeUnless { it.isNullOrEmpty() } ?: appConfigurationService.getAppConfiguration()?.faqUrl
        faqUrl?.let {
            postNavigationDestination(NavigableDestination.FAQ(it))
        }
    }

}
