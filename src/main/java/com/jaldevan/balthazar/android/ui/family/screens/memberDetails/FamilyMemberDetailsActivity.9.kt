package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.family.model.RefreshProfiling
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.lightBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.family.screens.details.DialogChooseAvatarChoices
import com.jaldevan.balthazar.android.ui.family.screens.details.SectionHeaderAndMemberInfo

// Content of the parent member screen: member info, switch account button, card to the library
// and the join-another-family button
@Composable
private fun memberParentScreenContent(
    state: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    showEditParentFirstNameDialogState: MutableState<Boolean>,
    showJoinAnotherFamilyFlagState: MutableState<Boolean>,
    scope: ColumnScope
) {
    val memberName = state?.memberName
    val memberEmail = state?.memberEmail
    val memberAvatarFile = state?.memberAvatarMediaFile
    // With no state yet, zero placeholders are requested.
    val maxPlaceholdersCount = state?.maxFamilyMembersCount ?: 0
    scope.SectionHeaderAndMemberInfo(
        null,
        memberName = memberName,
        memberAvatarFile = memberAvatarFile,
        memberEmail = memberEmail,
        isParent = true,
        onEditClicked = { showEditParentFirstNameDialogState.value = true },
        maxPlaceholdersCount = maxPlaceholdersCount
    )

    // Shown for every parent member, whether or not it is the logged one.
    FamilySwitchAccountButton(scope = scope, state = state, model = model)

    // Show the card to media library and the join-another-family button only on the logged member
    if (state?.isLoggedMember() == true) {
        // Spacer with padding only, giving 16dp of vertical gap above the library card.
        Spacer(modifier = Modifier.padding(top = 16.dp))
        CardWithActionButton(
            modifier = Modifier
                .padding(horizontal = paddingScreen),
            title = stringResource(id = R.string.family_parentMember_cardToLibrary_title),
            description = stringResource(id = R.string.family_parentMember_cardToLibrary_description),
            imageResId = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_family_misc_content,
            actionButtonText = stringResource(id = R.string.family_parentMember_cardToLibrary_button),
            action = model::onCardToLibraryClicked,
            backgroundColor = lightBlue,
            height = 140.dp
        )

        // Smart cast is valid here because the enclosing check already proved state non-null.
        if (state.displayJoinAnotherFamilyButton) {
            // align needs ColumnScope, so the modifier is built inside the passed scope.
            ColoredBorderButton(
                modifier = with(scope) { Modifier.align(Alignment.CenterHorizontally) }
                    .fillMaxWidth()
                    .padding(start = 30.dp, top = 36.dp, end = 30.dp, bottom = paddingMedium),
                color = AppTheme.alternateColor,
                text = stringResource(id = R.string.family_otherFamilyCode_button),
                action = { showJoinAnotherFamilyFlagState.value = true }
            )
        }
    }
}

/**
 * Placeholder member screen: scrollable content plus avatar, first-name and error dialogs, each
 * dialog driven by a remembered visibility flag.
 */
@Composable
private fun MemberPlaceholderScreen(
    state: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    childMemberId: String?,
    eventsHandler: (event: RefreshProfiling) -> Unit
) {
    // Visibility flags survive recomposition; the content and dialogs share them so either side
    // can open or close a dialog.
    val isDialogChooseAvatarVisible = remember { mutableStateOf(false) }
    val authTokenState by model.postAuthTokenState.observeAsState()
    val isDialogEditPlaceholderFirstNameVisible = remember { mutableStateOf(false) }
    val updatePlaceholderFirstNameState by
        model.postUpdatePlaceholderFirstNameState.observeAsState()
    val syncNewChildrenContentState by model.syncNewChildrenContentState.observeAsState()

    // The column's receiver is forwarded as the scope so the content can use ColumnScope
    // modifiers.
    ScreenContentScrollableColumn {
        memberPlaceholderContent(
            state,
            model,
            eventsHandler,
            childMemberId,
            isDialogEditPlaceholderFirstNameVisible,
            isDialogChooseAvatarVisible,
            this
        )
    }

    // Read once here; the avatar dialog and the error dialogs all need a context.
    val context = LocalContext.current

    // Select avatar for the placeholder
    if (isDialogChooseAvatarVisible.value) {
        // Remembered per model so the dialog receives the same lambda instance across
        // recompositions instead of a new one each time.
        val chooseAvatarAction = remember(model) {
            { avatarMediaId: String ->
                model.onPlaceholderAvatarSelected(appAvatarId = avatarMediaId)
            }
        }
        val onAvatarFromFileSelected = remember(model) {
            { fileUri: Uri ->
                model.onAvatarFileSelected(uri = fileUri)
            }
        }
        DialogChooseAvatarChoices(
            context = context,
            isDialogChooseAvatarVisible = isDialogChooseAvatarVisible,
            isForChild = true,
            action = chooseAvatarAction,
            openFileAction = onAvatarFromFileSelected
        )
    }

    // Popup to set the placeholder first name
    if (isDialogEditPlaceholderFirstNameVisible.value) {
        // Remembered per model so the first-name dialog keeps a stable callback.
        val firstNameChangedAction = remember(model) {
            { firstname: String ->
                model.onPlaceholderFirstnameChanged(firstname = firstname)
            }
        }
        DialogEditPlaceholderFirstName(
            showEditPlaceholderFirstNameDialog = isDialogEditPlaceholderFirstNameVisible,
            memberName = state?.memberName,
            onEditPlaceholderFirstNameChanged = firstNameChangedAction
        )
    }

    // Errors
    DialogError(context, updatePlaceholderFirstNameState, model, null)
    // Runs on every recomposition while the update state stays Success, so the first-name dialog
    // cannot be reopened until that state changes.
    if (updatePlaceholderFirstNameState is RemoteDataState.Success) {
        isDialogEditPlaceholderFirstNameVisible.value = false
    }
    DialogError(
        context,
        authTokenState,
        model,
        retryAction = remember(model, state) {
            {
                // An empty or missing placeholder token means none was obtained yet, so retry
                // starts over from preparation; otherwise the known token is re-checked, both
                // forcing a refresh.
                if (state?.placeholderAuthToken.isNullOrEmpty()) {
                    model.prepareCheckPlaceholder(forcePlaceholderRefresh = true)
                } else {
                    model.checkPlaceholder(
                        familyMemberAuthToken = state?.placeholderAuthToken,
                        forcePlaceholderRefresh = true
                    )
                }
            }
        }
    )

    // Errors while syncing new children content use the default dialog with no retry.
    DialogError(context, syncNewChildrenContentState, model, null)
}
