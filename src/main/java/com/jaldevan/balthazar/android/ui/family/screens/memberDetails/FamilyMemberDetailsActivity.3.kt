package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.family.screens.details.SectionHeaderAndMemberInfo

// Content of the scrollable column of the family member details screen.
@Composable
private fun familyMemberDetailsScreenContent(
    model : FamilyMemberDetailsViewModel,
    uiState : State<FamilyMemberDetailsUIState?>,
    isMemberDetailsDialogDisplayed: MutableState<Boolean>,
    isOtherFamilyDialogDisplayed: MutableState<Boolean>,
    columnScope: ColumnScope
) {
    val state = uiState.value
    val memberName = state?.memberName
    val memberEmail = state?.memberEmail
    val memberAvatarMediaFile = state?.memberAvatarMediaFile
    // With no state yet, the member limit falls back to 0 so the header can still be drawn before
    // loading finishes.
    val maxFamilyMemberCount = state?.maxFamilyMembersCount ?: 0
    columnScope.SectionHeaderAndMemberInfo(
        null, memberName, memberAvatarMediaFile, 0, memberEmail, true,
        {
            isMemberDetailsDialogDisplayed.value = true
        }, maxFamilyMemberCount
    )

    GamingXPIndicator(state?.gamingXp)

    columnScope.FamilySwitchAccountButton(state, model)

    CardObjective(
        state?.totalStudyTimeThisWeek,
        state?.objectiveMinutesPerWeek,
        state?.percentObjectiveReachedForThisWeek
    )

    SectionCoachingIndicators(
        state?.totalStudyTime,
        state?.averageGrade,
        state?.percentReady,
        state?.displayMode,
        state?.isLoggedMember == true
    )

    if (state?.displayJoinAnotherFamilyButton == true) {
        val color = AppTheme.alternateColor
        val title = stringResource(R.string.family_otherFamilyCode_button)
        // align() exists only inside ColumnScope, so the modifier is built in that scope while
        // this function is not an extension.
        val modifier = with(columnScope) {
            Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .padding(
                    start = 30.dp,
                    top = 36.dp,
                    end = 30.dp,
                    bottom = paddingMedium
                )
        }
        ColoredBorderButton(
            color = color,
            title = title,
            onClick = {
                isOtherFamilyDialogDisplayed.value = true
            },
            modifier = modifier
        )
    }
}

private fun loginFromMemberState(
    model : FamilyMemberDetailsViewModel,
    uiState : State<FamilyMemberDetailsUIState?>
) {
    // A missing state or token is sent to the view model as an empty string rather than null.
    val farnilyMemberState = uiState.value
    model.onCardLoginToMemberAccountClicked(
        farnilyMemberState?.loginToken ?: ""
    )
}

@Composable
private fun ColumnScope.FamilySwitchAccountButton(
    memberDetailsState: FamilyMemberDetailsUIState?,
    model : FamilyMemberDetailsViewModel
) {
    // The token request state is observed here so both the button spinner and the popup follow the
    // same request.
    val uiState = model.postAuthTokenState.observeAsState()
    val shouldDisplayNotShareResultsPopup = remember {
        mutableStateOf(false)
    }
    memberDetailsState?.let {
        if (it.displaySwitchToAccountButton) {
            CircularProgressWithButton(
                remoteDataState = uiState.value,
                color = AppTheme.alternateColor,
                content = {
                    val buttonTitle = stringResource(
                        id = if (memberDetailsState.isSwitchToSelfButton) {
                            R.string.family_childMember_loginBackAsSelf_text
                        } else {
                            R.string.family_childMember_loginAsChildButton_text
                        })

                    AlternateColorLargeButton(
                        title = buttonTitle,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .fillMaxWidth()
                            .padding(start = 40.dp, top = 4.dp, end = 40.dp, bottom = paddingMedium),
                        onClick = {
                            if (memberDetailsState.isSwitchAccountBehindPaywall &&
                                !memberDetailsState.isSwitchToSelfButton) {
                                // Only a child-account switch is blocked by the paywall; switching
                                // back to self skips this branch even when the flag is set.
                                shouldDisplayNotShareResultsPopup.value = false
                                // The paywall check comes before the token check, so a blocked
                                // switch is handled even when no login token is present.
                                model.onSwitchAccountBehindPaywallClicked()
                            }
                            else if (!memberDetailsState.loginToken.isNullOrEmpty()) {
                                // A parent switching into a child who does not share results must
                                // confirm first; switching back to self never shows this popup.
                                if (!memberDetailsState.shareResultsEnabled && !memberDetailsState.isSwitchToSelfButton) {
                                    shouldDisplayNotShareResultsPopup.value = true

                                } else {
                                    shouldDisplayNotShareResultsPopup.value = false

                                    // The popup is closed before logging in, so it cannot stay
                                    // open over the switch.
                                    loginToMemberAccount(model, memberDetailsState)
                                }

                            }
                        }
                    )
                }
            )
        }
    }

    // The popup is kept in remembered state outside the button, so it survives recomposition and
    // is shown even after the button's content changes.
    if (shouldDisplayNotShareResultsPopup.value) {
        // An unknown member name becomes an empty string, which is used both in the popup texts
        // and in the share request.
        val cardBody = memberDetailsState?.memberName?:""
        val cardTitle = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_title, cardBody
        )
        val cardMessage = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_message
        )
        val positiveButtonTitle = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_switchButton
        )
        val negativeButtonTitle = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_askShareButton, cardBody
        )

        NomadDialog(
            null,
            cardTitle,
            cardMessage,
            0,
            positiveBtnTitle = positiveButtonTitle,
            negativeBtnTitle = negativeButtonTitle,
            remoteDataState = uiState.value,
            onPositiveBtnClicked = {
                loginToMemberAccount(model, memberDetailsState)
            },
            onNegativeBtnClicked = {
                model.onCardRequestShareResultsWithFamilyClicked(cardBody)
            },
            onDismissRequest = {
                shouldDisplayNotShareResultsPopup.value = false
            }
        )
    }
}

private fun loginToMemberAccount(
    model : FamilyMemberDetailsViewModel,
    uiState : FamilyMemberDetailsUIState?
) {
    // The token is passed as is and may be null, unlike loginFromMemberState, which turns a
    // missing token into an empty string.
    model.onCardLoginToMemberAccountClicked(uiState?.loginToken)
}
