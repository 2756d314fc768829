/*
 * Backs the screen showing one family member's details. loadData looks the member up through the
 * family service and caches it, works out a display mode from the member's status, placeholder
 * flag, subscription and result sharing, and publishes one FamilyMemberDetailsUIState through
 * dataState. The click handlers either post navigation destinations or call the family service and
 * then rebuild the state through loadData. Most handlers read the cached member, so they do
 * nothing useful until loadData has found one. For child revisions the view model registers itself
 * as the synchronization callback and keeps the pending content in childrenContentToSync until the
 * sync completes or fails.
 */
package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.invalidateCacheForMediaFile
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.ui.family.screens.details.buildSharingDestinationForPlaceholderMember
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.balthazar.user.service.UserLoginService
import kotlinx.coroutines.launch

/**
 * The family service is nullable; when it is null loadData returns before publishing any state,
 * and the placeholder, invite and avatar actions become no-ops. Token login comes from the
 * ViewModelLoginAuthToken delegate.
 */
class FamilyMemberDetailsViewModel(private val familyService: IFamilyService?,
                                   private val userSessionManager: UserSessionManager,
                                   private val nomadPlusService: INomadPlusManager,
                                   private val profilingService: IProfilingService,
                                   private val coachingStatsService: ICoachingStatsService,
                                   private val libraryService: LibraryService,
                                   private val synchronizationService: SynchronizationService,
                                   private val userLoginService: UserLoginService) : BaseViewModel(), ViewModelLoginAuthToken by ViewModelLoginAuthTokenDelegate(), IViewModelWithRemoteDataState,
    ISynchronizationCallback {

    /**
     * Set only by loadData. Later handlers read it, so it always reflects the last member that
     * loadData found.
     */
    private var familyMember: FamilyMember? = null
    /**
     * Captured only in the child branch of loadData and passed to loginWithToken. If only a
     * non-child member has been loaded, it stays null.
     */
    private var loggedSourceMemberId : String? = null
    val dataState : MutableLiveData<FamilyMemberDetailsUIState?> = MutableLiveData()
    val postUpdatePlaceholderFirstNameState = MutableLiveData<RemoteDataState<Boolean?>>()
    val syncNewChildrenContentState = MutableLiveData<RemoteDataState<Boolean?>>()

    /**
     * Content whose library book is still downloading. It is set before a sync starts and cleared
     * on completion, on failure and on each new revisions request.
     */
    private var childrenContentToSync: UserSynchroContent? = null

    /**
     * A null id, or an id the service cannot resolve, leaves dataState unchanged. Pass
     * reloadCardResultsIfNecessary as true to stamp the state with a fresh sync timestamp when
     * results are visible.
     */
    fun loadData(memberId: String?, reloadCardResultsIfNecessary: Boolean=false) {
        if(memberId == null) return

        // Falls back to 5 only when the family service itself is null.
        val maxMembers = familyService?.getFamilyMaxMembersCount() ?: 5
        val familyMember = familyService?.getFamilyMemberById(memberId, true)
        if(familyMember == null) return
        this.familyMember = familyMember

        val isNomadPlusEnabled = nomadPlusService.isUserSubscribed()
        val isLoggedMember = familyMember.id == userSessionManager.loggedMemberId
        if(FamilyMemberType.CHILD == familyMember.status){
            val studyTimeThisWeekInMinutes = familyMember.studyTimeThisWeekInMinutes

            //Percentage of the progression
            val objectiveProgress = familyMember.objectiveMinutesPerWeek?.let{objectiveMinutesPerWeek->
                if(objectiveMinutesPerWeek > 0){
                    // The result is a ratio, not a percentage. For example, 90 minutes against an
                    // objective of 120 gives 0.75, and 150 gives 1.25. Missing study time counts
                    // as 0, and an objective of 0 or null yields null.
                    val studyTimeThisWeekThisWeekInMinutesFloat = studyTimeThisWeekInMinutes?.toFloat() ?: 0f
                    studyTimeThisWeekThisWeekInMinutesFloat / objectiveMinutesPerWeek
                }else null
            }

            //Let's determine the current mode for the given parameters
            val mode = if(familyMember.isPlaceholder){
                //Placeholder
                if(isNomadPlusEnabled){
                    // A placeholder's mode depends only on the subscription; the member's share
                    // flag is not consulted.
                    FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS
                }else{
                    FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
                }
            }else{
                // Without a subscription a real child always gets the no-results mode, whatever
                // the share flag says.
                if(!isNomadPlusEnabled){
                    FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
                }else{
                    // Results are shown when the child shares them or when the child is the
                    // logged-in member. A share flag that is null counts as not sharing.
                    if(familyMember.shareResultsWithFamily == true
                        || userSessionManager.loggedMemberId == familyMember.id){
                        FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS
                    }else{
                        FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
                    }
                }
            }

            // Kept for onCardLoginToMemberAccountClicked, which hands it to loginWithToken.
            loggedSourceMemberId = userSessionManager.getLoggedMemberId()
            val isParentAccessType = userSessionManager.isParentAccessType()

            //Average Grade
            val averageGrade = if(isLoggedMember && !isParentAccessType){
                // A child viewing their own profile without parent access reads the latest stats
                // from the coaching service. Otherwise the value comes from the member record, and
                // only in the two modes that show results.
                coachingStatsService.getLastCoachingStatsForMainContent()?.averageGrade
            }else if(FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS == mode || FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS == mode){
                // Negative or null values are dropped. For example, -1 becomes null, while 0 is
                // kept.
                familyMember.averageGradeMainContent.takeIf { it != null && it >= 0f}
            }else null

            //Coaching %
            val coachingPercentReady = if(isLoggedMember && !isParentAccessType){
                // Follows the same source rules as the average grade above.
                coachingStatsService.getLastCoachingStatsForMainContent()?.userPercentReady
            }else if(FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS == mode || FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS == mode){
                familyMember.percentReadyMainContent.takeIf { it != null && it >= 0f}
            }else null

            //Should we refresh the data of the children ?
            val reloadCardResultsTimestamp = if(reloadCardResultsIfNecessary
                && (FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS == mode
                        || FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS == mode)){
                // The current time is used, so every qualifying reload produces a different value
                // than the previous state.
                System.currentTimeMillis()
            }else null

            // The status check above guarantees status is CHILD here, so the non-null assertion
            // cannot throw. The switch button is hidden for the logged-in member. The
            // switch-to-self flag compares the requested id with the login service's previous
            // source member id.
            dataState.value = FamilyMemberDetailsUIState(userSessionManager.getLoggedUser()?.firstname,
                memberName = familyMember.firstName,
                memberAvatarMediaFile = familyMember.avatarMediaFile,
                memberEmail = familyMember.email,
                memberMainContentLibraryBookId = familyMember?.mainContentLibraryBookId,
                maxFamilyMembersCount = maxMembers,
                totalStudyTime = familyMember.studyTimeTotalInMinutes,
                totalStudyTimeThisWeek = studyTimeThisWeekInMinutes ?: 0,
                objectiveMinutesPerWeek = familyMember.objectiveMinutesPerWeek,
                percentObjectiveReachedForThisWeek = objectiveProgress,
                averageGrade = averageGrade,
                percentReady = coachingPercentReady,
                gamingXp = familyMember.gamingXP,

                loginToken = familyMember.loginToken,
                displayMode = mode,
                memberType = familyMember.status!!,

                isLoggedMemberParent = isParentAccessType,
                isLoggedMember = isLoggedMember,

                memberProfilingInfos = familyMember.profilingInfos,
                displayInviteButton = familyMember.displayInviteButton,

                displayJoinAnotherFamilyButton = isLoggedMember,
                lastSyncRequestedForQuizProgressionsV2Timestamp = reloadCardResultsTimestamp,
                refreshProfiling = familyMember.refreshProfiling,
                displaySwitchToAccountButton = familyMember.switchable && !isLoggedMember,
                isSwitchAccountBehindPaywall = familyMember.switchBehindPaywall,
                shareResultsEnabled = familyMember.shareResultsWithFamily == true,
                isSwitchToSelfButton = familyMember.id != null && memberId == userLoginService.previousSourceMemberId,)
        }else{
            // Any status other than CHILD, including null, is published as a parent. All study,
            // grade and progress fields are null, and sharing is always off.
            dataState.value = FamilyMemberDetailsUIState(userSessionManager.getLoggedUser()?.firstname,
                memberName = familyMember.firstName,
                memberAvatarMediaFile = familyMember.avatarMediaFile,
                memberEmail = familyMember.email,
                memberMainContentLibraryBookId = familyMember?.mainContentLibraryBookId,
                maxFamilyMembersCount = maxMembers,
                totalStudyTime = null,
                totalStudyTimeThisWeek = null,
                objectiveMinutesPerWeek = null,
                percentObjectiveReachedForThisWeek = null,
                averageGrade = null,
                percentReady = null,
                gamingXp = null,
                loginToken = familyMember.loginToken,
                displayMode = if(familyMember.isPlaceholder){
                    // A non-child placeholder always gets the with-subscription placeholder mode,
                    // regardless of the actual subscription.
                    FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS
                }else if(isNomadPlusEnabled) {
                    // Unlike the child branch, the switch button below is not hidden for the
                    // logged-in member.
                    FamilyMemberDisplayMode.PARENT_WITH_NOMAD_PLUS
                }else {
                    FamilyMemberDisplayMode.PARENT_NO_NOMAD_PLUS
                },

                memberType = FamilyMemberType.PARENT,
                isLoggedMemberParent = userSessionManager.isParentAccessType(),
                isLoggedMember = isLoggedMember,
                memberProfilingInfos =  familyMember.profilingInfos,
                displayInviteButton = familyMember.displayInviteButton,
                displayJoinAnotherFamilyButton = isLoggedMember,
                lastSyncRequestedForQuizProgressionsV2Timestamp = null,
                refreshProfiling = familyMember.refreshProfiling,
                displaySwitchToAccountButton = familyMember.switchable,
                shareResultsEnabled = false,
                isSwitchToSelfButton = familyMember.id != null && memberId == userLoginService.previousSourceMemberId,
                isSwitchAccountBehindPaywall = familyMember.switchBehindPaywall)
        }
    }

    /**
     * Does nothing when no member has been loaded yet.
     */
    fun onReloadDataButtonClicked(){
        familyMember?.id?.let { memberId->
            viewModelScope.launch {
                // Either result is ignored. The fetch only has to finish before the reload, so the
                // rebuilt state can pick up whatever it stored.
                when(profilingService.fetchProfile()){
                    is NetworkResult.Success -> {}
                    is NetworkResult.GenericError -> {}
                }

                //We reload all the data in any case, even if the call to fetch the profiling data has failed
                loadData(memberId, true)
            }
        }
    }

    /**
     * A null or empty token does nothing. Otherwise login runs with the logged source member and
     * the cached member id, and the trailing block posts navigation to the main destination.
     */
    fun onCardLoginToMemberAccountClicked(loginToken: String?){
        viewModelScope.launch {
            if(loginToken?.isNotEmpty() == true){
                loginWithToken(loginToken, loggedSourceMemberId, familyMember?.id){
                    postNavigationDestination(NavigableDestination.Main(true))
                }
            }
        }
    }

    fun onNomadPlusCardClicked(){
        // Always opens the paywall with the default global placement.
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.DEFAULT_GLOBAL))
    }

    fun onCardRequestShareResultsWithFamilyClicked(memberName: String?){
        // A null name is sent as an empty string, so the list always holds exactly one entry.
        postNavigationDestination(NavigableDestination.Sharing(SharingType.FAMILY_REQUEST_SHARE_RESULTS, null, null, listOf(memberName ?: "")))
    }

    fun onCardLibraryClicked(){
        postNavigationDestination(NavigableDestination.Library)
    }

    /**
     * Nothing is posted when the service or its invite code is null. A missing invitation deep
     * link is passed as an empty string.
     */
    fun onInviteMemberPlaceholderClicked(memberName: String?) {
        familyService?.getFamilyInviteCode()?.let { inviteCode->
            postNavigationDestination(buildSharingDestinationForPlaceholderMember(inviteCode,
                familyMember?.invitationDeeplink ?: "",
                isNomadPlusSubscribed = nomadPlusService.isUserSubscribed(),
                maxFamilyMembersCount = familyService.getFamilyMaxMembersCount()))
        }
    }

    /**
     * The old avatar's cache is invalidated before the upload, while the previous file reference
     * is still held. The replacement runs through inBackground, and the member id falls back to an
     * empty string when no member is cached.
     */
    fun onAvatarFileSelected(fileUri: Uri) {
        // We get the current file, will need this for the cache invalidation
        viewModelScope.launch {
            val originalCroppedAvatarMediaFile = familyMember?.avatarMediaFile?.mediaFile

            // We invalidate the cache for the original file
            originalCroppedAvatarMediaFile?.let { file ->
                invalidateCacheForMediaFile(file)
            }

            // We replace the avatar with the selected file in the background
            val avatarMediaFile = inBackground {
                // Returns null when the family service is null, which leaves both the cached
                // member and the UI untouched.
                familyService?.replaceFamilyMemberAvatarWithLocalFile(familyMemberId = familyMember?.id ?: "", fileUri = fileUri)
            }

            // The cached member and the UI are only updated when a real media file came back.
            avatarMediaFile?.mediaFile?.let { familyMember?.avatarMediaFile = avatarMediaFile }
            // We update the image in the view
            // If a new file was obtained
            if(familyMember != null && avatarMediaFile != null && avatarMediaFile.mediaFile != null) {
                // We broadcast a new value for avatarMediaFile
                // While retaining the rest of the current UIState
                dataState.value = dataState.value?.let{ oldDataState->
                    oldDataState.copy(memberAvatarMediaFile= avatarMediaFile)
                }
            }
        }
    }

    /**
     * Resets both states so the error dialog is not shown again. The placeholder-name state is not
     * reset here.
     */
    override fun onPostDataErrorDialogDismissed() {
        postAuthTokenState.value = null
        syncNewChildrenContentState.value = null
    }

    /**
     * Blank names and missing ids are ignored. The state is cleared before the request so a
     * previous failure or success does not linger.
     */
    fun onPlaceholderFirstnameChanged(firstname: String){
        val placeholderId = familyMember?.id
        if(firstname.isNotEmpty() && placeholderId?.isNotEmpty() == true){
            postUpdatePlaceholderFirstNameState.value = null
            viewModelScope.launch {
                // A null result means there is no family service, and nothing is published.
                when(val result = familyService?.updateFamilyPlaceholderFirstName(placeholderId, firstname)){
                    is NetworkResult.GenericError -> {
                        postUpdatePlaceholderFirstNameState.value = RemoteDataState.Failure(result.error)
                    }
                    is NetworkResult.Success -> {
                        // The data is reloaded before success is emitted, so observers of the
                        // success flag see the updated name already in dataState.
                        loadData(placeholderId)
                        postUpdatePlaceholderFirstNameState.value = RemoteDataState.Success(true)
                    }
                    null -> {
                        //do nothing
                    }
                }
            }
        }
    }

    /**
     * Failures are silently ignored; only success triggers a reload.
     */
    fun onPlaceholderAvatarSelected(avatarMediaId: String) {
        val placeholderId = familyMember?.id
        if(placeholderId?.isEmpty() == false){
            viewModelScope.launch {
                when(familyService?.updateFamilyPlaceholderAvatar(placeholderId, avatarMediaId)){
                    is NetworkResult.GenericError -> {

                    }
                    is NetworkResult.Success -> {
                        loadData(placeholderId)
                    }
                    null -> {
                        //do nothing
                    }
                }
            }
        }
    }

    /**
     * Any earlier pending content is discarded first, so a previous request cannot redirect after
     * this one. A null member id, a missing synchro content or an empty book id does nothing.
     */
    fun onViewChildRevisionsButtonClicked(memberId: String?) {
        childrenContentToSync = null

        memberId?.let { contentMemberId ->
            // This is the UserSynchroContent for the child profile
            val userSynchroContent = libraryService.getChildrenContentByMemberId(contentMemberId)
            userSynchroContent?.libraryBookId?.let { childrenContentLibraryBookId->
                if(childrenContentLibraryBookId.isNotEmpty()){
                    // When the book is already stored locally, the view switches content and
                    // navigates straight away, without syncing.
                    if(libraryService.isLibraryBookContentAvailable(childrenContentLibraryBookId)){
                        // We have the content locally, so we redirect
                        libraryService.switchToChildrenContent(userSynchroContent)
                        postNavigationDestination(NavigableDestination.CourseAndQuizForChildrenContent())
                    }else{
                        // We don't have the content, so we sync
                        // We store it so we can redirect upon success
                        childrenContentToSync = userSynchroContent
                        // The progress dialog is shown before the sync starts, so progress
                        // callbacks have something to update.
                        postNavigationDestination(NavigableDestination.SynchronizationDialog(true))
                        // Passing this registers the view model for the completion, progress and
                        // failure callbacks below.
                        synchronizationService.startSynchronizationForegroundForLibraryBook(childrenContentLibraryBookId, this,
                            productVendorIdForLibraryBook = libraryService.getProductVendorIdForLibraryBook(childrenContentLibraryBookId))
                    }
                }
            }
        }
    }

    /**
     * The dialog is always hidden. Navigation happens only when content is pending, so a sync not
     * started by this screen just closes the dialog.
     */
    override fun onSynchronizationCompleted() {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))

        // We have the UserSynchroContent to show, so we redirect
        childrenContentToSync?.let { childrenContent->
            libraryService.switchToChildrenContent(childrenContent)
            postNavigationDestination(NavigableDestination.CourseAndQuizForChildrenContent())
            // Cleared after use so a later completion does not navigate a second time.
            childrenContentToSync = null
        }
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        // Each progress update re-posts the dialog destination with the new percentage.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true, progressPercentage))
    }

    override fun onSynchronizationFailed(error: Error?) {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        // The failure is published for the error dialog, which onPostDataErrorDialogDismissed
        // later clears.
        syncNewChildrenContentState.value = RemoteDataState.Failure(error)

        // Dropped so a later sync completion cannot redirect to this content.
        childrenContentToSync = null
    }

    fun onAnotherFamilyJoined(){
        // Rebuilds the same member with the results timestamp enabled. With no cached member the
        // id is null, and loadData returns at once.
        loadData(familyMember?.id, reloadCardResultsIfNecessary = true)
    }

    fun onSwitchAccountBehindPaywallClicked(){
        // A null member also counts as blank here, so the family-switch default placement is used.
        // Otherwise the member's own placement id is used.
        if(familyMember?.placementForSwitch.isNullOrBlank()){
            postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.FAMILY_SWITCH_ACCOUNT))
        }else{
            postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacementId(familyMember?.placementForSwitch))
        }
    }
}
