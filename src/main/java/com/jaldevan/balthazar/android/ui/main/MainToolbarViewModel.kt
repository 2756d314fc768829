/*
 * Builds the state shown by the main toolbar and turns toolbar clicks into navigation requests.
 * loadData gathers a snapshot from the session, subscription, debug and family services into an
 * immutable UIState and publishes it as Compose state. When the feed is enabled, it also collects
 * an unread-count flow that keeps patching that state as counts arrive. Until loadData runs,
 * uiState holds the defaults. Each click handler only posts a NavigableDestination through the
 * base class.
 */
package com.jaldevan.balthazar.android.ui.main

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * familyService may be null; loadData then treats the family switch as not displayable.
 */
class MainToolbarViewModel(
    private val userSessionManager: UserSessionManager,
    private val feedService: FeedService,
    private val libraryContentService: ILibraryBookContentDatasource,
    private val nomadPlusService: INomadPlusManager,
    private val loginService : ILoginService,
    private val debugModeManager: DebugModeManager,
    private val familyService: IFamilyService?
) : BaseViewModel()  {

    /**
     * streakValue and feedCount are null unless the GAMING flag is on or a feed count has been
     * received, respectively.
     */
    data class UIState (
        val userName : String = "",
        val avatarId : String? = null,
        val hasNomadPlus : Boolean = false,
        val streakValue : Int? = null,
        val feedCount: Int? = null,
        val isParent : Boolean = false,
        val displayFamilySwitch : Boolean = false,
        val isDebugModeEnabled : Boolean = false
    )

    /**
     * The state object is replaced as a whole rather than mutated, so Compose readers observe each
     * assignment.
     */
    val uiState = mutableStateOf(UIState())

    /**
     * Held so that the next loadData call can cancel the previous feed collection before starting
     * another.
     */
    private var feedJob: Job? = null

    fun loadData() {
        val user = userSessionManager.loggedUser
        val userFirstName = user?.firstname ?: ""
        val userAvatar = userSessionManager.getUserAvatarId()
        val userIsSubscribed = nomadPlusService.isUserSubscribed()
        val debugModeAllowed = debugModeManager.isDebugModeAllowed()
        // Comparing with true makes a null or false result give false.
        val isParent = userSessionManager.isParentAccessType() == true
        // A null familyService short-circuits to null, which the comparison turns into false.
        val displayFamilySwitch = familyService?.canDisplayFamilySwitch() == true

        var streakValue: Int? = null
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)) {
            streakValue = userSessionManager.getUserGamingStreak()
        }

        // A fresh UIState is built here, so feedCount drops back to null until the feed flow emits
        // again.
        uiState.value = UIState(
            userName = userFirstName,
            avatarId = userAvatar,
            hasNomadPlus = userIsSubscribed,
            streakValue = streakValue,
            isParent = isParent,
            displayFamilySwitch = displayFamilySwitch,
            isDebugModeEnabled = debugModeAllowed
        )

        // Cancelling first keeps repeated loadData calls from leaving two collectors writing
        // feedCount. If the feed has since been disabled, the old job stops and no new one starts.
        feedJob?.cancel()
        if (feedService.isFeedEnabled()) {
           // Each emitted count is merged with copy, so it keeps the other fields. launchIn ties
           // the collection to viewModelScope, which ends it when the view model is cleared.
           feedJob = feedService.getFeedItemsUnreadCountWithRefresh(600).onEach { count ->
               uiState.value = uiState.value.copy(feedCount = count)
            }.launchIn(viewModelScope)
        }
    }

    /**
     * The first SECONDARY_MENU category's title is passed as-is, so the destination gets null when
     * no such category exists.
     */
    fun onAvatarClicked() {
        val secondaryMenuRegisteredFirstCategory = libraryContentService.getFirstCategoryForContentType(
            ContentType.SECONDARY_MENU
        )
        postNavigationDestination(NavigableDestination.MyAccount(secondaryMenuRegisteredFirstCategory?.title))
    }

    fun onGamingStreakClicked() {
        postNavigationDestination(NavigableDestination.GamingRoom())
    }

    /**
     * GamingRoom and FeedCenter are created anew on each click, while FamilyMembersPage and
     * DebugSettings are referenced as single instances.
     */
    fun onFeedClicked() {
        postNavigationDestination(NavigableDestination.FeedCenter())
    }

    /**
     * The family pill of the toolbar lists the family's members to switch to.
     */
    fun onFamilySwitchClicked() {
        postNavigationDestination(NavigableDestination.FamilyMembersPage)
    }

    fun onDebugModeClicked() {
        postNavigationDestination(NavigableDestination.DebugSettings)
    }

    /**
     * Same lookup as onAvatarClicked, but a missing category yields an empty title here instead of
     * null.
     */
    fun onSecondaryMenuClicked() {
        val category = libraryContentService.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)
        postNavigationDestination(NavigableDestination.MyAccount(category?.title ?: ""))
    }
}
