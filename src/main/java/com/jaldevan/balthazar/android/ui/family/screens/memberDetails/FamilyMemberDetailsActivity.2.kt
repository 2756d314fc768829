package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.family.model.RefreshProfiling
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyCodeInputDialog
import com.jaldevan.balthazar.android.ui.family.screens.details.DialogChooseAvatarChoices

@Composable
fun FamilyMemberDetailsScreen(

    viewModel: FamilyMemberDetailsViewModel,
    childMemberId: String?,
    onRefreshProfiling: (RefreshProfiling) -> Unit
) {

    val dataState by viewModel.dataState.observeAsState()
    val postAuthTokenState by viewModel.postAuthTokenState.observeAsState()
    val isAvatarEditionDialogDisplayed = remember { mutableStateOf(false) }
    val isAnotherFamilyDialogDisplayed = remember { mutableStateOf(false) }

    val context = LocalContext.current

    // A null dataState (nothing observed yet) falls into the else branch. There, isLoggedMember ==
    // true is false, so MemberChildNoNomadPlusScreen renders with a null state and a max member
    // count of 0.
    when(dataState?.displayMode) {
        FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
        FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
            MemberPlaceholderScreen(
                state = dataState,
                viewModel =  viewModel,
                childMemberId = childMemberId,
                onRefreshProfiling = onRefreshProfiling
            )
        }
        FamilyMemberDisplayMode.PARENT_WITH_NOMAD_PLUS,
        FamilyMemberDisplayMode.PARENT_NO_NOMAD_PLUS -> {
            MemberParentScreen(state = dataState, viewModel = viewModel)
        }
        else -> {
            // Children with Nomad+ and the logged member get the detailed view
            if (dataState?.displayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
                || dataState?.displayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS
                || dataState?.isLoggedMember == true
            ) {
                ScreenContentScrollableColumn {
                    when  {
                        // Parents and members not eligible for goals get the summary. An
                        // eligibility value of null does not count as ineligible and falls through
                        // to the goals check.
                        dataState?.currentMemberIsParent == true || dataState?.currentMemberIsEligibleForGoals == false -> {
                            MemberLoggedChildWithShareDataSummarySection(dataState)
                        }
                        // A member eligible for goals with no familyId matches neither case, so
                        // the scrollable column renders empty.
                        dataState?.familyId != null -> {
                            MemberLoggedChildWithShareDataGoalsSection(
                                dataState = dataState,
                                onCurrentNomadChanged = { selectedGoal ->
                                    if (selectedGoal != null) {
                                        // The id sent is dataState's memberId, not
                                        // currentMemberId. A null selection is ignored, so tapping
                                        // can only change the goal, never clear it.
                                        viewModel.onMemberChanged(dataState?.memberId, selectedGoal)
                                    }
                                },
                                onLeaveFamilyAction = {
                                    viewModel.onLeaveFamilyAction(dataState?.familyId)
                                }
                            )
                        }
                    }
                }
            } else {
                MemberChildNoNomadPlusScreen(
                    state = dataState,
                    viewModel = viewModel,
                    childMemberId = childMemberId,
                    maxFamilyMembersCount = dataState?.maxFamilyMembersCount ?: 0
                )
            }
        }
    }

    DialogError(
        context = context,
        state = postAuthTokenState,
        viewModelWithRemoteDataState = viewModel,
        onErrorDismissAction =  {
            viewModel.onErrorDismissed(dataState)
        }
    )

    // Nothing in this screen sets either dialog flag to true. The shown code only lets the dialogs
    // clear them through the passed state.
    if(isAnotherFamilyDialogDisplayed.value) {
        FamilyCodeInputDialog(
            familyCodeInputCanceled = isAnotherFamilyDialogDisplayed,
            positiveClickAction = viewModel::onAnotherFamilyJoined
        )
    }

    if(isAvatarEditionDialogDisplayed.value) {
        DialogChooseAvatarChoices(
            context = context,
            canceledAction = isAvatarEditionDialogDisplayed,
            false,
            positiveClickAction = {},
            onAvatarFilePickedAction = { fileUri ->
                viewModel.onAvatarFileSelected(fileUri)
            }

        )
    }
}

@Composable
private fun MemberLoggedChildWithShareDataSummarySection (
    state: FamilyMemberDetailsUIState?
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.padding(
            vertical = 24.dp
        )
    ) {
        Help(
            text = stringResource(id = R.string.family_member_look_my_progress_description_help),
            imageResourceId = R.drawable.help_pos,
            modifier = Modifier
                .padding(
                    horizontal = 24.dp
                )
                .testTag("subtitlesDescription")
        )

        SimpleButtonItem(
            labelResId = R.string.family_member_logged_with_share_data_go_my_progress_button_label,
            modifier = Modifier
                .padding(top = 24.dp)
                .padding(horizontal = 16.dp)
                .testTag("goMyProgressButton"),
            clickAction = { state?.currentMemberId },
            behaviourMode = SimpleButtonItemBehaviourMode.HIGHLIGHT,
            size = SimpleButtonItemSize.LARGE,
            imageResId = R.drawable.ic_btn_family_member_details_go_my_progress,
            leadingImageResId = null
        )
    }
}

@Composable
private fun MemberLoggedChildWithShareDataGoalsSection (
    dataState: FamilyMemberDetailsUIState?,
    onCurrentNomadChanged: (Nomad?) -> Unit,
    onLeaveFamilyAction: () -> Unit
) {

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(
            top = 8.dp,
            start = 24.dp,
            end = 8.dp
        )
    ) {

        Text(
            text = stringResource(id = R.string.choose_your_subject),
            style = MaterialTheme.typography.titleLarge.copy(
                color = MaterialTheme.colorScheme.onPrimary
            ),
            modifier = Modifier
                .testTag("goalsHelpLabel")
                .padding(bottom = 16.dp)
        )
    }


    // When goals is null, the list card is left out entirely, and the leave-family button still
    // renders.
    dataState?.goals?.let { goals ->

        val goalsUiState = goals.map { goal ->
            CircleNomadRadioButtonMainNomadsListItemUIState(
                goal = goal,
                isSelectable = true,
                isSelected = goal.id == dataState?.currentGoal?.id
            )
        }

        CircleNomadRadioButtonMainNomadsListCard(
            onBodyClickAction = onCurrentNomadChanged,
            onReorderNomadsAction = null,
            items = goalsUiState,
            isItemDragEnabled = false,
            modifier = Modifier
                .padding(bottom = 16.dp)
                .padding(horizontal = 16.dp),
        )
    }

    SimpleButtonItem(
        labelResId = R.string.leave_family_cta,
        clickAction = onLeaveFamilyAction,
        modifier = Modifier.padding(
            top = 32.dp,
            end = 16.dp,
            start = 16.dp
        ).testTag("leaveFamilyButton"),
        size = SimpleButtonItemSize.LARGE,
        behaviourMode = SimpleButtonItemBehaviourMode.HIGHLIGHT
    )
}

@Composable
private fun MemberChildNoNomadPlusScreen(
    state: FamilyMemberDetailsUIState?,
    viewModel: FamilyMemberDetailsViewModel,
    childMemberId: String?,
    maxFamilyMembersCount: Int
) {

    FamilyMemberAvatarChoiceScreen(
        chooseAvatarAction = { route ->

            if(state?.familyId == null) {
                viewModel.savePendingMemberAvatarId(route.avatarId)
            }
        },
        freemiumChoice = FreemiumUIState(
            freemiumSubTypeUserflow = DTOCreationUserFlowSubtype.LIRE_FAMILY_MEMBER_CREATION_FLOW_OFFER,
            isLoggedMember = state?.isLoggedMember,
            hasActiveSubscription = state?.hasActiveSubscription,
            hasFamily = state?.familyId != null
        ),
        premiumChoice = PremiumUIState(
            premiumSubTypeUserflow = if(state?.familyId == null) {
                DTOCreationUserFlowSubtype.FREE_TRIAL_MEMBER
            } else {
                DTOCreationUserFlowSubtype.CHOOSE_PREM_FREE_TRIAL
            },
            isLoggedMember = state?.isLoggedMember,
            hasActiveSubscription = state?.hasActiveSubscription,
            hasFamily = state?.familyId != null
        ),
        maxFamilyMembersCount = maxFamilyMembersCount,
        userFlowType = if (childMemberId == null) {
            DTOCreationUserFlowType.LIRE_FAMILY_MEMBER_CREATION
        } else {
            DTOCreationUserFlowType.LIRE_FAMILY_MEMBER_MODIFICATION
        }
    )
}


@Composable
private fun MemberParentScreen(
    state: FamilyMemberDetailsUIState?,
    viewModel: FamilyMemberDetailsViewModel
) {

    ScreenContentScrollableColumnForModalAction (
        horizontalAlignment = Alignment.CenterHorizontally,
        headerData =  ScreenHeaderData(
            imageUrl = state?.avatarUrl,
            title = state?.firstname ?: ""
        ),
        actions = {
            SimpleButtonItem(
                label = stringResource(id = R.string.disconnect_label),
                clickAction = viewModel::onDisconnectCurrentMemberAction,
                size = SimpleButtonItemSize.LARGE,
                behaviourMode = SimpleButtonItemBehaviourMode.DANGER,
                modifier = Modifier
                    .padding(
                        vertical = 24.dp
                    )
                    .padding(horizontal = 16.dp)
                    .testTag("disconnectButton")
            )
        }
    ) {

        CircleNomadRadioButtonMainNomadsListCard(
            onBodyClickAction = null,
            onReorderNomadsAction = null,
            items = state?.goals?.map {
                CircleNomadRadioButtonMainNomadsListItemUIState(
                    goal = it,
                    isSelectable = false
                )
            } ?: listOf(),
            isItemDragEnabled = false,
            modifier = Modifier
                .padding(
                    bottom = 16.dp
                )
                .padding(horizontal = 16.dp)
                .clickable(
                    enabled = false,
                    onClick = {}
                ),
        )

        Text(
            text = stringResource(id = R.string.family_member_parent_description),
            modifier = Modifier
                .padding(
                    vertical = 24.dp
                )
                .padding(horizontal = 16.dp),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center
            )
        )

    }
}

@Composable
private fun MemberPlaceholderScreen(
    state: FamilyMemberDetailsUIState?,
    viewModel: FamilyMemberDetailsViewModel,
    childMemberId: String?,
    onRefreshProfiling: (RefreshProfiling) -> Unit
) {

    // This runs on every recomposition of the placeholder screen, so onRefreshProfiling can be
    // called more than once for the same state. Callers must tolerate repeated calls.
    state?.userFlowSubType?.let { userFlowSubtype ->
        onRefreshProfiling(
            RefreshProfiling
                .CHOOSE_AVATAR_MEMBER
                .apply {
                    // flux and fluxType stay null when isCreateUserFlow is null. The whole
                    // profiling event is skipped only when userFlowSubType is null.
                    flux = state?.isCreateUserFlow?.let { DTOCreationUserFlowType.fromCreateUserFlow(it).flux }
                    fluxType = state?.isCreateUserFlow?.let { DTOCreationUserFlowType.fromCreateUserFlow(it).fluxType }
                    fluxSubtype = userFlowSubtype.value
                }
        )
    }

    ScreenContentScrollableColumnForModalAction (
        headerData = ScreenHeaderData(
            title = state?.firstname ?: "",
            show3rdTextLevel = true
        ),
        actions = {

            var confirmButton: @Composable () -> Unit = {
                SimpleButtonItem(
                    labelResId = R.string.family_member_placeholder_choose_avatar_cta,
                    clickAction = viewModel::onChooseAvatarClick,
                    size = SimpleButtonItemSize.LARGE,
                    behaviourMode = SimpleButtonItemBehaviourMode.HIGHLIGHT,
                    modifier = Modifier
                        .padding(
                            vertical = 24.dp
                        )
                        .padding(horizontal = 16.dp)
                        .testTag("confirmAvatarButton")
                )

            }

            val deleteButton: @Composable () -> Unit = {
                SimpleButtonItem(
                    labelResId = R.string.family_member_placeholder_logged_delete_cta,
                    clickAction = viewModel::onClickDeleteMember,
                    size = SimpleButtonItemSize.LARGE,
                    behaviourMode = SimpleButtonItemBehaviourMode.DANGER,
                    modifier = Modifier
                        .padding(
                            vertical = 24.dp
                        )
                        .padding(horizontal = 16.dp)
                        .testTag("deleteMemberButton")
                )
            }

            if(childMemberId != null) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    confirmButton()
                    TextButton(
                        onClick = viewModel::onChooseAnotherFamilyClick,
                        modifier = Modifier
                            .padding(
                                vertical = 24.dp
                            )
                            .padding(horizontal = 16.dp)
                            .testTag("confirmAnotherFamilyButton")
                    ) {
                        Text(
                            text = stringResource(id = R.string.family_member_placeholder_set_another_family_cta),
                        )
                    }
                    deleteButton()
                }
            } else {
                confirmButton()
            }
        }
    ) {
        DefaultAvatarContainerWithEdition(
            avatarUrl = state?.pendingAvatarUrl,
            onAvatarEditionClicked = viewModel::onClickAvatarEdition
        )

        Text(
            text = stringResource(id = R.string.family_member_placeholder_description),
            modifier = Modifier
                .padding(
                    vertical = 24.dp
                )
                .padding(horizontal = 16.dp),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center
            )
        )
    }
}
