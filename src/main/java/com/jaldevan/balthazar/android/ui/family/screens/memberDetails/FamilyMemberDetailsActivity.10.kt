package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.family.R
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.ui.family.screens.details.SectionHeaderAndMemberInfo
import com.jaldevan.balthazar.android.user.model.FamilyMemberType

import java.util.Date

// Content of the scrollable column of the member placeholder screen
@Composable
private fun MemberPlaceholderColumnContent(
    state: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    onRefresh: (refreshProfiling: FamilyMemberRefreshProfiling?) -> Unit,
    title: String,
    displayInfoDialog: MutableState<Boolean>,
    displayCongratulationsDialog: MutableState<Boolean>,
    scope: ColumnScope
) {
    val memberName = state?.memberName
    val memberAvatarMediaFile = state?.memberAvatarMediaFile
    // A null state falls back to zero so the header always receives a count.
    val maxFamilyMembersCount = state?.maxFamilyMembersCount ?: 0
    // Remembered without keys, so each lambda is created once per composition and stays stable
    // across recompositions; this works because it captures the MutableState holder, not its
    // current value.
    val onInfoClicked = remember { { displayInfoDialog.value = true } }
    val onCongratulationsClicked = remember { { displayCongratulationsDialog.value = true } }

    SectionHeaderAndMemberInfo(
        scope,
        displayMode = null,
        memberName = memberName,
        memberAvatarMediaFile = memberAvatarMediaFile,
        onInfoClicked = onInfoClicked,
        isLoggedMember = true,
        onCongratulationsClicked = onCongratulationsClicked,
        maxFamilyMembersCount = maxFamilyMembersCount
    )

    // Only a child member gets the switch-account button; a null state shows nothing.
    if (state?.memberType == FamilyMemberType.CHILD) {
        FamilySwitchAccountButton(scope, state, model)
    }

    // Section refresh profiling, shown while the enforcement date is missing or already passed
    run {
        val refreshProfiling = state?.refreshProfiling
        val today = Date()
        // The button shows only when a refresh profiling exists and its enforcement date is null
        // or strictly before now; a date equal to now or in the future hides it. The elvis
        // fallback to today never applies because the null case is checked first.
        if (refreshProfiling != null && (refreshProfiling.enforcedAt == null || (refreshProfiling.enforcedAt ?: today).before(today))) {
            val label = stringResource(CoreR.string.family_refreshProfilingNeeded_label)
            val modifier = with(scope) { Modifier.align(Alignment.CenterHorizontally) }
                .fillMaxWidth()
                .padding(start = 40.dp, end = 40.dp, bottom = paddingMedium)
            AlternateColorLargeBorderCircularProgressButton(
                modifier = modifier,
                label = label,
                onClick = remember(
                    onRefresh,
                    state
                ) { { onRefresh(state?.refreshProfiling) } },
                isLoading = false,
                buttonColor = colorResource(CoreR.color.colorRedButton),
                iconResId = R.drawable.ic_error_outline_red_700_24dp
            )
        }
    }

    // Section invite member placeholder in family
    run {
        // The invite card needs all four conditions: a loaded state, a member other than the
        // logged one, the invite flag, and a child member.
        if (state != null && !state.isLoggedMember && state.displayInviteButton && state.memberType == FamilyMemberType.CHILD) {
            // A missing name becomes an empty string, so the formatted texts and the invite call
            // still get an argument.
            val name = state.memberName ?: ""
            Spacer(modifier = Modifier.size(paddingMedium))
            CardBox(elevation = 0.dp) {
                CardQuizAsParent(
                    title = stringResource(
                        id = CoreR.string.family_popin_quizAsParent_placeholder_title,
                        name
                    ),
                    description = stringResource(
                        id = CoreR.string.family_popin_quizAsParent_placeholder_description,
                        name
                    ),
                    buttonTitle = stringResource(
                        id = CoreR.string.family_popin_quizAsParent_placeholder_button,
                        name
                    ),
                    iconResId = R.drawable.ic_family_group,
                    showNomadOnlyBadge = FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS == state.displayMode ||
                            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS == state.displayMode,
                    onButtonClick = remember(model, name) {
                        { model.onInviteMemberPlaceholderClicked(name) }
                    }
                )
            }
            Spacer(modifier = Modifier.size(paddingSmall))
        }
    }

    // Null and empty lists both skip the card entirely, so no empty card is drawn.
    if (state != null && !state.memberProfilingInfos.isNullOrEmpty()) {
        // Section generic profiling info
        CardRowCentered(
            modifier = Modifier.padding(top = paddingSmall, bottom = paddingSmall),
            content = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(14.dp), modifier = Modifier
                        .weight(1f)
                        .padding(start = 5.dp, top = 5.dp, end = 14.dp, bottom = 5.dp)
                ) {
                    state.memberProfilingInfos.forEach { item ->
                        Text(
                            text = toAnnotatedStringFontExtraBold(
                                text = "${item.first} : ${item.second}",
                                wordToBold = "${item.first} :"
                            ), fontSize = 16.sp
                        )
                    }
                }
                Image(
                    painter = painterResource(id = R.drawable.ic_family_placeholder_profiling_infos),
                    contentDescription = null,
                    modifier = Modifier
                        .size(82.dp)
                        .padding(end = 5.dp)
                )
            }
        )
    }

    if (state?.memberType == FamilyMemberType.CHILD) {
        SectionChildCoachingAndResults(state, title, model)
    }
}

private fun loginToMemberAccount(model: FamilyMemberDetailsViewModel, state: FamilyMemberDetailsUIState?) {
    // A missing state or token is sent as an empty string instead of skipping the call.
    val loginToken = state?.loginToken ?: ""
    model.onCardLoginToMemberAccountClicked(loginToken)
}
