/*
 * Drives a bottom sheet where the logged-in member acts on an exercise for a family member.
 * loadData must run first. It caches the exercise and its parent category, resolves the family
 * member tied to the book's children content, and publishes an ExerciseAsParentUIData. That data's
 * display mode decides what the family action button does: open the paywall, switch into the
 * member's account with the stored login token, or ask for shared results. The other click
 * handlers record an analytics event and mostly post a navigation destination, using the exercise
 * and category cached by loadData.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.getExerciseAsParentOptionClickedAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.exercise.answers.ExerciseCorrectionUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

/**
 * loginWithToken and postAuthTokenState come from ViewModelLoginAuthTokenDelegate. When
 * familyService is null, no member is found and loadData never publishes a state.
 */
class ExerciseAsParentViewModel(
    private val userSessionManager: UserSessionManager,
    private val familyService: IFamilyService?,
    private val nomadPlusService: INomadPlusManager,
    private val libraryService: LibraryService,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val appEventsService: AppEventsService
) : BaseViewModel(), ViewModelLoginAuthToken by ViewModelLoginAuthTokenDelegate(), IViewModelWithRemoteDataState {

    /**
     * These are cached by loadData and read by every click handler. While they are null, events
     * receive a null exercise id and onShareClicked posts nothing.
     */
    private var exercise: Exercise? = null
    /**
     * These three are set together, and only when loadData resolves a family member. They hold the
     * member being switched away from, plus the target member's id and login token, which the
     * account switch and the progression lookup use.
     */
    private var loggedSourceMemberId: String? = null
    private var familyMemberId: String? = null
    private var familyMemberToken: String? = null
    private var parentCategory: Category? = null

    /**
     * This stays empty when loadData resolves no family member, so onFamilyActionButtonClicked
     * then does nothing.
     */
    private var _dataState = MutableLiveData<ExerciseAsParentUIData>()
    /**
     * The getter hands out the same mutable instance, so observers could also write to it.
     */
    val dataState: MutableLiveData<ExerciseAsParentUIData>
        get() = _dataState

    fun loadData(libraryBookId: String?, exerciseId: String?) {
        // The selected children content gives the preferred member. With no selection,
        // childrenMemberId is null and the first search matches only content whose memberId is
        // also null.
        val currentChildrenContentSelected = libraryService.getCurrentChildrenContentSelected()
        val childrenMemberId = currentChildrenContentSelected?.memberId
        exercise = contentDatasource.getExercise(exerciseId, preloadChildrenItems = true)
        // A null exercise passes a null parentId here.
        parentCategory = contentDatasource.getCategoryById(exercise?.parentId)
        var exerciseUserContent = libraryService.getUserContentToSync().firstOrNull {
            it.type == UserSynchroContentType.CHILDREN_CONTENT && it.libraryBookId == libraryBookId && it.memberId == childrenMemberId
        }
        // Fall back to any children content of this book when none matches the selected member
        if (exerciseUserContent == null) {
            exerciseUserContent = libraryService.getUserContentToSync().firstOrNull {
                it.type == UserSynchroContentType.CHILDREN_CONTENT && it.libraryBookId == libraryBookId
            }
        }
        // Nothing below runs when the book has no children content, which leaves dataState unset
        // while exercise and parentCategory stay cached.
        exerciseUserContent?.let {
            val isUserSubscribed = nomadPlusService.isUserSubscribed()
            val memberId = it.memberId
            // A null or empty member id also skips publishing.
            if (!memberId.isNullOrEmpty()) {
                val familyMember = familyService?.getFamilyMemberById(memberId, withAvatarMediaFile = false)
                familyMember?.let {
                    familyMemberId = memberId
                    familyMemberToken = it.loginToken
                    // This is recorded now so loginToChildAccount can pass it as the source
                    // member.
                    loggedSourceMemberId = userSessionManager.getLoggedMemberId()

                    // Placeholder status is checked before sharing. For example, a subscribed
                    // placeholder gives PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS whatever
                    // shareResultsWithFamily holds. A subscribed real child with
                    // shareResultsWithFamily null gets CHILD_NOMAD_PLUS_NO_SHARE_RESULTS, because
                    // only an explicit true counts.
                    val familyMemberDisplayMode =
                        if (familyMember.isPlaceholder && isUserSubscribed) {
                            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS
                        } else if (familyMember.isPlaceholder && !isUserSubscribed) {
                            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
                        } else if (isUserSubscribed && familyMember.shareResultsWithFamily == true) {
                            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS
                        } else if (isUserSubscribed && familyMember.shareResultsWithFamily != true) {
                            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
                        } else {
                            // This branch is reached only for a non-placeholder member without a
                            // subscription.
                            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
                        }

                    // memberName becomes an empty string when firstName is null.
                    _dataState.value = ExerciseAsParentUIData(
                        isUserSubscribed,
                        familyMemberDisplayMode,
                        familyMember.firstName.orEmpty()
                    )
                }
            }
        }
    }

    /**
     * Before any state is published the mode is null, and the else branch ignores the click.
     */
    fun onFamilyActionButtonClicked() {
        val familyMemberDisplayMode = _dataState.value?.familyMemberDisplayMode
        when (familyMemberDisplayMode) {
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
                // Both unsubscribed modes open the global paywall.
                postNavigationDestination(
                    NavigableDestination.NomadPlusPaywallForPlacement(
                        PurchasePlacement.DEFAULT_GLOBAL
                    )
                )
            }

            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS -> {
                // Subscribed modes where the child's results are available switch into that
                // account.
                loginToChildAccount()
            }

            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                // This asks the child to share results, passing the member's first name as the
                // only list entry and no content id.
                val memberName = _dataState.value?.memberName ?: ""
                postNavigationDestination(
                    NavigableDestination.Sharing(
                        SharingType.FAMILY_REQUEST_SHARE_RESULTS,
                        null,
                        null,
                        listOf(memberName)
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * The event is tracked before the coroutine starts, so it is recorded even when no token was
     * stored and the launch does nothing.
     */
    private fun loginToChildAccount() {
        appEventsService.trackAppEvent(
            appEventsService.getExerciseAsParentOptionClickedAppEvent(exercise?.id, parentCategory, "exerciseAsParentBottomSheetAccountSwitched")
        )
        viewModelScope.launch {
            familyMemberToken?.let { token ->
                loginWithToken(token, loggedSourceMemberId, null) {
                    postNavigationDestination(
                        NavigableDestination.Main(
                            true,
                            targetTabContentType = ContentType.COURSE_AND_QUIZ,
                            selectedContentId = parentCategory?.fromLibraryBookId,
                            openExerciseId = exercise?.id
                        )
                    )
                }
            }
        }
    }

    /**
     * This returns null until loadData has loaded an exercise. The progression is read for
     * familyMemberId, which is null when no family member was resolved.
     */
    fun getExerciseCorrectionMustacheData(labelExerciseItemPairingHeader: String?): BaseMustacheData? {
        return exercise?.let {
            ExerciseCorrectionUtils.buildExerciseCorrectionMustacheData(
                it.items,
                exerciseProgressionsService.getExerciseProgression(it.id, familyMemberId),
                mapOf(),
                true,
                labelExerciseItemPairingHeader
            )
        }
    }

    /**
     * This opens the exercise with forParentTestMode set. Unlike onShareClicked, it navigates even
     * when the exercise id is null.
     */
    fun onFirstTryClicked() {
        appEventsService.trackAppEvent(
            appEventsService.getExerciseAsParentOptionClickedAppEvent(exercise?.id, parentCategory, "exerciseAsParentBottomSheetTrialOpened")
        )
        postNavigationDestination(
            NavigableDestination.Exercise(
                exerciseId = exercise?.id,
                parentCategory = parentCategory,
                forParentTestMode = true
            )
        )
    }

    /**
     * This only records the event and posts no navigation.
     */
    fun onCorrectionClicked() {
        appEventsService.trackAppEvent(
            appEventsService.getExerciseAsParentOptionClickedAppEvent(exercise?.id, parentCategory, "exerciseAsParentBottomSheetCorrectionOpened")
        )
    }

    /**
     * The event is tracked even without a loaded exercise, but sharing is posted only when an
     * exercise id exists. A null childName becomes an empty string.
     */
    fun onShareClicked(childName: String?) {
        appEventsService.trackAppEvent(
            appEventsService.getExerciseAsParentOptionClickedAppEvent(exercise?.id, parentCategory, "exerciseAsParentBottomSheetShared")
        )
        exercise?.id?.let { contentId ->
            postNavigationDestination(
                NavigableDestination.Sharing(
                    SharingType.EXERCISE_AS_PARENT_FOR_CHILD_FROM_MODAL,
                    contentId,
                    null,
                    listOf(childName ?: "")
                )
            )
        }
    }

    /**
     * Clears the delegate's postAuthTokenState once the error dialog is dismissed.
     */
    override fun onPostDataErrorDialogDismissed() {
        postAuthTokenState.value = null
    }
}
