/*
 * Shows the family details screen inside a fragment. The fragment reloads the view model data on
 * every resume, and it reports leaving the family to a listener that it finds on the host when it
 * is attached. The screen reads the view model's LiveData as Compose state and shows a loading
 * screen until the first value arrives. It then shows the family header, the invitation-code
 * button, one card per member and the footer buttons. Dialog visibility and the member chosen for
 * removal are kept in remembered local state, and the dialogs call back into the view model. The
 * avatar dialog registers three result launchers: one for the avatar picker activity, one for the
 * system photo picker, and one for the camera, which goes through a permission request and a
 * temporary file uri.
 */
package com.jaldevan.balthazar.android.ui.family.screens.details

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.family.screens.FamilyActivity
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.view.ViewGroup
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.isFirstCharIsVowel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.views.MultiDigitsCodeView
import com.jaldevan.balthazar.android.ui.family.R as FamilyR
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import java.io.File
import java.util.Date
import timber.log.Timber

/**
 * The view content is the FamilyDetailsScreen composable, and the view model is scoped to this
 * fragment through viewModels with FamilyViewModelsFactory.
 */
class FamilyDetailsFragment : BaseComposeMainFragment() {

    private val viewModel: FamilyDetailsViewModel by viewModels { FamilyViewModelsFactory() }

    /**
     * Implemented by the activity or by an ancestor fragment, whichever onAttach finds first, so
     * the host learns that the logged member has left the family.
     */
    interface FamilyDetailsFragmentListener{
        fun onFamilyLeft()
    }

    /**
     * Set in onAttach and cleared in onDetach. It stays null when no host implements the
     * interface, and in that case a successful leave is reported to no one.
     */
    private var listener: FamilyDetailsFragmentListener? = null

    companion object {
        fun newInstance(): FamilyDetailsFragment {
            return FamilyDetailsFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is the family tab label. The lambda reads the listener field when it fires
        // rather than when it is created, so it always uses the listener attached at that moment.
        setContentWithTitle(viewModel, getLabel(R.string.tab_family)) {
            FamilyDetailsScreen(viewModel, onFamilyLeft = {
                listener?.onFamilyLeft()
            })
        }

        // Outside FamilyActivity, the host's custom color is switched to the theme's alternate
        // color code. The safe cast skips any host that is not a ColorableContext.
        if(activity !is FamilyActivity){
            val activity = activity
            (activity as? ColorableContext)?.changeCustomColorCode(AppThemeManager.getAlternateColorCode())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The lookup order is the activity, then the direct parent fragment, then the grandparent
        // fragment. The first match wins, and the later ones are not checked.
        if(activity is FamilyDetailsFragmentListener){
            listener = activity as FamilyDetailsFragmentListener
        }else if(parentFragment is FamilyDetailsFragmentListener){
            listener = parentFragment as FamilyDetailsFragmentListener
        }else if(parentFragment?.parentFragment is FamilyDetailsFragmentListener){
            listener = parentFragment?.parentFragment as FamilyDetailsFragmentListener
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference here means a leave result that arrives after detaching notifies
        // no host.
        listener = null
    }

    override fun onResume() {
        super.onResume()

        // Data is requested again on every resume, so coming back to this fragment always
        // refreshes the members and the family state.
        viewModel.loadData()
    }
}

/**
 * Builds the whole screen from the view model's states. Write results come back through the three
 * post states, each shown by a DialogError at the end.
 */
@Composable
fun FamilyDetailsScreen(viewModel: FamilyDetailsViewModel, onFamilyLeft: () -> Unit) {
    val fromContext = LocalContext.current
    // Holds null until the LiveData has emitted its first value.
    val dataState by viewModel.dataState.observeAsState()
    // These flags survive recomposition through remember, but they start over as false if the
    // screen leaves composition.
    val showAvatarsChoices = remember {
        mutableStateOf(false)
    }
    val showShareMyFamilyLink = remember {
        mutableStateOf(false)
    }
    val showRemoveFamilyMember = remember {
        mutableStateOf(false)
    }
    // Stores the member picked for removal. Both the confirmation dialog and the error dialog's
    // retry read this holder, so they act on the same member.
    val memberToRemove = remember {
        mutableStateOf<FamilyMember?>(null)
    }
    val showLeaveFamily = remember {
        mutableStateOf(false)
    }
    // Result of deleting a member. It feeds the first DialogError, whose retry deletes the member
    // held in memberToRemove again.
    val postDeleteMemberState by viewModel.postDeleteMemberState.observeAsState()
    // Result of leaving the family. A Success here makes the screen call onFamilyLeft.
    val postLeaveFamilyLinkState by viewModel.postLeaveFamilyState.observeAsState()
    val postUpdateAvatarState by viewModel.postUpdateFamilyAvatarState.observeAsState()

    // While no state is available, only the loading screen is composed and the function returns.
    // None of the content or dialogs below are built in that case.
    val uiState = dataState ?: run {
        ScreenLoading()
        return
    }

    // The scrolling column and the footer column share this Box. The footer is aligned to the
    // bottom and drawn over the end of the list.
    Box(modifier = Modifier.fillMaxSize()) {
        //
        // MEMBERS LIST
        //
        ScreenContentScrollableColumn {
            //
            // SECTION HEADER WITH FAMILY AVATAR + FAMILY NAME
            //
            SectionHeaderAndMemberInfo(
                        parentName = uiState.loggedMemberFirstName,
                        memberName = stringResource(R.string.family_profileButton_myFamily),
                        memberAvatarMediaFile = uiState.familyAvatarMediaFile,
                        defaultAvatarResourceId = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_family_avatar_default,
                        memberEmail = null,
                        showEditAvatarIcon = true,
                        onAvatarClicked = { showAvatarsChoices.value = true },
                        maxFamilyMembersCount = uiState.maxFamilyMembersCount,
                        onFAQClicked = viewModel::onFAQClicked
                    )

            // The parent-only explanation of the invitation code is shown when
            // loggedMemberIsParent is true. A false or null value hides it.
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

            // The button sets the share flag and notifies the view model in the same click. The
            // dialog itself appears only if the family code is also non-empty, as checked further
            // down.
            ColoredBorderButton(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                buttonBorderColor = AppTheme.alternateColor,
                label = stringResource(R.string.family_invitationCode_button),
                fontSize = 14.sp,
                iconResourceId = R.drawable.ic_share_filled,
                onClick = {
                    showShareMyFamilyLink.value = true
                    viewModel.onShareFamilyCodeButtonClicked()
                }
            )
            Spacer(modifier = Modifier.padding(5.dp))
            // Rows follow the order of uiState.members. The delete callback compares ids: for the
            // logged member's own row it opens the leave-family dialog, and for any other row it
            // stores the member and opens the removal dialog.
            uiState.members.forEach { member ->
                RowFamilyMember(
                    member = member,
                    loggedMemberIsParent = dataState?.loggedMemberIsParent == true,
                    onMemberClicked = { viewModel.onMemberClicked(member) },
                    showDeleteMemberIcon = uiState.showDeleteMembersIcons,
                    isFamilyWithNomadPlus = uiState.familyHasNomadPlus,
                    onDeleteMemberClicked = {
                        if (uiState.loggedMemberId == member.id) {
                            showLeaveFamily.value = true
                        } else {
                            memberToRemove.value = member
                            showRemoveFamilyMember.value = true
                        }
                    },
                    onInvitePlaceholderClicked = { viewModel.onInvitePlaceholderMemberClicked(member) }
                )
            }
            // This 100dp gap lets the last rows be scrolled up from under the footer, which
            // overlays the bottom of the Box.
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
            // The add-member button is shown only when canAddOtherMembers is true. Whether it can
            // be pressed depends on the separate addMemberButtonsEnabled flag.
            if (uiState.canAddOtherMembers) {
                ThemedLargeButton(
                    label = stringResource(id = R.string.family_addMemberButton_text),
                    onClick = viewModel::onAddPlaceholderMemberButtonClicked,
                    enabled = uiState.addMemberButtonsEnabled,
                    modifier = Modifier
                        .padding(start = paddingScreen, end = paddingScreen, top = 0.dp, bottom = 6.dp),
                )
            }
            Spacer(
                modifier = Modifier.size(16.dp)
            )
            // Both footer actions go straight to the view model. Which text appears depends on the
            // two show flags in the state.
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
        // Receives the flag itself so the dialog can close itself after a successful pick. A
        // preset avatar id and a device image uri each go to their own view model method.
        DialogChooseAvatarChoices(
            fromContext = fromContext,
            showDialog = showAvatarsChoices,
            showChooseAvatarFromMediasOption = true,
            onNewAvatarSelected = viewModel::onAvatarMediaSelected,
            onDeviceImageFileSelected = viewModel::onAvatarFileSelected
        )
    }

    //
    // DIALOG : SHARE FAMILY INVITATION CODE
    //
    val familyCode = uiState?.family?.code
    // Both the flag and a non-empty code are needed. With a null or empty code nothing is shown,
    // even though the share button has set the flag to true.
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
        // Confirming only calls the view model. The outcome arrives later through
        // postLeaveFamilyState, which drives onFamilyLeft and the error dialog.
        SimpleDialog(
            fromContext = fromContext,
            showDialog = showLeaveFamily,
            message = stringResource(id = R.string.family_leaveFamilyConfirmPopup_message),
            cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
            confirmButtonLabel = stringResource(id = R.string.common_alert_yesButton_text),
            onConfirmButtonClicked = {
                viewModel.onLeaveFamilyConfirmed()
            }
        )
    }

    //
    // DIALOG : REMOVE MEMBER FROM FAMILY CONFIRMATION
    //
    if (showRemoveFamilyMember.value) {
        // The member is read during composition, so the confirm callback deletes the member
        // captured at the last recomposition of this dialog.
        val memberToDelete = memberToRemove.value
        // If there is no stored member or its first name is null, the message is formatted with an
        // empty name.
        val memberName = memberToDelete?.firstName ?: ""
        SimpleDialog(
            fromContext = fromContext,
            showDialog = showRemoveFamilyMember,
            message = stringResource(id = R.string.family_removeFromFamilyConfirmPopup_message, "$memberName"),
            cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
            confirmButtonLabel = stringResource(id = R.string.common_alert_yesButton_text),
            onConfirmButtonClicked = {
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
        state = postDeleteMemberState,
        viewModel = viewModel as IViewModelWithRemoteDataState,
        onRetryButtonClicked = { deleteMemberConfirmedFromState(viewModel, memberToRemove) }
    )

    // This check runs during composition, so onFamilyLeft is called on every recomposition in
    // which the leave state is still Success.
    if (postLeaveFamilyLinkState is RemoteDataState.Success) {
        onFamilyLeft()
    }
    // The retry action sends the leave request again without asking for confirmation a second
    // time.
    DialogError(
        fromContext = fromContext,
        state = postLeaveFamilyLinkState,
        viewModel = viewModel as IViewModelWithRemoteDataState,
        onRetryButtonClicked = { viewModel.onLeaveFamilyConfirmed() }
    )
    // Errors from updating the avatar are shown with no retry action.
    DialogError(
        fromContext = fromContext,
        state = postUpdateAvatarState,
        viewModel = viewModel as IViewModelWithRemoteDataState,
        onRetryButtonClicked = null
    )
}

/**
 * Passes the member's id and placeholder flag. Both are null when member is null.
 */
private fun deleteMemberConfirmed(viewModel: FamilyDetailsViewModel, member: FamilyMember?) {
    viewModel.onDeleteMemberConfirmed(
        memberId = member?.id,
        isPlaceholder = member?.isPlaceholder
    )
}

/**
 * Reads the holder at the moment retry is pressed, so it uses whatever member is stored then, not
 * a value captured while composing.
 */
private fun deleteMemberConfirmedFromState(viewModel: FamilyDetailsViewModel, memberToDeleteState: MutableState<FamilyMember?>) {
    viewModel.onDeleteMemberConfirmed(
        memberId = memberToDeleteState.value?.id,
        isPlaceholder = memberToDeleteState.value?.isPlaceholder
    )
}


// Draws the row for one family member inside a clickable card.
@Composable
private fun RowFamilyMember(
    loggedMemberIsParent: Boolean,
    member: FamilyMember,
    onMemberClicked: () -> Unit,
    showDeleteMemberIcon: Boolean,
    isFamilyWithNomadPlus: Boolean,
    onDeleteMemberClicked: () -> Unit,
    onInvitePlaceholderClicked: () -> Unit
) {
    // Parent rows show the fixed parent status label. All other rows show the formatted name and
    // the education level.
    val isParent = FamilyMemberType.PARENT == member.status
    // A null first name is shown as an empty string, and that same value is used in the invitation
    // warning text.
    val memberName = member.firstName ?: ""
    // The whole card is clickable and opens the member. Only the remove button and the invitation
    // warning inside it have their own click actions.
    CardRow(
        onClick = onMemberClicked,
        modifier = Modifier.padding(vertical = 8.dp),
        contentPadding = 10.dp,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {
        // Receives the name already resolved by the caller and the isParent flag computed from the
        // member's status.
        rowFamilyMemberContent(
            member,
            memberName,
            onInvitePlaceholderClicked,
            showDeleteMemberIcon,
            onDeleteMemberClicked,
            isParent,
            this
        )
    }
}


// Content of one family member row: an optional warning line, the member's avatar or a
// placeholder image, the name with status or education level, and a remove or arrow control.
@Composable
private fun rowFamilyMemberContent(
    member: FamilyMember,
    displayName: String,
    onInvite: () -> Unit,
    showRemove: Boolean,
    onRemove: () -> Unit,
    isParent: Boolean,
    cardRow: RowScope
) {
    // Stacks an optional warning line above the main row of avatar, text and trailing control.
    Column(
        Modifier
            .padding(
                start = 6.dp,
                end = 6.dp,
                bottom = 6.dp
            )
    ) {
        // The current time is taken on each composition, so a passed enforcement date only brings
        // up the warning once the row recomposes.
        val currentDate = Date()
        val profiling = member.refreshProfiling
        val enforcedAt = profiling?.enforcedAt
        // Profiling refresh is needed when it has no enforcement date or that date has passed
        if (profiling != null && (enforcedAt == null || enforcedAt < currentDate)) {
            // The profiling warning takes priority. The invitation warning can only show when no
            // profiling refresh is pending.
            RedWarningText(
                Modifier.fillMaxWidth().padding(top = paddingSmaller),
                stringResource(R.string.family_refreshProfilingNeeded_label)
            )
        } else if (member.isPlaceholder && member.displayInviteButton) {
            // Shown only for placeholder members whose displayInviteButton is set. This
            // end-aligned line is the only part of the row that triggers the invite.
            RedWarningText(
                Modifier.align(Alignment.End).clickable(onClick = onInvite),
                stringResource(R.string.family_placeholderNeedsInvitation_label, displayName)
            )
        } else {
            // Keeps an 8dp top gap when no warning line is shown.
            Spacer(Modifier.size(8.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With an avatar file, AvatarView is followed by a separate 20dp spacer. Without one,
            // the 20dp is end padding inside the image's 60dp box, so the placeholder icon is
            // drawn in the remaining 40dp.
            if (member.avatarMediaFile != null) {
                AvatarView(
                    Modifier.size(60.dp),
                    member.avatarMediaFile,
                    member.hasNomadPlus
                )
                Spacer(Modifier.size(20.dp))
            } else {
                Image(
                    painterResource(FamilyR.drawable.ic_user),
                    null,
                    Modifier.size(60.dp).padding(end = 20.dp)
                )
            }
            // With weight 1 and fill set, the text column takes all the width left between the
            // avatar and the trailing control.
            Column(Modifier.weight(1f, true)) {
                if (isParent) {
                    Text(text = displayName, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.padding(4.dp))
                    Text(
                        stringResource(R.string.family_status_parent_text),
                        color = AppTheme.textLighterColor,
                        fontSize = 12.sp
                    )
                } else {
                    // Switchable members get their name wrapped in a formatted label, with a
                    // separate string chosen when isFirstCharIsVowel reports that the name starts
                    // with a vowel. Other members show the plain name.
                    val memberDisplayName = when {
                        member.switchable -> {
                            val startsWithVowel = isFirstCharIsVowel(displayName)
                            if (startsWithVowel) {
                                stringResource(R.string.family_switchableFirstname_label_vowel, displayName)
                            } else {
                                stringResource(R.string.family_switchableFirstname_label, displayName)
                            }
                        }

                        else -> {
                            displayName
                        }
                    }
                    Text(text = memberDisplayName, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.padding(4.dp))
                    // A null education level is shown as an empty line, which keeps the row height
                    // the same.
                    Text(
                        text = member.levelOfEducationForDisplay ?: "",
                        color = AppTheme.textLighterColor,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.padding(4.dp))
            }
            // The remove button needs both the screen-level flag and the member's own
            // canBeRemoved. In every other case the arrow image is shown.
            if (showRemove && member.canBeRemoved) {
                IconButton(
                    onRemove,
                    Modifier
                        .height(32.dp)
                        .padding(
                            start = 16.dp,
                            top = 5.dp,
                            end = 0.dp,
                            bottom = 5.dp
                        )
                        .drawBehind {
                            // The circle has a 22dp radius, so its 44dp diameter is drawn behind a
                            // button only 32dp high and goes past the button's bounds.
                            drawCircle(Color(0xFFEDEDED), radius = 22.dp.toPx())
                        }
                ) {
                    Icon(
                        painterResource(R.drawable.ic_deleteprof),
                        contentDescription = null,
                        tint = Color(0xFFF70521)
                    )
                }
            } else {
                Image(
                    painterResource(R.drawable.ic_arrow_right),
                    null,
                    Modifier.height(10.dp).padding(start = 30.dp)
                )
            }
        }
    }
}


// A right-aligned red row with an error icon followed by the label.
@Composable
private fun RedWarningText(modifier: Modifier, label: String) {
    // Arrangement.End pushes the icon and the text to the end when the row is wider than its
    // content, as it is for the full-width profiling warning.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is tinted with the same color resource as the label text.
        Image(
            painter = painterResource(id = FamilyR.drawable.ic_error_outline_red_700_24dp),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 4.dp)
                .size(16.dp),
            colorFilter = ColorFilter.tint(colorResource(id = CoreR.color.colorRedButton))
        )
        Text(
            text = label, color = colorResource(id = CoreR.color.colorRedButton), fontSize = 12.sp
        )
    }
}

// Footer with the buttons to enter or leave the family management mode.
@Composable
fun FooterButtons(
    showManageFamilyButton: Boolean,
    showExitManageFamilyModeButton: Boolean,
    onManageFamilyClicked: () -> Unit,
    onQuitManageFamilyModeClicked: () -> Unit,
) {
    // Both texts are aligned to the center of the Box. Each appears only when its own flag is
    // true.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = paddingScreen,
                end = paddingScreen,
                bottom = 24.dp
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        if (showManageFamilyButton) {
            Text(
                text = stringResource(id = CoreR.string.family_manageFamilyButton_text),
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickable { onManageFamilyClicked() },
                fontSize = 14.sp,
                color = AppTheme.alternateColor
            )
        }
        if (showExitManageFamilyModeButton) {
            Text(
                text = stringResource(id = CoreR.string.common_back),
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickable { onQuitManageFamilyModeClicked() },
                fontSize = 14.sp,
                color = AppTheme.alternateColor
            )
        }
    }
}


/******************/
/* AVATAR PICKER */
/******************/
@Composable
fun DialogChooseAvatarChoices(
    fromContext: Context,
    showDialog: MutableState<Boolean>,
    showChooseAvatarFromMediasOption: Boolean,
    onNewAvatarSelected: (String) -> Unit,
    onDeviceImageFileSelected: (Uri) -> Unit,
) {
    // Every launcher and callback below uses this context, not LocalContext.
    val context = fromContext
    // The launchers are registered only while the flag is true, because they are created inside
    // this branch.
    if (showDialog.value) {
        // A result is accepted only when it is RESULT_OK and carries a non-empty EXTRA_ID string.
        // Any other result leaves the dialog open.
        val chooseAvatarFromListResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.data?.hasExtra("EXTRA_ID") == true) {
                        val newAvatarPreset = result.data?.getStringExtra(
                            "EXTRA_ID"
                        )
                        if (!newAvatarPreset.isNullOrEmpty()) {
                            onNewAvatarSelected(newAvatarPreset)
                            showDialog.value = false
                        }
                    }
                }
            }
        )
        // Opens the system photo picker limited to images. Closing it gives a null uri, and in
        // that case the dialog stays open.
        val chooseAvatarFromPhotosResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickVisualMedia(),
            onResult = { uri ->
                // Callback is invoked after the user selects a media item or closes the photo picker.
                if (uri != null) {
                    onDeviceImageFileSelected(uri)
                    showDialog.value = false
                }
            }
        )
        // The holder is passed to onCameraPermissionResult, which writes the uri. The delegated
        // variable below reads and writes the same value for the camera callbacks.
        val pendingAvatarUriState = remember { mutableStateOf<Uri?>(null) }
        var pendingAvatarUri by pendingAvatarUriState
        // The stored uri is forwarded only when the camera reports that the picture was saved.
        // Otherwise the dialog stays open.
        val takePictureResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture(),
            onResult = { saved ->
                if (saved && pendingAvatarUri != null) {
                    onDeviceImageFileSelected(pendingAvatarUri!!)
                    showDialog.value = false
                }
            }
        )
        // The Uri is stored before the camera is launched, so the result callback always sees it.
        // A null Uri from createTempFileUriForCameraResult launches nothing.
        fun takePicture(context: Context) {
            // If creating the file or launching the camera throws, the error is logged and
            // swallowed, so the dialog stays open.
            try {
                val uri = createTempFileUriForCameraResult(context)
                if (uri != null) {
                    pendingAvatarUri = uri
                    takePictureResult.launch(uri)
                }
            } catch (e: Exception) {
                Timber.w(e, "Couldn't initiate take picture, missing camera permission ?")
            }
        }
        // When the permission is granted, the picture is taken through takePicture, which creates
        // a new uri. When it is denied, the file at the stored uri's path is deleted if a uri
        // exists, and the dialog closes.
        val takePicturePermissionResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted ->
                if (isGranted) {
                    takePicture(context)
                } else {
                    if (pendingAvatarUri != null && pendingAvatarUri!!.path != null) {
                        val filePath = File(pendingAvatarUri!!.path!!)
                        filePath.delete()
                    }
                    showDialog.value = false
                }
            }
        )
        // The close button writes to the same flag, which also removes the launchers registered
        // above.
        DialogWithCloseButton(
            context,
            showDialog = showDialog
        ) {
            Column {
                TextTitle(
                    text = stringResource(R.string.family_avatar_popup_title),
                    modifier = Modifier.padding(
                        start = paddingLarge,
                        top = paddingLarge,
                        bottom = paddingMedium,
                        end = paddingMedium
                    )
                )
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The preset-avatar option appears only when the caller asks for it. If
                    // AppNavigation returns no intent, the click does nothing.
                    if (showChooseAvatarFromMediasOption) {
                        RowChooseAvatarChoice(
                            labelResId = R.string.family_avatar_popup_chooseAvatar,
                            onClick = {
                                val intent = AppNavigation.getStartingIntentForDestination(
                                    context,
                                    NavigableDestination.AvatarPicker
                                )
                                if (intent != null) {
                                    chooseAvatarFromListResult.launch(intent)
                                }
                            }
                        )
                    }
                    // Launches the photo picker with the image-only filter. The result is handled
                    // by chooseAvatarFromPhotosResult.
                    RowChooseAvatarChoice(
                        labelResId = R.string.family_avatar_popup_chooseLibrary,
                        onClick = {
                            chooseAvatarFromPhotosResult.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        }
                    )
                    // When the camera permission still has to be requested, the grant result goes to
                    // takePicturePermissionResult; otherwise the picture is taken directly.
                    RowChooseAvatarChoice(
                        labelResId = R.string.family_avatar_popup_chooseCamera,
                        onClick = {
                            onCameraPermissionResult(
                                context,
                                pendingAvatarUriState,
                                takePicturePermissionResult,
                                takePictureResult
                            )
                        }
                    )
                    Spacer(
                        modifier = Modifier.size(10.dp)
                    )
                }
            }
        }
    }
}


/**
 * A non-null uri is forwarded. The dialog flag is then set to false whether or not a uri arrived.
 */
private fun onAvatarPicked(state: MutableState<Boolean>, function: (Uri) -> Unit, uri: Uri?) {
    if (uri != null) {
        function(uri)
    }
    state.value = false
}

// Called with the camera permission result: once granted, prepares a temp file and opens the camera
private fun onCameraResult(
    tempUri: MutableState<Uri?>,
    context: Context,
    state: MutableState<Boolean>,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    success: Boolean
) {
    // Nothing happens when success is false. When it is true, a new temporary uri is stored, the
    // camera is launched with it, and the dialog flag is set to false straight after launching,
    // without waiting for the picture.
    if (success) {
        tempUri.value = createTempFileUriForCameraResult(context)
        tempUri.value?.let { handledUri ->
            launcher.launch(handledUri)
        }
        state.value = false
    }
}

// Opens the camera if the permission is already granted, otherwise asks for it
private fun onCameraPermissionResult(
    context: Context,
    tempUri: MutableState<Uri?>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>
) {
    // If the camera permission is already granted, a new temporary uri is stored in the shared
    // holder before the camera starts, so the takePictureResult callback can read it. Otherwise
    // only the permission request is launched.
    if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        tempUri.value = createTempFileUriForCameraResult(context)
        tempUri.value?.let { handledUri ->
            cameraLauncher.launch(handledUri)
        }
    } else {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

@Composable
private fun RowChooseAvatarChoice(@StringRes labelResId: Int, onClick: () -> Unit) {
    // The clickable Box wraps a full-width text, so the whole option row responds to taps.
    Box(
        modifier = Modifier.clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(labelResId),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .padding(horizontal = paddingLarge, vertical = 16.dp),
            fontSize = 18.sp
        )
    }
}

/**
 * Unless another name is passed, every call asks SharingUtils for a file named temp.jpg. It
 * returns the uri that SharingUtils produces for that file.
 */
fun createTempFileUriForCameraResult(context: Context, fileName: String = "temp.jpg"): Uri {
    val tempFile = SharingUtils.createSharingFile(context, fileName)
    return SharingUtils.getUriForSharingFile(context, tempFile)
}


// Family share-code dialog, which shows the code with a button to share it,
// and a few small readers of observed state values.
@Composable
fun DialogShareFamilyCode(
    fromContext: Context,
    showDialog: MutableState<Boolean>,
    familyCode: String,
    onShareCodeClicked: () -> Unit
) {
    // Nothing is composed while the flag is false. The close button sets the flag back to false.
    if (showDialog.value) {
        DialogWithCloseButton(
            fromContext = fromContext,
            showDialog = showDialog
        ) {
            Column(
                modifier = Modifier
                    .padding(paddingMedium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    Spacer(modifier = Modifier.size(36.dp))
                    Text(
                        stringResource(id = R.string.family_parentShareCodePopup_text),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.size(25.dp))
                    val context = LocalContext.current
                    AndroidView(
                        factory = {
                            MultiDigitsCodeView(context).apply {
                                // Full width, with the height taken from the code view's own
                                // content.
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                setSmallAdaptiveDisplay(true)
                                // The code is set only in factory and update is empty, so a later
                                // change to familyCode does not reach a view that has already been
                                // created.
                                setCode(familyCode, true)
                            }
                        },
                        update = {

                        }
                    )
                    ThemedLargeButton(
                        label = stringResource(id = R.string.family_parentShareCodePopup_button_text),
                        onClick = onShareCodeClicked,
                        modifier = Modifier
                            .padding(start = 40.dp, top = 30.dp, end = 40.dp, bottom = paddingMedium)
                            .wrapContentWidth()
                    )
                }
            )
        }
    }
}

/**
 * Returns the value held when this is called. The returned object does not change when the state
 * changes later.
 */
private fun getUiState(state: State<FamilyDetailsUIState>): FamilyDetailsUIState {
    return state.value
}

/**
 * Returns the state's current remote result.
 */
private fun getRemoveUserDataState(state: State<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}

/**
 * Returns the state's current remote result, read at call time.
 */
private fun getFetchProfilesForFirstTimeState(state: State<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}

/**
 * Returns the state's current remote result, read at call time.
 */
private fun getUpdateThemeRemoteDataState(state: State<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}
