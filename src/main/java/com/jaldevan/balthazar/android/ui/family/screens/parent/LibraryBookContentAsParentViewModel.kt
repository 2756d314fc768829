/*
 * Decides whether a parent viewing a library book should see a prompt about a child's progress,
 * and handles the one button that prompt offers. loadData finds synced child content for the book
 * and resolves the child or placeholder member. It then publishes the member name with a display
 * mode, or null when nothing should show. onButtonClicked reads that published pair back, so it
 * only acts after loadData has set a mode. The child id stored during loading builds the invite
 * link, and the parent id captured there is used to log back in.
 */
package com.jaldevan.balthazar.android.ui.family.screens.parent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.ui.family.screens.details.buildSharingDestinationForPlaceholderMember
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.launch

/**
 * familyService is nullable and every use goes through safe calls, so without it loadData always
 * publishes null: children resolve to no mode and placeholders read as having no invite button.
 */
class LibraryBookContentAsParentViewModel(
    private val userSessionManager: UserSessionManager,
    private val familyService: IFamilyService?,
    private val nomadPlusService: INomadPlusManager,
    private val loginService: ILoginService,
    private val libraryService: LibraryService

) : BaseViewModel(), ViewModelLoginAuthToken by ViewModelLoginAuthTokenDelegate(),
    IViewModelWithRemoteDataState {

    /**
     * Set by loadData when a real child is found or the content belongs to a placeholder;
     * onButtonClicked uses it to fetch the member's invitation deeplink.
     */
    private var childMemberId: String? = null
    /**
     * Captured whenever a book id is given, before the parent-access check, and used later by
     * loginBackAsParentMember.
     */
    private var parentMemberId: String? = null

    /**
     * First is the member name (empty when unknown), second the display mode; a null value means
     * no prompt is shown.
     */
    private var _dataState: MutableLiveData<Pair<String, FamilyMemberDisplayMode?>?> =
        MutableLiveData()
    val dataState: MutableLiveData<Pair<String, FamilyMemberDisplayMode?>?>
        get() = _dataState

    /**
     * A null book id or a session without parent access publishes null.
     */
    fun loadData(libraryBookId: String?, memberId: String?) {
        libraryBookId?.also { bookId ->
            parentMemberId = loginService.getPreviousSourceMemberId()
            if (userSessionManager.isParentAccessType()) {
                // prefer the content of the given member, else any child content for this book
                val userContentInProgress = libraryService.getUserContentToSync().find {
                    // Content for the requested member wins; otherwise any child content for the
                    // book is taken. For example, with memberId "A" and only child "B" syncing
                    // this book, B's content is used, so the stored child id can differ from
                    // memberId.
                    it.type == UserSynchroContentType.CHILDREN_CONTENT
                            && it.libraryBookId == bookId
                            && it.memberId == memberId
                }
                    ?: libraryService.getUserContentToSync().find {
                        it.type == UserSynchroContentType.CHILDREN_CONTENT
                                && it.libraryBookId == bookId
                    }

                // No matching content hides the prompt and returns before any subscription or
                // family lookup.
                if (userContentInProgress == null) {
                    _dataState.value = null
                    return
                }

                var memberName: String? = null
                // Read once and shared by both the real-child and placeholder branches.
                val isUserSubscribed = nomadPlusService.isUserSubscribed()
                val childNomadPlusPromoMode: FamilyMemberDisplayMode? =
                    if (!userContentInProgress.isForFamilyPlaceholder) {
                        // real child member
                        val childMemberId = userContentInProgress.memberId
                        // A null member id or a member the family service does not know yields no
                        // mode.
                        val child = childMemberId?.let {
                            familyService?.getFamilyMemberById(it, false)
                        }
                        if (child != null) {
                            this.childMemberId = childMemberId
                            memberName = child.firstName ?: ""
                            // Not subscribed gives CHILD_NO_NOMAD_PLUS whatever the sharing flag;
                            // subscribed with shareResultsWithFamily false or null gives
                            // CHILD_NOMAD_PLUS_NO_SHARE_RESULTS; subscribed with sharing true
                            // gives null, so nothing shows.
                            if (!isUserSubscribed) {
                                FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
                            } else if (isUserSubscribed && child.shareResultsWithFamily != true) {
                                FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        //member placeholder
                        this.childMemberId = userContentInProgress.memberId
                        // For a placeholder the name comes from the synced content, not from the
                        // family member record.
                        memberName = userContentInProgress.memberName ?: ""
                        val familyMember =
                            familyService?.getFamilyMemberById(this.childMemberId ?: "", false)
                        // A missing family member counts as no invite button, which leads to the
                        // else branch and hides the prompt.
                        val showInviteButton = familyMember?.displayInviteButton ?: false
                        when {
                            showInviteButton && isUserSubscribed -> {
                                FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS
                            }

                            showInviteButton && !isUserSubscribed -> {
                                FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
                            }

                            else -> null
                        }
                    }

                childNomadPlusPromoMode?.also {
                    // Only a non-null mode is published; a null mode clears the state instead.
                    _dataState.value = Pair(memberName ?: "", it)
                } ?: run {
                    _dataState.value = null
                }
            } else {
                _dataState.value = null
            }
        } ?: run {
            _dataState.value = null
        }
    }

    fun onButtonClicked() {
        // Dispatches on the mode currently published; a null state or any unlisted mode does
        // nothing.
        when (_dataState.value?.second) {
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS -> {
                postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.DEFAULT_GLOBAL))
            }

            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                // The member name from loadData is the only recipient passed to the share-results
                // request.
                val memberName = _dataState.value?.first ?: ""
                postNavigationDestination(
                    NavigableDestination.Sharing(
                        SharingType.FAMILY_REQUEST_SHARE_RESULTS,
                        null,
                        null,
                        listOf(memberName)
                    )
                )
            }

            FamilyMemberDisplayMode.CHILD_LOGGED_FROM_PARENT_ACCOUNT -> {
                // Logs back in as the parent id captured in loadData.
                loginBackAsParentMember()
            }

            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
                // Missing family data falls back to an empty invite code and an empty deeplink.
                val familyInviteCode = familyService?.getFamilyInviteCode() ?: ""
                val deeplinkUrl =
                    familyService?.getFamilyMemberById(childMemberId ?: "", false)?.invitationDeeplink
                        ?: ""
                // Subscription is read again at tap time and passed to the sharing destination
                // builder along with the family's member limit.
                val isUserSubscribed = nomadPlusService.isUserSubscribed()

                postNavigationDestination(
                    buildSharingDestinationForPlaceholderMember(
                        familyCode = familyInviteCode,
                        invitationDeeplink = deeplinkUrl,
                        isNomadPlusSubscribed = isUserSubscribed,
                        maxFamilyMembersCount = familyService?.getFamilyMaxMembersCount()
                    )
                )
            }

            else -> {
                // do nothing
            }
        }
    }

    private fun loginBackAsParentMember() {
        viewModelScope.launch {
            // Nothing happens when no parent id was captured; navigation to Main is posted from
            // the callback given to loginWithToken.
            parentMemberId?.also {
                loginWithToken(it, null, null) {
                    postNavigationDestination(NavigableDestination.Main(true))
                }
            }
        }
    }

    override fun onPostDataErrorDialogDismissed() {
        // Dismissing the error dialog clears the auth token state so the same result is not
        // handled again.
        postAuthTokenState.value = null
    }
}
