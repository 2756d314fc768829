/*
 * Runs the gaming room screen: loadData first publishes a GamingRoomUIData built from values
 * already held by the session and the services, then asks the server for fresh championship and
 * gaming data and patches that same state with copy. Using a bonus goes through its own
 * Loading/Success/Failure state, and on success the changed bonus is swapped into the published
 * lists. The click handlers turn taps into navigation destinations. After each load, the view
 * model may open the avatar and display name dialog, and dismissing that dialog runs loadData
 * again. The refresh steps only work after the first emission, because copy on a null state leaves
 * it null.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createGamingOpenedAppEvent
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

/**
 * Most services are nullable, and every call on them uses ?., so a missing service yields null
 * counts, false flags or an empty bonus list instead of failing.
 */
class GamingRoomViewModel(private val gamingService: IGamingService?,
                          private val userSessionManager: UserSessionManager,
                          private val trophyService: ITrophyService?,
                          private val championshipService: IChampionshipService?,
                          private val rankingService: IRankingService?,
                          private val challengeService: IChallengeService?,
                          private val mediasService: IMediaService,
                          private val appEventsService: AppEventsService,
                          private val appConfigurationService: IAppConfigurationService,
                          private val contentService: ILibraryBookContentDatasource): BaseViewModel(), IViewModelWithRemoteDataState {

    private val _dataState = MutableLiveData<GamingRoomUIData?>()
    val dataState: MutableLiveData<GamingRoomUIData?> = _dataState

    /**
     * Cleared at the start of each loadData and set only when the gaming data refresh fails with a
     * NETWORK_ERROR or IO_ERROR code.
     */
    private val _refreshDataNetworkErrorState = MutableLiveData<Error?>()
    val refreshDataNetworkErrorState: MutableLiveData<Error?> = _refreshDataNetworkErrorState

    /**
     * Null means no request is pending or being shown; onPostDataErrorDialogDismissed resets it to
     * null.
     */
    private val _postUseBonusDataState = MutableLiveData<RemoteDataState<GamingBonus>?>()
    val postUseBonusDataState: MutableLiveData<RemoteDataState<GamingBonus>?> = _postUseBonusDataState

    private val _viewPagerPositionState = MutableLiveData<Int?>()
    val viewPagerPositionState: MutableLiveData<Int?> = _viewPagerPositionState

    fun loadData() {
        viewModelScope.launch {
            // Clears any earlier refresh error so it is not shown again while this load runs.
            _refreshDataNetworkErrorState.value = null

            val userAvatarId = userSessionManager.userAvatarId
            val userDisplayName = userSessionManager.userDisplayName
            val isUpdateUserFeatureEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.UPDATE_USER_FORM)
            val userXP = userSessionManager.getUserGamingXP()
            val userLevel =  userSessionManager.getUserGamingLevel()
            val userStreak = userSessionManager.getUserGamingStreak()
            // A missing service gives 0, so the badge only shows when the service reports a count
            // above zero.
            val isNewGamingLevelWithPendingBadge = (gamingService?.getNewGamingLevelWithPendingBadge() ?: 0) > 0
            // == true turns a null result from a missing service into false.
            val isChampionshipEnabled = championshipService?.isChampionshipEnabled() == true
            val memberChampionshipInfoFromSession = championshipService?.getMemberChampionshipInfo()
            val memberChampionshipDivisionName = memberChampionshipInfoFromSession?.divisionName
            val memberChampionshipDivisionMediaId = memberChampionshipInfoFromSession?.divisionMediaId
            val memberChampionshipPositionIndicator = memberChampionshipInfoFromSession?.positionIndicator
            val memberChampionshipPoolMove = memberChampionshipInfoFromSession?.poolMove
            // These values come through inBackground and stay null when the service is absent, so
            // the UI gets null counts, not zero.
            val availableChallengesCount = inBackground { challengeService?.getAvailableChallengesCount() }
            val challengesWithProgressionCount = inBackground { challengeService?.getChallengesWithProgressionCount() }
            val allTrophiesCount = inBackground { trophyService?.getAllTrophiesExceptChallengeCount() }
            val lastTrophiesCount = inBackground { trophyService?.getLastTrophiesUnlocked()?.size }
            val hasPendingBadge = inBackground { (trophyService?.getTrophiesWithPendingBadge()?.isNotEmpty() == true) }
            val rankingDataFromSession = inBackground { rankingService?.rankingData }
            val rankFromSession = rankingDataFromSession?.rank
            val rankDisplayFromSession = rankingDataFromSession?.rankDisplay
            val gamingData = inBackground {  gamingService?.getGamingData(withGamingStreakHistory = false, withGamingBonusList = true, withGamingLevels = false) }
            val gamingBonusList = gamingData?.bonusList ?: emptyList()
            // Each bonus is mutated in place to carry its icon media before the list is published,
            // so both lists below hold the same objects.
            for (gamingBonus in gamingBonusList) {
                gamingBonus.iconMediaWithFile = mediasService.getMediaWithFile(gamingBonus.icon)
            }
            // The activated list is a filtered view of the same bonuses, recomputed here and again
            // after every refresh or bonus use.
            val gamingActivatedBonusList = gamingBonusList.filter { bonus -> bonus.isActivated() }

            // This first emission uses only local values, so the screen can render before any
            // network call below finishes.
            _dataState.value = GamingRoomUIData(
                userAvatarMedia = userAvatarId,
                userDisplayName = userDisplayName,
                editUserEnabled = isUpdateUserFeatureEnabled,
                userCurrentXP = userXP,
                userCurrentLevel = userLevel,
                userCurrentStreak = userStreak,
                showNewLevelBadge = isNewGamingLevelWithPendingBadge,
                championshipDivisionName = memberChampionshipDivisionName,
                championshipDivisionIcon = memberChampionshipDivisionMediaId,
                championshipRankDisplay = memberChampionshipPositionIndicator,
                championshipEnabled = isChampionshipEnabled,
                championshipPoolMove = memberChampionshipPoolMove,
                challengesFinishedCount = challengesWithProgressionCount,
                challengesCount = availableChallengesCount,
                trophiesUnlockedCount = lastTrophiesCount,
                trophiesCount = allTrophiesCount,
                showTrophiesBadge = hasPendingBadge,
                schoolRankingPosition = rankFromSession,
                schoolRankingDisplay = rankDisplayFromSession,
                gamingBonusList = gamingBonusList,
                gamingActivatedBonusList = gamingActivatedBonusList
            )

            // Refresh the championship info from the server
            if (isChampionshipEnabled) {
                // Runs only when the championship is enabled. A null fetch result sets all four
                // championship fields to null, replacing the session values shown above.
                val memberChampionshipInfo = championshipService?.fetchMemberChampionshipInfo()
                _dataState.value = _dataState.value?.copy(
                    championshipDivisionName = memberChampionshipInfo?.divisionName,
                    championshipDivisionIcon = memberChampionshipInfo?.divisionMediaId,
                    championshipRankDisplay = memberChampionshipInfo?.positionIndicator,
                    championshipPoolMove = memberChampionshipInfo?.poolMove
                )
            }

            // With no gaming service the result is null and falls into the else branch, leaving
            // the state as first published.
            val updatedGamingDataResult = gamingService?.fetchGamingData(fromSynchronization = false, withGamingStreakHistory = false, withGamingBonusList = true, withGamingLevels = false)
            when (updatedGamingDataResult) {
                is NetworkResult.GenericError -> {
                    val error = updatedGamingDataResult.error
                    // Only these two error codes reach the UI. Any other GenericError is dropped
                    // without changing the state.
                    if (error?.error == "NETWORK_ERROR") {
                        _refreshDataNetworkErrorState.value = error
                    } else if (error?.error == "IO_ERROR") {
                        _refreshDataNetworkErrorState.value = error
                    }
                }
                is NetworkResult.Success -> {
                    // The success value can still be null, and onGamingDataReLoaded ignores that
                    // case.
                    onGamingDataReLoaded(updatedGamingDataResult.value)
                }
                else -> {

                }
            }
            // Runs after both refreshes, so the dialog opens only once the screen data has
            // settled. The Boolean it returns is not used here.
            checkMustDisplayAvatarAndDisplayNamePopin()
        }
    }

    /**
     * Patches only XP, level and the two bonus lists. Championship, trophy, challenge and ranking
     * fields keep the values from the earlier emission.
     */
    private fun onGamingDataReLoaded(updatedGamingData: GamingData?) {
        if (updatedGamingData != null) {
            val updatedXP = updatedGamingData.xp
            val updatedLevel = updatedGamingData.level
            val bonusList = updatedGamingData.bonusList
            for (gamingBonus in bonusList) {
                gamingBonus.iconMediaWithFile = mediasService.getMediaWithFile(gamingBonus.icon)
            }
            val gamingActivatedBonusList = bonusList.filter { bonus -> bonus.isActivated()  }

            _dataState.value = _dataState.value?.copy(
                userCurrentXP = updatedXP,
                userCurrentLevel = updatedLevel,
                gamingBonusList = bonusList,
                gamingActivatedBonusList = gamingActivatedBonusList
            )
        }
    }

    fun onEditUserClicked() {
        postNavigationDestination(NavigableDestination.EditUserForm())
    }

    fun onGamingStreakButtonClicked() {
        postNavigationDestination(NavigableDestination.GamingStreakDetails)
    }

    fun onGamingLevelButtonClicked() {
        // Tells the service the new-level badge was seen before leaving the screen.
        gamingService?.updateNewGamingLevelForBadgeSeen()
        postNavigationDestination(NavigableDestination.GamingLevels)
    }

    fun onChampionshipDivisionButtonClicked() {
        postNavigationDestination(NavigableDestination.Championship)
    }

    fun onViewPagerPositionChanged(newPosition: Int) {
        _viewPagerPositionState.value = newPosition
    }

    /**
     * Mutates the given bonus and only touches bonuses that are activable by configuration and
     * status; others keep their current flag. Bonuses with null type are dropped by mapNotNull.
     * For example, if the activated bonuses have types A and B and this bonus has type B, the flag
     * becomes true. With no service the flag becomes false.
     */
    fun checkBonusOfSameTypeStatus(bonus: GamingBonus) {
        if (bonus.isActivableByConfigurationAndStatus()) {
            val alreadyActivatedBonusTypes = gamingService?.getActivatedBonuses()?.mapNotNull { it.type }
            bonus.isDeactivatedByAlreadyActivatedBonusType = (alreadyActivatedBonusTypes != null && alreadyActivatedBonusTypes.contains(bonus.type))
        }
    }

    /**
     * A null id does nothing, and no Loading state is emitted.
     */
    fun onUseBonusClicked(bonusId: String?) {
        if (bonusId != null) {
            viewModelScope.launch {
                // Loading is published before the request so the view can show progress.
                _postUseBonusDataState.value = RemoteDataState.Loading
                val result = gamingService?.useGamingBonus(bonusId)
                when (result) {
                    is NetworkResult.GenericError -> {
                        _postUseBonusDataState.value = RemoteDataState.Failure(result.error)
                    }
                    is NetworkResult.Success -> {
                        val updatedBonus = result.value
                        if (updatedBonus != null) {
                            // Works on a copy of the current list. With bonuses x, y, z and an
                            // updated bonus whose id matches y, index 1 is replaced. When no id
                            // matches, the list is republished unchanged.
                            val gamingBonusList = _dataState.value?.gamingBonusList?.toMutableList()
                            val updatedBonusIndex: Int = gamingBonusList?.indexOfFirst { it.id == updatedBonus.id } ?: -1
                            if (updatedBonusIndex >= 0) {
                                gamingBonusList?.set(updatedBonusIndex, updatedBonus)
                            }
                            // The activated list is recomputed from the updated list so the
                            // replaced bonus's new activation status shows up.
                            val activatedBonusList = gamingBonusList?.filter { it.isActivated() } ?: emptyList()
                            _dataState.value = _dataState.value?.copy(
                                gamingBonusList = gamingBonusList ?: emptyList(),
                                gamingActivatedBonusList = activatedBonusList
                            )
                            _postUseBonusDataState.value = RemoteDataState.Success(updatedBonus)
                        }
                    }
                    // A null result, meaning no gaming service, is reported as a failure with no
                    // error.
                    null -> {
                        _postUseBonusDataState.value = RemoteDataState.Failure(null)
                    }
                }
            }
        }

    }

    /**
     * Bonuses without a deeplink are ignored.
     */
    fun onBonusActivatedClicked(bonusDeeplink: String?) {
        if (bonusDeeplink != null) {
            postNavigationDestination(NavigableDestination.Deeplink(bonusDeeplink))
        }
    }

    override fun onPostDataErrorDialogDismissed() {
        _postUseBonusDataState.value = null
    }

    fun trackGamingRoomOpened() {
        appEventsService.trackAppEvent(appEventsService.createGamingOpenedAppEvent())
    }

    /**
     * Opens the dialog only if the AVATAR flag is on, it has not already been asked this session,
     * the user's displayNameAndAvatarUnset field is true, and the avatar media are downloaded.
     * Returns whether the dialog was posted.
     */
    private fun checkMustDisplayAvatarAndDisplayNamePopin(): Boolean {
        var wasDisplayed = false
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.AVATAR) && !SharedSessionBundle.avatarAndDisplayNameAskedInSession) {
            // as? Boolean turns a missing or non-Boolean field into null, which counts as not
            // unset.
            val displayNameAndAvatarUnset = UserProfileUtils.getValueForField(userSessionManager.getLoggedUser(), "displayNameAndAvatarUnset") as? Boolean
            if (displayNameAndAvatarUnset == true
                && ContentUtils.hasAvatarMediasDownloaded(contentService, appConfigurationService.getAppConfiguration())
            ) {
                wasDisplayed = true
                // Set before navigating, so the loadData run from onDismiss calls this method
                // again but does not reopen the dialog. This caps it at once per session.
                SharedSessionBundle.avatarAndDisplayNameAskedInSession = true
                val onDismiss: (() -> Unit) = {
                    loadData()
                }
                postNavigationDestination(NavigableDestination.ChooseAvatarAndDisplayNameDialog(onDismiss))
            }
        }
        return wasDisplayed
    }

}
