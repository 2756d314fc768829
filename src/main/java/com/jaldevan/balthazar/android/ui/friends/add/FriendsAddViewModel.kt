/*
 * Drives the add-friends screen by holding Compose state for friend suggestions, phone contacts,
 * search results and the outcome of adding a friend. Each of these is filled from FriendsService
 * inside viewModelScope coroutines. loadData should run first: it stores the contacts permission
 * flag that the reload methods reuse. Button handlers first log an analytics event through
 * AppEventsService, then either post a navigation destination or start a network call. With a null
 * friendsService, suggestions stay Loading and search, add and invite do nothing beyond logging
 * their events.
 */
package com.jaldevan.balthazar.android.ui.friends.add

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.friends.model.ContactInfo
import com.jaldevan.balthazar.android.friends.service.createFriendAddInviteContactClicked
import com.jaldevan.balthazar.android.friends.service.createFriendAddInviteQRCodeClicked
import com.jaldevan.balthazar.android.friends.service.createFriendAddInviteShareClicked
import com.jaldevan.balthazar.android.friends.service.createFriendAddInviteSuggestionClicked
import com.jaldevan.balthazar.android.friends.service.createFriendAddPageViewed
import com.jaldevan.balthazar.android.friends.service.createFriendAddSearchClicked
import com.jaldevan.balthazar.android.friends.service.createFriendAddTabContactViewed
import com.jaldevan.balthazar.android.friends.service.createFriendAddTabSuggestionsViewed
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

import kotlinx.coroutines.launch

class FriendsAddViewModel(private val friendsService: FriendsService?, private val appEventsService: AppEventsService) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Written only by loadData and false until then, so a reload that runs before loadData treats
     * contacts as denied.
     */
    private var isReadContactPermissionsGranted: Boolean = false


    /*********** Suggestions ***********/
    val uiStateSuggestions = mutableStateOf<RemoteDataState<List<FriendSuggestionUIState>>?>(RemoteDataState.Loading)

    /**
     * The phone contacts are sent with the suggestion request, so without permission the service
     * receives an empty list. A null service returns right after Loading is set, leaving the state
     * at Loading.
     */
    private suspend fun loadSuggestions(isReadContactPermissionsGranted: Boolean) {
        uiStateSuggestions.value = RemoteDataState.Loading

        val contacts = doGetPhoneContacts(isReadContactPermissionsGranted)
        val result = friendsService?.fetchFriendsSuggestions(contacts) ?: return
        uiStateSuggestions.value = RemoteDataState.mapFromNetworkResult(result) { friendSuggestions ->
            friendSuggestions.map { FriendSuggestionUIState(it) }
        }
    }

    fun reloadSuggestions() {
        viewModelScope.launch {
            loadSuggestions(isReadContactPermissionsGranted)
        }
    }
    /*********** End Suggestions ***********/


    /*********** Phone contacts ***********/
    val uiStatePhoneContacts = mutableStateOf<RemoteDataState<List<ContactInfo>>?>(RemoteDataState.Loading)

    /**
     * A missing permission is reported as Failure with a null error, not as an empty Success, so
     * the UI can tell "denied" apart from "no contacts".
     */
    private suspend fun loadPhoneContacts(isReadContactPermissionsGranted: Boolean) {
        uiStatePhoneContacts.value = RemoteDataState.Loading

        if (!isReadContactPermissionsGranted) {
            //No contacts permission: report a failure
            uiStatePhoneContacts.value = RemoteDataState.Failure(null)
            return
        }

        // Permission was checked just above, so true is passed directly.
        val contacts = doGetPhoneContacts(true)
        uiStatePhoneContacts.value = RemoteDataState.Success(contacts)
    }

    /**
     * Returns an empty list when permission is missing or the service is null, so callers never
     * handle null.
     */
    private suspend fun doGetPhoneContacts(isReadContactPermissionsGranted: Boolean): List<ContactInfo> {
        if (!isReadContactPermissionsGranted) {
            return emptyList()
        }
        return friendsService?.getContactsFromPhoneOnPermissionGranted() ?: emptyList()
    }

    fun reloadPhoneContacts() {
        viewModelScope.launch {
            loadPhoneContacts(isReadContactPermissionsGranted)
        }
    }

    /**
     * Shares the same invite flow as onInviteSocialButtonClicked; only the tracked event differs.
     */
    fun onContactInviteButtonClicked() {
        appEventsService.trackAppEvent(appEventsService.createFriendAddInviteContactClicked())
        doInviteWithShare()
    }
    /*********** End phone contacts ***********/


    /*********** Invite ***********/
    fun onInviteSocialButtonClicked() {
        appEventsService.trackAppEvent(appEventsService.createFriendAddInviteShareClicked())
        doInviteWithShare()
    }

    /**
     * Nothing is posted when the service is null or returns no message.
     */
    private fun doInviteWithShare() {
        friendsService?.getInvitationShareMessage()?.let { invitationShareMessage ->
            SharingType.FRIENDS_INVITE.also {
                // The cleaned message is stored on SharingType.FRIENDS_INVITE itself, and that
                // same object is then handed to the Sharing destination.
                it.customSharingText = TextUtils.cleanKaneString(invitationShareMessage)
                postNavigationDestination(NavigableDestination.Sharing(it, null, null, null))
            }
        }
    }
    /*********** End Invite ***********/


    /*********** QR Code ***********/
    fun onQRCodeButtonClicked() {
        appEventsService.trackAppEvent(appEventsService.createFriendAddInviteQRCodeClicked())
        postNavigationDestination(NavigableDestination.FriendsQRCode)
    }
    /*********** End QR code ***********/


    /*********** Add Friend ***********/
    val postAddFriendState = mutableStateOf<RemoteDataState<FriendSuggestionUIState>?>(null)
    /**
     * Set true only after a successful add; reset by a new add click or by dismissal.
     */
    var showNewFriendWasAddedSnackbar by mutableStateOf(false)
        private set

    /**
     * Both states are cleared first so a repeated result is seen as a new change. An item already
     * marked added gets only this reset and no request.
     */
    fun onAddFriendClicked(item: FriendSuggestionUIState) {
        showNewFriendWasAddedSnackbar = false
        postAddFriendState.value = null

        if (!item.added) {
            appEventsService.trackAppEvent(appEventsService.createFriendAddInviteSuggestionClicked(item.friend.id))
            viewModelScope.launch {
                friendsService?.also {
                    // Progress is kept on the item object, so every list holding this same
                    // instance sees it.
                    item.addInProgress = true
                    val result = it.addFriend(item.friend.id)

                    when(result) {
                        is NetworkResult.Success -> {
                            item.addInProgress = false
                            postAddFriendState.value = RemoteDataState.Success(item)

                            //Show the success snackbar with a CTA to go to friends list
                            showNewFriendWasAddedSnackbar = true
                            item.added = true
                        }
                        is NetworkResult.GenericError -> {
                            item.addInProgress = false
                            // The item goes in as objectToRetry so an error dialog can resend the
                            // request for the same suggestion.
                            postAddFriendState.value = RemoteDataState.Failure(objectToRetry = item, error = result.error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the state stops the error dialog from being shown again.
     */
    override fun onPostDataErrorDialogDismissed() {
        postAddFriendState.value = null
    }

    fun onFriendAddedSnackbarDismissed() {
        showNewFriendWasAddedSnackbar = false
    }

    /**
     * Only navigates; the snackbar flag is left as it is.
     */
    fun onFriendAddedSnackbarActionClicked() {
        postNavigationDestination(NavigableDestination.FriendsList)
    }
    /*********** End Add Friend ***********/


    /*********** Search ***********/
    val uiStateSearchResults = mutableStateOf<RemoteDataState<List<FriendSuggestionUIState>>?>(null)

    var searchQuery: String by mutableStateOf("")
        private set

    /**
     * Typing only stores the query and does not search. An empty query sets results back to null,
     * the "no search" state, distinct from Loading or an empty Success.
     */
    fun onSearchQueryChanged(newQuery: String) {
        searchQuery = newQuery

        if (newQuery.isEmpty()) {
            uiStateSearchResults.value = null
        }
    }

    /**
     * The event is logged even when the service is null. The query is trimmed first, so "  ana "
     * is sent as "ana".
     */
    fun searchFriends() {
        appEventsService.trackAppEvent(appEventsService.createFriendAddSearchClicked())
        friendsService?.also {
            viewModelScope.launch {
                uiStateSearchResults.value = RemoteDataState.Loading
                val result = it.searchFriends(searchQuery.trim())
                uiStateSearchResults.value = RemoteDataState.mapFromNetworkResult(result) { friendSuggestions ->
                    friendSuggestions.map { suggestion -> FriendSuggestionUIState(suggestion) }
                }
            }
        }
    }
    /*********** End Search ***********/


    /*********** User tab interaction ***********/
    fun onTabSuggestionsSelected() {
        // Only logs analytics; tab selection changes no state here.
        appEventsService.trackAppEvent(appEventsService.createFriendAddTabSuggestionsViewed())
    }

    fun onTabContactsSelected() {
        appEventsService.trackAppEvent(appEventsService.createFriendAddTabContactViewed())
    }
    /*********** End User tab interaction ***********/


    /*********** Common ***********/
    init {
        // Runs once per instance, so the page-view event is tracked once per ViewModel rather than
        // on every recomposition.
        appEventsService.trackAppEvent(appEventsService.createFriendAddPageViewed())
    }

    /**
     * Both loads run one after the other in a single coroutine, so contacts start loading only
     * after suggestions finish, and the phone contacts are read once for each.
     */
    fun loadData(isReadContactPermissionsGranted: Boolean) {
        this.isReadContactPermissionsGranted = isReadContactPermissionsGranted

        viewModelScope.launch {
            loadSuggestions(isReadContactPermissionsGranted)
            loadPhoneContacts(isReadContactPermissionsGranted)
        }
    }
    /*********** End Common ***********/
}
