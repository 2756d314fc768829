/*
 * Shows a banner card about quiz results to a parent, for one library book and one family member.
 * The composable has the view model load data for the book and member, then watches its dataState
 * for a pair. The pair's second element, a display mode, picks the title, description, button
 * label and icon. The first element is passed into some of the strings as a format argument. A
 * click on the card goes back to the view model.
 */
package com.jaldevan.balthazar.android.ui.family.screens.parent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

/**
 * The view model defaults to one built by FamilyViewModelsFactory, so a caller can pass its own
 * instead. cardModifier is applied only to the outer CardBox.
 */
@Composable
fun QuizResultsAsParentBanner(
    libraryBookId: String,
    memberId: String,
    viewModel: LibraryBookContentAsParentViewModel = viewModel(
        factory = FamilyViewModelsFactory()
    ),
    cardModifier: Modifier = Modifier
) {
    viewModel.observeCommonStates()

    val dataState = viewModel.dataState.observeAsState()

    // Keyed on both ids, so loadData runs on first composition and again whenever either id
    // changes, not on every recomposition.
    LaunchedEffect(libraryBookId, memberId){
        viewModel.loadData(libraryBookId, memberId)
    }

    // Nothing is drawn while dataState is still null, for example before the first value arrives.
    dataState.value?.let { pair ->

        val data = pair.first
        val memberDisplayMode = pair.second

        // Any mode not listed here gets an empty title, but the card is still drawn.
        val title = when (memberDisplayMode) {
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS -> stringResource(
                id = R.string.family_quizResults_banner_noNomadPlus_title
            )
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> stringResource(
                id = R.string.family_quizResults_banner_noShareResultsWithFamily_title
            )
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> stringResource(
                id = R.string.family_popin_quizAsParent_placeholder_title
            )
            else -> ""
        }

        val description = when (memberDisplayMode) {
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS -> stringResource(
                id = R.string.family_quizResults_banner_noNomadPlus_description
            )
            // Here data fills the string's placeholder. In the CHILD_NO_NOMAD_PLUS branch above it
            // is not used.
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> stringResource(
                id = R.string.family_quizResults_banner_noShareResultsWithFamily_description,
                data
            )
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> stringResource(
                id = R.string.family_popin_quizAsParent_placeholder_description,
                data
            )
            else -> ""
        }

        val buttonLabel = when (memberDisplayMode) {
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS -> stringResource(
                id = R.string.common_card_nomadPlus_button
            )
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> stringResource(
                id = R.string.family_popin_quizAsParent_noShareResultsWithFamily_button
            )
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> stringResource(
                id = R.string.family_popin_quizAsParent_placeholder_button,
                data
            )
            else -> ""
        }

        // The two placeholder modes use an icon from the family module. Every other mode,
        // including ones with empty texts, uses the core results icon.
        val iconRes = when (memberDisplayMode) {
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> com.jaldevan.balthazar.android.ui.family.R.drawable.ic_family_group
            else -> com.jaldevan.balthazar.android.ui.core.R.drawable.ic_family_results
        }

        CardBox(modifier = cardModifier) {
            // The button never shows a loader, and no action state is passed. The click only calls
            // onButtonClicked, so the view model decides what happens next.
            CardQuizAsParent(
                title = title,
                message = description,
                buttonLabel = buttonLabel,
                iconResId = iconRes,
                btnWithLoader = false,
                onCardClicked = { viewModel.onButtonClicked() },
                buttonActionState = null
            )
        }
    }
}
