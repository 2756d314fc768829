/*
 * Handles a tap on a family member. It records the member as clicked, then either switches to it
 * through the view model or raises the flag for a child login without shared results, depending on
 * the paywall, the login token and the sharing setting.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.family.model.FamilyMember

internal class MemberClickAction(
    private val currentClickedFamilyMember: MutableState<FamilyMember?>,
    private val member: FamilyMember,
    private val uiState: MyAccountUIState,
    private val showLoginToChildAccoutWithoutSharedResults: MutableState<Boolean>,
    private val viewModel: MyAccountViewModel
): () -> Unit {
    override fun invoke() {
        currentClickedFamilyMember.value = member
        // The family source member may always be switched to, whatever its sharing settings
        var isAlreadySelected = (uiState.familySourceMemberId != null) && (uiState.familySourceMemberId == member.id)
        if (member.switchBehindPaywall && !isAlreadySelected) {
            showLoginToChildAccoutWithoutSharedResults.value = false
            viewModel.onSwitchMemberClicked(member)
        } else {
            // The source member also reaches this branch when it is behind the paywall. A null or
            // empty login token does nothing beyond recording the click. Example: with token "t1",
            // shareResultsWithFamily null and a member that is not the source, the flag turns true
            // and no switch happens.
            if ((member.loginToken?.length ?: 0) > 0) {
                if ((member.shareResultsWithFamily != true) && !isAlreadySelected) {
                    showLoginToChildAccoutWithoutSharedResults.value = true
                } else {
                    showLoginToChildAccoutWithoutSharedResults.value = false
                    viewModel.onSwitchMemberClicked(member)
                }
            }
        }
    }
}
