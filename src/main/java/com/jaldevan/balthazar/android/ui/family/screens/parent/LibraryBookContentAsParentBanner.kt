/*
 * Renders a bottom banner shown to a parent viewing a child's library book, with a description and
 * a button chosen by the member's display mode. The view model's dataState supplies the member
 * name and display mode, and is requested through loadData whenever the book or member id changes.
 * Every button click, including the error dialog's retry, goes to onButtonClicked.
 * postAuthTokenState feeds both the progress button's state and the error dialog.
 */
package com.jaldevan.balthazar.android.ui.family.screens.parent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorSmallButon
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.GamingSmallCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

@Composable
fun LibraryBookContentAsParentBanner(
    libraryBookId: String,
    memberId: String,
    viewModel: LibraryBookContentAsParentViewModel = viewModel(factory = FamilyViewModelsFactory())
) {
    observeCommonStates(viewModel)

    val dataState = viewModel.dataState.observeAsState()

    // Keyed on both ids, so loadData runs again when either changes, and the previous effect
    // coroutine is cancelled. Plain recompositions with the same ids do not reload.
    LaunchedEffect(libraryBookId, memberId) {
        viewModel.loadData(libraryBookId, memberId)
    }

    val postAuthTokenState = viewModel.postAuthTokenState.observeAsState()
    // Despite its name, this holds the observed token request state (a nullable RemoteDataState),
    // not an id. It is null until the view model posts a value.
    val childTokenId = postAuthTokenState.value

    // Nothing is drawn until dataState has a value. The value is destructured into the member name
    // and the display mode.
    dataState.value?.let { (familyMemberName, familyMemberDisplayMode) ->
        val description = when (familyMemberDisplayMode) {
            // Each description string takes the member name as its format argument.
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS -> {
                stringResource(
                    R.string.family_childrenContent_bottomBanner_noNomadPlus_description,
                    familyMemberName
                )
            }

            FamilyMemberDisplayMode.CHILD_LOGGED_FROM_PARENT_ACCOUNT -> {
                stringResource(
                    R.string.family_childrenContent_bottomBanner_loggedAsChild_description,
                    familyMemberName
                )
            }

            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                stringResource(
                    R.string.family_childrenContent_bottomBanner_noShareResultsWithFamily_description,
                    familyMemberName
                )
            }

            // Both placeholder modes share one description and, below, one button label.
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
                stringResource(
                    R.string.family_childrenContent_bottomBanner_placeholder_description,
                    familyMemberName
                )
            }

            else -> {
                ""
            }
        }
        // This mirrors the description mapping case by case. A mode that falls to else yields an
        // empty label here as well.
        val buttonText = when (familyMemberDisplayMode) {
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS -> {
                stringResource(R.string.common_card_nomadPlus_button)
            }

            FamilyMemberDisplayMode.CHILD_LOGGED_FROM_PARENT_ACCOUNT -> {
                stringResource(R.string.family_childrenContent_bottomBanner_loggedAsChild_button)
            }

            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                stringResource(R.string.family_childrenContent_bottomBanner_noShareResultsWithFamily_button)
            }

            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
                stringResource(R.string.family_childrenContent_bottomBanner_placeholder_button)
            }

            else -> {
                ""
            }
        }

        // Any mode handled by the else branches yields empty strings, so no Row is composed and
        // the banner disappears entirely.
        if (description.isNotEmpty() && buttonText.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(AppTheme.alternateLightColor),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted text fills all width left over after the button's intrinsic width,
                // which keeps the button at the end of the row.
                TextI18NWithStrongAsExtraBold(
                    text = description,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .padding(start = 20.dp, top = 12.dp, bottom = 12.dp, end = 8.dp)
                        .wrapContentHeight()
                        .weight(1f, true)
                )
                // Only the logged-as-child mode shows the request's progress on the button. Every
                // other mode uses a plain button.
                if (familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_LOGGED_FROM_PARENT_ACCOUNT) {
                    // While no token state has been posted yet (childTokenId is null), the button
                    // receives Failure(null) rather than null.
                    GamingSmallCircularProgressButton(
                        label = buttonText,
                        modifier = Modifier.padding(end = 20.dp, top = 12.dp, bottom = 12.dp),
                        onClick = viewModel::onButtonClicked,
                        state = childTokenId ?: RemoteDataState.Failure(null)
                    )
                } else {
                    AlternateColorSmallButon(
                        label = buttonText,
                        modifier = Modifier.padding(end = 20.dp, top = 12.dp, bottom = 12.dp),
                        onClick = viewModel::onButtonClicked
                    )
                }
            }
        }
    }

    val context = LocalContext.current
    // Composed outside the dataState block, so the dialog reflects childTokenId even when the
    // banner is hidden or dataState is still empty. Retrying calls the same click handler as the
    // banner button.
    DialogError(
        fromContext = context,
        state = childTokenId,
        viewModel = viewModel,
        onRetryButtonClicked = viewModel::onButtonClicked
    )

}
