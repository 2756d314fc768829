package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight.Companion.W500
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.jaldevan.balthazar.android.core.model.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.family.screens.details.DialogChooseAvatarChoices
import com.jaldevan.balthazar.android.ui.family.screens.details.SectionHeaderAndMemberInfo
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.User

@Composable
fun SectionResultsEmpty(
    memberName: String?,
    isShareResultsWithFamily: Boolean,
    showReloadButton: Boolean = false,
    onReloadButtonClicked: () -> Unit = {},
) {
    // Both branches show the same title and icon; the reload button is the only difference.
    if (showReloadButton) {
        SectionTitleText(
            title = stringResource(R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            leftIconRes = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_stats,
            actionsContent = {
                FilledIconButton(
                    onClick = onReloadButtonClicked,
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .size(24.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(
                        containerColor = AppTheme.alternateColor,
                    ),
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_reload_arrow_resized_24),
                        contentDescription = "Reload",
                    )
                }
            },
        )
    } else {
        SectionTitleText(
            title = stringResource(R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            leftIconRes = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_stats,
        )
    }
    // A null or empty name shows no message, only the title and the spacer below.
    if (!memberName.isNullOrEmpty()) {
        // The text explains why there are no results: none yet, or the child does not share
        // results with the family.
        if (isShareResultsWithFamily) {
            Text(
                text = stringResource(R.string.family_childMember_noResultsYet_text, memberName),
                fontSize = 16.sp,
            )
        } else {
            Text(
                text = stringResource(R.string.family_childMember_noShareResultsWithFamily_noResults_text, memberName),
                fontSize = 16.sp,
            )
        }
    }
    Spacer(modifier = Modifier.size(paddingMedium))
}
/**
 * childMemberId and model are taken but not used in the body; only uiState fields reach the cards.
 */
@Composable
private fun SectionChildCoachingAndResults(
    uiState: FamilyMemberDetailsUIState,
    childMemberId: String,
    model: FamilyMemberDetailsViewModel,
) {
    CardObjective(
        totalStudyTimeThisWeek = uiState.totalStudyTimeThisWeek,
        objectiveMinutesPerWeek = uiState.objectiveMinutesPerWeek,
        percentObjectiveReachedForThisWeek = uiState.percentObjectiveReachedForThisWeek,
    )
    SectionCoachingIndicators(
        totalStudyTime = uiState.totalStudyTime,
        averageGrade = uiState.averageGrade,
        percentReady = uiState.percentReady,
        displayMode = uiState.displayMode,
        isLoggedMember = uiState.isLoggedMember,
    )
}
@Composable
/**
 * Member details shown when Nomad Plus is not activated.
 */
private fun MemberChildNoNomadPlusScreen(
    uiState: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    childMemberId: String,
    maxFamilyMembersCount: Int,
) {
    val isChooseAvatarDialogVisible = remember {
        mutableStateOf(false)
    }
    val isLoginToChildAccountDialogVisible = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    ScreenContentScrollableColumn {
        // Nothing but the dialogs is drawn until uiState is loaded.
        uiState?.let { nonNullUiState ->
            SectionHeaderAndMemberInfo(
                null,
                memberName = nonNullUiState.memberName,
                memberImageUrl = nonNullUiState.memberAvatarMediaFile,
                memberDetailsText = nonNullUiState.memberEmail,
                showUpdateAvatarButton = true,
                onUpdateAvatarButtonClicked = { isChooseAvatarDialogVisible.value = true },
                maxFamilyMembersCount = nonNullUiState.maxFamilyMembersCount,
            )
            Spacer(
                modifier = Modifier.size(4.dp),
            )
            // XP and the switch-account button are for child members only; the header and coaching
            // sections show for every member type.
            if (nonNullUiState.memberType == FamilyMemberType.CHILD) {
                GamingXPIndicator(
                    gamingXp = nonNullUiState.gamingXp,
                )
                Spacer(
                    modifier = Modifier.size(4.dp),
                )
                FamilySwitchAccountButton(nonNullUiState, model)
            }
            SectionChildCoachingAndResults(
                uiState = nonNullUiState,
                childMemberId = childMemberId,
                model = model,
            )
        }
    }
    // The dialog is driven by this shared state; it can hide itself by setting the value to false.
    if (isChooseAvatarDialogVisible.value) {
        // Remembered per model so the dialog gets a stable callback across recompositions instead
        // of a new lambda each time.
        val onAvatarSelectedLambda = remember(model) { { fileUri: Uri ->
            model.onAvatarFileSelected(fileUri)
        } }
        // Camera capture is turned off here and a pick from the built-in list does nothing; only a
        // selected file Uri reaches the view model.
        DialogChooseAvatarChoices(
            context = context,
            isAvatarDialogVisible = isChooseAvatarDialogVisible,
            showAvatarChoiceFromCamera = false,
            onAvatarChosenFromList = { },
            onAvatarSelectedLambda,
        )
    }
    // Nothing in this screen sets this flag to true, so the dialog below shows only if the flag is
    // changed elsewhere.
    if (isLoginToChildAccountDialogVisible.value) {
        // With no state yet, the dialog falls back to the not-sharing text and an empty member
        // name.
        val isParentSharingResult = uiState?.shareResultsEnabled ?: false
        val memberName = uiState?.memberName ?: ""
        // Keyed on model and uiState so the lambda reads the current state's member id, login and
        // password; a stale uiState would log in with old credentials.
        val onLoginClicked = remember(model, uiState) { {
            // The non-null assertions throw if uiState, memberLogin or memberPassword is null when
            // the login button is pressed; this dialog should open only for a member with stored
            // credentials.
            model.onMemberLoginButtonClicked(
                uiState!!.memberId,
                uiState.memberLogin!!,
                uiState.memberPassword!!,
            )
        } }
        DialogLoginToChildAccount(
            isDialogVisible = isLoginToChildAccountDialogVisible,
            isParentSharingResult,
            memberName,
            onLoginClicked,
            null,
        )
    }
}
/**
 * The dialog closes through the shared flag, both on outside dismissal and on cancel; a successful
 * login does not close it here.
 */
@Composable
fun DialogLoginToChildAccount(
    isDialogVisible: MutableState<Boolean>,
    isParentSharingResult: Boolean,
    memberFirstName: String,
    onLoginClicked: () -> Unit,
    user: RemoteDataState<User>?,
) {
    // Tapping outside or pressing back hides the dialog through the same flag the caller checks.
    Dialog(
        onDismissRequest = {
            isDialogVisible.value = false
        },
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(20.dp),
            shape = RoundedCornerShape(10.dp),
        ) {
            Column(
                modifier = Modifier.padding(paddingMedium),
            ) {
                Text(
                    text = stringResource(R.string.loginToChildAccountDialog_title_text),
                    fontSize = 18.sp,
                    fontWeight = W500,
                )
                Spacer(
                    modifier = Modifier.size(paddingMedium),
                )
                // Picks the message by whether the parent shares results; both strings are
                // formatted with the member's first name.
                val textToDisplay = if (isParentSharingResult) {
                    stringResource(
                        R.string.loginToChildAccountDialog_text,
                        memberFirstName,
                    )
                } else {
                    stringResource(
                        R.string.loginToChildAccountDialog_noShareResult_text,
                        memberFirstName,
                    )
                }
                Text(
                    text = textToDisplay,
                    fontSize = 16.sp,
                )
                Spacer(
                    modifier = Modifier.size(paddingMedium),
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    TemuAppButton(
                        onClick = { isDialogVisible.value = false },
                        text = stringResource(R.string.cancel),
                        isDestructive = true,
                    )
                    Spacer(
                        modifier = Modifier.size(
                            width = paddingSmall,
                            height = 0.dp,
                        ),
                    )
                    // Only a Failure state yields an error; Loading, Success or a null user leave
                    // errorLogin null, so the connect button shows.
                    val errorLogin = user?.let {
                        (it as? RemoteDataState.Failure)?.error?.errorMessage()
                    }
                    // An error message takes the place of the connect button, so after a failed
                    // login the user can only cancel or dismiss.
                    if (!errorLogin.isNullOrEmpty()) {
                        Text(
                            text = errorLogin,
                            style = TextStyle(
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center,
                            ),
                        )
                    } else {
                        TemuAppButton(
                            onClick = onLoginClicked,
                            text = stringResource(R.string.connect),
                        )
                    }
                }
            }
        }
    }
}
