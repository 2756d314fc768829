package com.jaldevan.balthazar.android.ui.family.screens.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

@Composable
fun FamilyDetailsScreen(viewModel: FamilyDetailsViewModel, onFamilyLeft: () -> Unit) {
    val fromContext = LocalContext.current
    val dataState by viewModel.dataState.observeAsState()
    val showAvatarsChoices = remember {
        mutableStateOf(false)
    }
    val showShareMyFamilyLink = remember {
        mutableStateOf(false)
    }
    val showRemoveFamilyMember = remember {
        mutableStateOf(false)
    }
    val memberToRemove = remember {
        mutableStateOf<FamilyMember?>(null)
    }
    val showLeaveFamily = remember {
        mutableStateOf(false)
    }
    val postDeleteMemberState by viewModel.postDeleteMemberState.observeAsState()
    val postLeaveFamilyLinkState by viewModel.postLeaveFamilyState.observeAsState()
    val postUpdateAvatarState by viewModel.postUpdateFamilyAvatarState.observeAsState()

    // Until the first data state arrives, only the loading screen is drawn and nothing below runs,
    // so no dialog can show before the screen has data.
    val uiState = dataState ?: run {
        ScreenLoading()
        return
    }

    Box(modifier = Modifier.fillMaxSize()) {
        //
        // MEMBERS LIST
        //
        ScreenContentScrollableColumn {
            //
            // SECTION HEADER WITH FAMILY AVATAR + FAMILY NAME
            //
            SectionHeaderAndMemberInfo(
                        memberNameOrSectionTitle = uiState.loggedMemberFirstName,
                        sectionTitle = stringResource(R.string.family_profileButton_myFamily),
                        currentAavatarMediaWithFile = uiState.familyAvatarMediaFile,
                        defaultAvatarRes = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_family_avatar_default,
                        memberPriceTag = null,
                        hideActions = true,
                        sectionAvatarActionClick = { showAvatarsChoices.value = true },
                        maxManageButtonClickedForUserId = uiState.maxFamilyMembersCount,
                        onManageMemberButtonClicked = viewModel::onFamilyMembersSectionHeaderClicked
                    )

            // dataState is read again here instead of uiState; both are the same non-null value at
            // this point.
            if (dataState?.loggedMemberIsParent == true) {
                TextI18NWithStrongAsExtraBold(
                    text = stringResource(id = R.string.family_invitationCode_message_parent),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }

            ColoredBorderButton(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                color = AppTheme.alternateColor,
                text = stringResource(R.string.family_invitationCode_button),
                fontSize = 14.sp,
                icon = R.drawable.ic_share_filled,
                onClick = {
                    showShareMyFamilyLink.value = true
                    viewModel.onShareFamilyCodeButtonClicked()
                }
            )
            Spacer(modifier = Modifier.padding(5.dp))
            uiState.members.forEach { member ->
                RowFamilyMember(
                    member = member,
                    isLoggedMemberParent = dataState?.loggedMemberIsParent == true,
                    onMemberClick = { viewModel.onMemberClicked(member) },
                    showDeleteMembersIcons = uiState.showDeleteMembersIcons,
                    familyHasNomadPlus = uiState.familyHasNomadPlus,
                    onMemberAction = {
                        if (uiState.loggedMemberId == member.id) {
                            showLeaveFamily.value = true
                        } else {
                            memberToRemove.value = member
                            showRemoveFamilyMember.value = true
                        }
                    },
                    onInvitePlaceholderClick = { viewModel.onInvitePlaceholderMemberClicked(member) }
                )
            }
            // The 100 dp spacer lets the last rows scroll clear of the footer buttons laid over
            // the bottom of the list.
            Spacer(
                modifier = Modifier.size(100.dp)
            )
        }

        //
        // FOOTER BUTTONS
        //
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(
                    alignment = Alignment.BottomCenter
                )
                .background(AppTheme.cardBackgroundColor),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (uiState.canAddOtherMembers) {
                ThemedLargeButton(
                    text = stringResource(id = R.string.family_addMemberButton_text),
                    listener = viewModel::onAddPlaceholderMemberButtonClicked,
                    enabled = uiState.addMemberButtonsEnabled,
                    modifier = Modifier
                        .padding(start = paddingScreen, end = paddingScreen, top = 0.dp, bottom = 6.dp),
                )
            }
            // This 16 dp gap stays even when the add member button is hidden.
            Spacer(
                modifier = Modifier.size(16.dp)
            )
            FooterButtons(
                showManageFamilyButton = uiState.showManageFamilyButton,
                onManageFamilyClicked = viewModel::onManageFamilyClicked,
                showExitManageFamilyModeButton = uiState.showExitManageFamilyModeButton,
                onQuitManageFamilyModeClicked = viewModel::onQuitManageFamilyModeClicked
            )
        }
    }

    //
    // DIALOG : CHOOSE AN AVATAR CHOICES
    //
    if (showAvatarsChoices.value) {
        DialogChooseAvatarChoices(
            fromContext = fromContext,
            showDialog = showAvatarsChoices,
            mediaAvatarsAvailable = true,
            onMediaAvatarClicked = viewModel::onAvatarMediaSelected,
            onCustomSelected = viewModel::onAvatarFileSelected
        )
    }

    //
    // DIALOG : SHARE FAMILY INVITATION CODE
    //
    val familyCode = uiState?.family?.code
    // The share dialog opens only when the family has a non-empty code, even though the button has
    // already set the flag; with no code the flag stays true and the dialog appears once a code
    // arrives.
    if (familyCode?.isNotEmpty() == true && showShareMyFamilyLink.value) {
        DialogShareFamilyCode(
            fromContext = fromContext,
            showDialog = showShareMyFamilyLink,
            familyCode = familyCode ?: "",
            onShareCodeClicked = viewModel::onShareCodeClicked
        )
    }

    //
    // DIALOG : LEAVE FAMILY CONFIRMATION
    //
    if (showLeaveFamily.value) {
        SimpleDialog(
            fromContext = fromContext,
            showDialog = showLeaveFamily,
            message = stringResource(id = R.string.family_leaveFamilyConfirmPopup_message),
            btnCancelText = stringResource(id = R.string.common_alert_cancelButton_text),
            btnYesText = stringResource(id = R.string.common_alert_yesButton_text),
            onValidateClicked = {
                viewModel.onLeaveFamilyConfirmed()
            }
        )
    }

    //
    // DIALOG : REMOVE MEMBER FROM FAMILY CONFIRMATION
    //
    if (showRemoveFamilyMember.value) {
        // The member is captured here, when the dialog is composed, so confirming deletes the
        // member shown in the message even if memberToRemove changes later.
        val memberToDelete = memberToRemove.value
        val memberName = memberToDelete?.firstName ?: ""
        SimpleDialog(
            fromContext = fromContext,
            showDialog = showRemoveFamilyMember,
            message = stringResource(id = R.string.family_removeFromFamilyConfirmPopup_message, "$memberName"),
            btnCancelText = stringResource(id = R.string.common_alert_cancelButton_text),
            btnYesText = stringResource(id = R.string.common_alert_yesButton_text),
            onValidateClicked = {
                deleteMemberConfirmed(
                    viewModel = viewModel,
                    member = memberToDelete
                )
            }
        )
    }

    //
    // DIALOG ERROR : OPERATION FAILED
    //
    DialogError(
        fromContext = fromContext,
        dataState = postDeleteMemberState,
        viewModel = viewModel as IViewModelWithRemoteDataState,
        positiveButtonAction = { deleteMemberConfirmedFromState(viewModel, memberToRemove) }
    )

    // This check runs on every recomposition while the leave state stays Success, so onFamilyLeft
    // can be called more than once and must tolerate repeat calls.
    if (postLeaveFamilyLinkState is RemoteDataState.Success) {
        onFamilyLeft()
    }
    // A failed leave request offers a retry that sends the leave confirmation again.
    DialogError(
        fromContext = fromContext,
        dataState = postLeaveFamilyLinkState,
        viewModel = viewModel as IViewModelWithRemoteDataState,
        positiveButtonAction = { viewModel.onLeaveFamilyConfirmed() }
    )
    // Avatar update errors have no retry action, only dismissal.
    DialogError(
        fromContext = fromContext,
        dataState = postUpdateAvatarState,
        viewModel = viewModel as IViewModelWithRemoteDataState,
        positiveButtonAction = null
    )
}

/**
 * Either argument may be null when no member was chosen; the view model receives the nulls as they
 * are.
 */
private fun deleteMemberConfirmed(viewModel: FamilyDetailsViewModel, member: FamilyMember?) {
    viewModel.onDeleteMemberConfirmed(
        memberId = member?.id,
        isPlaceholderMember = member?.isPlaceholder
    )
}

/**
 * Reads the state when the retry runs, so it reflects the current selection rather than the one at
 * composition.
 */
private fun deleteMemberConfirmedFromState(viewModel: FamilyDetailsViewModel, memberToDeleteState: MutableState<FamilyMember?>) {
    viewModel.onDeleteMemberConfirmed(
        memberId = memberToDeleteState.value?.id,
        isPlaceholderMember = memberToDeleteState.value?.isPlaceholder
    )
}

@Composable
private fun ColumnScope.SectionHeaderAndMemberInfo(
    memberNameOrSectionTitle: String?,
    sectionTitle: String?,
    currentAavatarMediaWithFile: MediaWithFile?,
    defaultAvatarRes: Int,
    memberPriceTag: MemberPriceTag? = null,
    hideActions: Boolean,
    sectionAvatarActionClick: (() -> Unit)?,
    maxManageButtonClickedForUserId: Int? = null,
    onManageMemberButtonClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val avatarSize = 90.dp
    Column(
        modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 6.dp)
            .background(AppTheme.cardBackgroundColor),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(paddingScreen))
        // The price tag and manage button row appears only when actions are not hidden; the manage
        // button also needs a non-null count.
        if (hideActions.not()) {
            Row (modifier = Modifier.fillMaxWidth())
            {
                memberPriceTag?.let { PriceTag(it) }
                Spacer(modifier = Modifier.weight(1f))
                maxManageButtonClickedForUserId?.let {
                    PrimaryButton(
                        modifier = Modifier
                            .padding(horizontal = paddingScreen)
                            .align(Alignment.CenterVertically),
                        onClick = {
                            onManageMemberButtonClicked()
                        },
                        text = stringResource(id= R.string.common_manageFamily_button),
                        color = AppTheme.primaryColorLight
                    )
                }
            }
        }
        val avatarModifier = Modifier.size(avatarSize)
        // With a media avatar it is clickable only when a click handler is given; with no media
        // the default drawable is shown and never clickable.
        if (currentAavatarMediaWithFile != null) {
            if (sectionAvatarActionClick != null) {
                MediaPlayerCircular(
                    modifier = avatarModifier
                        .clickable(
                        indication = rememberRipple(bounded = false, radius = avatarSize.div(2)),
                        interactionSource = remember { MutableInteractionSource() },
                        role = Role.Image,
                        onClick = { sectionAvatarActionClick.invoke() }
                    ),
                    media = currentAavatarMediaWithFile
                )
            } else {
                MediaPlayerCircular(modifier = avatarModifier, media = currentAavatarMediaWithFile)
            }
        }
        else {
            Image(
                modifier = avatarModifier,
                painter = painterResource(id = defaultAvatarRes),
                contentDescription = null
            )
        }
        PrimaryText(
            text = memberNameOrSectionTitle ?: "",
            modifier = Modifier
                .padding(paddingScreen)
                .fillMaxWidth(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            color = AppTheme.primaryColor
        )
        sectionTitle?.let {
            TextI18NAsSubtitle(
                text = it,
                textAlign = TextAlign.Center,
                fontSize = 18.sp
            )
        }
        Spacer(modifier = Modifier.size(6.dp))
    }
}

@Composable
private fun FooterButtons(
    showManageFamilyButton: Boolean,
    showExitManageFamilyModeButton: Boolean,
    onManageFamilyClicked: () -> Unit,
    onQuitManageFamilyModeClicked: () -> Unit) {

    if (showManageFamilyButton) {
        ColoredBorderButton(
            modifier = Modifier
                .padding(start = 12.dp, end = 12.dp, bottom = 8.dp, top = 0.dp),
            color = AppTheme.primaryColor,
            text = stringResource(R.string.common_manageFamily_button),
            fontSize = 14.sp,
            icon = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_manage_family_mode_black_24dp,
            onClick = onManageFamilyClicked
        )
    }
    if (showExitManageFamilyModeButton) {
        ThemedLargeButton(
            modifier = Modifier
                .padding(start = paddingScreen, end = paddingScreen, bottom = 24.dp, top = 0.dp),
            text = stringResource(id = R.string.common_stopManageFamily_button),
            fontSize = 14.sp,
            textColor = AppTheme.textColor,
            listener = onQuitManageFamilyModeClicked
        )
    }
}

@Composable
private fun RowFamilyMember(
    isLoggedMemberParent: Boolean,
    member: FamilyMember,
    onMemberClick: () -> Unit,
    showDeleteMembersIcons: Boolean,
    familyHasNomadPlus: Boolean,
    onMemberAction: () -> Unit,
    onInvitePlaceholderClick: () -> Unit
) {

    ConstraintLayout(
        modifier = Modifier
            .clickable { onMemberClick() }
            .fillMaxWidth()
            .background(AppTheme.cardBackgroundColor)
            .padding(horizontal = paddingScreen, vertical = 6.dp)
    ) {
        val (avatarRef, firstNameRef, lastNameRef, icon, chipPlaceholder) = createRefs()
        MediaPlayerCircular(
            modifier = Modifier
                .size(60.dp)
                .constrainAs(avatarRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                },
            media = member.avatarMediaWithFile
        )
        val shareCodeIconSize = 24.dp
        PrimaryText(
            text = member.firstName ?: "",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .wrapContentHeight()
                .constrainAs(firstNameRef) {
                    top.linkTo(parent.top)
                    // A placeholder's first name heads a vertical chain with the last name and the
                    // chip below it; any other member is centred against the whole row.
                    bottom.linkTo(if (member.isPlaceholder) lastNameRef.top else parent.bottom)
                    start.linkTo(avatarRef.end, margin = 16.dp)
                    end.linkTo(icon.start, margin = 8.dp)

                    width = Dimension.fillToConstraints
                    if (member.isPlaceholder) {
                        // With spread-inside and bias 0, the first name sits at the top of the row
                        // and the last name and chip stack beneath it.
                        verticalChainStyle = ConstraintLayout.CHAIN_SPREAD_INSIDE
                        verticalBias = 0f
                    }
                    else {
                        verticalBias = 0.5f
                    }
                },
        )
        if (member.isPlaceholder) {
            PrimaryText(
                text = member.lastName ?: "",
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .wrapContentHeight()
                    .constrainAs(lastNameRef) {
                        top.linkTo(firstNameRef.bottom)
                        bottom.linkTo(chipPlaceholder.top)
                        start.linkTo(firstNameRef.start)
                        end.linkTo(icon.start, margin = 8.dp)
                        // Gone rather than invisible, so a hidden last name takes no space and the
                        // chip moves up against the first name.
                        visibility = if (member.lastNameIsVisibleForParents) {
                            Visibility.Visible
                        }
                        else {
                            Visibility.Gone
                        }
                        width = Dimension.fillToConstraints
                    },
            )
            PlaceholderChip(
                modifier = Modifier.constrainAs(chipPlaceholder) {
                    top.linkTo(lastNameRef.bottom)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(firstNameRef.start)
                    end.linkTo(icon.start, margin = 8.dp)

                    // The chip is shown only when the last name is also visible and the member
                    // still needs an invitation code for this viewer; the chip's own link is to
                    // the last name, so the two are kept visible together.
                    visibility = if (member.lastNameIsVisibleForParents
                        && member.needInvitationCode(isLoggedMemberParent)
                    ) {
                        Visibility.Visible
                    } else {
                        Visibility.Gone
                    }
                    width = Dimension.fillToConstraints
                },
                onClick = onInvitePlaceholderClick,
                text = if (familyHasNomadPlus.not()) {
                    stringResource(id = R.string.family_memberGetLinkInvitation_placeholderChild)
                }
                else {
                    stringResource(id = R.string.family_memberGetLinkInvitation_placeholder)
                }
            )
        }
        MemberAction(
            modifier = Modifier.constrainAs(icon) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            },
            showDeleteMembersIcons = showDeleteMembersIcons,
            onMemberAction = onMemberAction
        )

        // The chain spreads the first name and the action icon to opposite edges, so the name
        // fills the width between the avatar and the icon.
        createHorizontalChain(firstNameRef, icon, chainStyle = ConstraintLayout.ChainStyle.SpreadInside)
    }

}

@Composable
private fun MemberAction(
    modifier: Modifier,
    showDeleteMembersIcons: Boolean,
    onMemberAction: () -> Unit
) {
    // With delete icons hidden nothing is drawn, so the icon ref has no content and the name
    // stretches up to the row's end.
    if (showDeleteMembersIcons) {
        val padding = 8.dp
        val size = 32.dp
        IconButton(
            modifier = modifier.then(
                Modifier.size(size).shadow(
                    elevation = 2.dp,
                    shape = CircleShape
                )
                .background(
                    color = AppTheme.cardBackgroundColor,
                    shape = CircleShape
                )
            ),
            onClick = onMemberAction
        ) {
            // The 8 dp padding inside the 32 dp button leaves a 16 dp trash glyph.
            Icon(
                modifier = Modifier.padding(padding),
                painter = painterResource(R.drawable.ic_trash_outline),
                contentDescription = null,
                tint = AppTheme.primaryColorLight
            )
        }
    }
}
