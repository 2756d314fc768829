/*
 * Shows a bottom sheet in which a parent picks what to do with an exercise: preview it for free,
 * run the family action, share it, or see the answers. ExerciseAsParentModal asks the view model
 * to load data, then waits for a data state with a display mode before drawing anything. Each card
 * click is routed by that mode: it either calls the view model, opens a secondary dialog with its
 * own action button, or opens the correction sheet. Three flags held in ExerciseAsParentModal
 * (dialog, loader, correction) are shared with the child composables and drive what is visible.
 * The loader is raised before each family action and cleared only when the lifecycle returns to
 * RESUMED.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.R as BalthazarR
import com.jaldevan.jaldevan.R as NomadR
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.isFirstCharIsVowel
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseCorrectionBottomSheet
import kotlinx.coroutines.launch

/**
 * The picker and the secondary dialog are composed only once dataState has a non-null
 * familyMemberDisplayMode. The correction sheet and the error dialog sit outside that guard, so
 * they depend only on their own state.
 */
@Composable
fun ExerciseAsParentModal(
    libraryBookId: String?,
    exerciseId: String?,
    freeFirstTry:Boolean,
    viewModel: ExerciseAsParentViewModel = viewModel(factory = DialogsViewModelsFactory()),
    onDismissRequest: () -> Unit,
) {
    // Called on every recomposition, before the load effect and before any state is read.
    viewModel.observeCommonStates()
    // Keyed on both IDs, so a new exerciseId with the same book triggers another load.
    LaunchedEffect(libraryBookId, exerciseId) {
        viewModel.loadData(libraryBookId, exerciseId)
    }

    val postAuthTokenState by viewModel.postAuthTokenState.observeAsState()
    val dataState by viewModel.dataState.observeAsState()
    // Used only to launch the dismissal after the first-try card is clicked.
    val scope = rememberCoroutineScope()
    // Given to the secondary dialog as a MutableState rather than a plain Boolean, so the dialog
    // component gets the state holder itself.
    val showDialog = remember { mutableStateOf(false) }
    // While true, every card is disabled and the loader overlay covers the card column. It is set
    // before each call to onFamilyActionButtonClicked.
    val showLoader = remember { mutableStateOf(false) }
    // Gates composition of the correction bottom sheet; the sheet's dismiss callback sets it back
    // to false.
    val showCorrection = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()

    // This is the only place where the loader is cleared. It happens when the lifecycle reaches
    // RESUMED, for example when the screen comes back after being paused during a family action.
    // Any other lifecycle state leaves the flag as it is.
    LaunchedEffect(lifecycleState) {
        when (lifecycleState) {
            Lifecycle.State.RESUMED -> {
                showLoader.value = false
            }
            else -> {}
        }
    }

    dataState?.familyMemberDisplayMode?.let { familyMemberDisplayMode ->
        val memberName = dataState?.memberName ?: ""
        // Keyed on its captured values so the lambda keeps the same identity across
        // recompositions. The dismissal is launched in a coroutine instead of being called inline,
        // so it runs after onFirstTryClicked has returned.
        val onFirstTryClick: () -> Unit = remember(viewModel, scope, onDismissRequest) {
            {
                viewModel.onFirstTryClicked()
                scope.launch {
                    onDismissRequest()
                }
            }
        }
        // Reads the display mode at click time. Only CHILD_NOMAD_PLUS_AND_SHARE_RESULTS and
        // PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS start the family action directly, with the loader
        // shown. Every other mode, and null, opens the secondary dialog instead. For example,
        // CHILD_NOMAD_PLUS_NO_SHARE_RESULTS opens the dialog and does not call the view model.
        val onFamilyClick = remember(dataState, viewModel) {
            {
                when (dataState?.familyMemberDisplayMode) {
                    CHILD_NOMAD_PLUS_AND_SHARE_RESULTS, PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS -> {
                        showLoader.value = true
                        viewModel.onFamilyActionButtonClicked()
                    }
                    else -> {
                        showDialog.value = true
                    }
                }
            }
        }
        val onShareClick = remember(dataState, viewModel) {
            {
                // Passes an empty string when memberName is null, the same fallback used for the
                // card texts.
                viewModel.onShareClicked(dataState?.memberName ?: "")
            }
        }

        // The two no-Nomad-plus modes reach the correction only when freeFirstTry is true;
        // otherwise they open the secondary dialog. For example, CHILD_NO_NOMAD_PLUS with
        // freeFirstTry false shows the dialog, and with freeFirstTry true it calls
        // onCorrectionClicked and opens the sheet. All other modes always open the correction.
        val onCorrectionClick = remember(freeFirstTry, dataState, viewModel) {
            {
                when (dataState?.familyMemberDisplayMode) {
                    CHILD_NO_NOMAD_PLUS, PLACEHOLDER_MEMBER_NO_NOMAD_PLUS-> {
                        if (!freeFirstTry) {
                            showDialog.value = true
                        }else {
                            viewModel.onCorrectionClicked()
                            showCorrection.value = true
                        }
                    }
                    else -> {
                        viewModel.onCorrectionClicked()
                        showCorrection.value = true
                    }
                }
            }
        }


        // Receives the loader as a plain value, so the cards and the overlay change on
        // recomposition when showLoader changes.
        QuizAsParentModal(memberName,
            showLoader.value,
            freeFirstTry,
            onCardFirstTryClicked = onFirstTryClick,
            onCardFamilyActionClicked = onFamilyClick,
            onCardShareQuizClicked = onShareClick,
            onCardShowAnswerQuizClicked = onCorrectionClick,
            onDismissRequest = onDismissRequest)

        // A null isFamilyWithNomadPlus counts as false, which chooses the no-Nomad-plus texts in
        // the dialog. The dialog button starts the same family action as the direct path in
        // onFamilyClick, with the loader raised first.
        ExerciseAsParentSecondaryDialog(
            showDialog,
            familyMemberDisplayMode,
            memberName,
            dataState?.isFamilyWithNomadPlus == true
        ) {
            showLoader.value = true
            viewModel.onFamilyActionButtonClicked()
        }
    }

    if (showCorrection.value) {
        // Rebuilt on each recomposition while the sheet is shown, with a localized label for the
        // pairing header.
        val exerciseCorrectionMustacheData = viewModel.getExerciseCorrectionMustacheData(
            labelExerciseItemPairingHeader = stringResource(R.string.courseAndQuiz_exerciseResult_exerciseItem_pairing_title)
        )
        // Has no keys because it only touches showCorrection, whose holder is remembered for the
        // whole composition.
        val onDismiss = remember {
            {
                showCorrection.value = false
            }
        }
        // showBottomSheet is always true here, because this call is made only inside the
        // showCorrection check.
        ExerciseCorrectionBottomSheet(
            showBottomSheet = showCorrection.value,
            mustacheData = exerciseCorrectionMustacheData,
            scrimColor = Color.Transparent,
            onDismissRequest = onDismiss
        )
    }
    // The trailing lambda repeats the family action with the loader shown, the same way the family
    // card and the secondary dialog do.
    DialogError(LocalContext.current, postAuthTokenState, viewModel) {
        showLoader.value = true
        viewModel.onFamilyActionButtonClicked()
    }
}

/**
 * Picks the title, message, button label and icon from the display mode and the family's Nomad
 * plus flag. CHILD_NO_NOMAD_PLUS, or any mode when the family lacks Nomad plus, gets the
 * no-Nomad-plus texts with the child's name and the diamond icon. Otherwise
 * CHILD_NOMAD_PLUS_AND_SHARE_RESULTS gets the login-as-child texts and
 * CHILD_NOMAD_PLUS_NO_SHARE_RESULTS gets the no-share texts, both with the family results icon.
 */
@Composable
private fun ExerciseAsParentSecondaryDialog(
    showDialog: MutableState<Boolean>,
    mode: FamilyMemberDisplayMode?,
    childName: String,
    isFamilyWithNomadPlus: Boolean,
    onButtonClicked: () -> Unit
) {
    DialogWithCloseButton(
        fromContext = LocalContext.current,
        showDialog = showDialog
    ) {
        CardQuizAsParent(
            title = when (CHILD_NO_NOMAD_PLUS) {
                mode -> stringResource(
                    R.string.family_popin_quizAsParent_noNomadPlus_title,
                    childName
                )
                else -> {
                    when {
                        // Checked before the mode, so a family without Nomad plus sees the
                        // no-Nomad-plus title whatever the child's mode is.
                        !isFamilyWithNomadPlus -> {
                            stringResource(
                                R.string.family_popin_quizAsParent_noNomadPlus_title,
                                childName
                            )
                        }
                        else -> {
                            when (mode) {
                                CHILD_NOMAD_PLUS_AND_SHARE_RESULTS -> {
                                    stringResource(NomadR.string.family_popin_quizAsParent_loginAsChild_title)
                                }
                                CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                                    stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_title)
                                }
                                else -> {
                                    ""
                                }
                            }
                        }
                    }
                }
            },
            message = when (CHILD_NO_NOMAD_PLUS) {
                mode -> stringResource(
                    R.string.family_popin_quizAsParent_noNomadPlus_description,
                    childName
                )
                else -> {
                    when {
                        !isFamilyWithNomadPlus -> {
                            stringResource(
                                R.string.family_popin_quizAsParent_noNomadPlus_description,
                                childName
                            )
                        }
                        else -> {
                            when (mode) {
                                CHILD_NOMAD_PLUS_AND_SHARE_RESULTS -> {
                                    stringResource(
                                        R.string.family_popin_quizAsParent_loginAsChild_description,
                                        childName
                                    )
                                }
                                CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                                    stringResource(
                                        R.string.family_popin_quizAsParent_noShareResultsWithFamily_description,
                                        childName
                                    )
                                }
                                else -> {
                                    ""
                                }
                            }
                        }
                    }
                }
            },
            buttonLabel = when (CHILD_NO_NOMAD_PLUS) {
                mode -> stringResource(NomadR.string.common_card_nomadPlus_button)
                else -> {
                    when {
                        !isFamilyWithNomadPlus -> {
                            stringResource(NomadR.string.common_card_nomadPlus_button)
                        }
                        else -> {
                            when (mode) {
                                CHILD_NOMAD_PLUS_AND_SHARE_RESULTS -> {
                                    stringResource(R.string.family_popin_quizAsParent_loginAsChild_button)
                                }
                                CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                                    stringResource(NomadR.string.family_popin_quizAsParent_noShareResultsWithFamily_button)
                                }
                                else -> {
                                    ""
                                }
                            }
                        }
                    }
                }
            },
            iconResId = when (CHILD_NO_NOMAD_PLUS) {
                // The icon depends only on the first two checks. Every case where the family has
                // Nomad plus and the mode is not CHILD_NO_NOMAD_PLUS gets the family results icon.
                mode -> NomadR.drawable.ic_nomadplus_diamant
                else -> {
                    when {
                        !isFamilyWithNomadPlus -> {
                            NomadR.drawable.ic_nomadplus_diamant
                        }
                        else -> {
                            NomadR.drawable.ic_family_results
                        }
                    }
                }
            },
            btnWithLoader = false,
            onCardClicked = onButtonClicked,
            buttonActionState = null
        )

    }

}

/**
 * Draws the card stack inside the sheet and overlays a loader sized to the measured height of the
 * stack. The sheet state skips the partially expanded stage, so the sheet opens straight to full
 * height.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun QuizAsParentModal(
    childName: String,
    showLoader: Boolean,
    freeFirstTry:Boolean,
    onCardFirstTryClicked: () -> Unit,
    onCardFamilyActionClicked: () -> Unit,
    onCardShareQuizClicked: () -> Unit,
    onCardShowAnswerQuizClicked: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Height of the card column in pixels, taken from its last layout pass. It is 0 until the
    // first pass, so a loader shown before layout has zero height.
    val contentHeight = remember {
        mutableStateOf(0)
    }
    NomadBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState
    ) {
        // The Box stacks the loader overlay on top of the column, starting at the same top-left
        // corner.
        Box {
            // The measured height of the actions is reused to size the loader overlay
            Column(modifier = Modifier
                .padding(horizontal = paddingMedium)
                .onGloballyPositioned { coordinates ->
                    contentHeight.value = coordinates.size.height
                }) {
                Text(
                    text = stringResource(R.string.courseAndQuiz_quizResult_quizAsParentPicker_title),
                    modifier = Modifier
                        .padding(bottom = 32.dp)
                        .fillMaxWidth(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The preview card and its spacer are shown only when freeFirstTry is true.
                // Otherwise the stack starts with the family action card.
                if(freeFirstTry){
                    BottomSheetCardAction(
                        stringResource(R.string.courseAndQuiz_quizResult_quizAsParentPicker_quizPreview),
                        R.drawable.ic_quiz_first_try,
                        enabled = showLoader.not(),
                        onClicked = onCardFirstTryClicked
                    )
                    Spacer(modifier = Modifier.size(30.dp))
                }
                // Uses the _singular resource when isFirstCharIsVowel holds for childName and the
                // _plural one otherwise. The literal passed as the last format argument is the
                // same delimiter that BottomSheetCardAction gives to TextI18NWithIcon.
                BottomSheetCardAction(
                    stringResource(
                        if (childName.isFirstCharIsVowel()) R.string.courseAndQuiz_quizResult_quizAsParentPicker_accountSwitch_singular else R.string.courseAndQuiz_quizResult_quizAsParentPicker_accountSwitch_plural,
                        childName,
                        "[icon_diams]"
                    ),
                    R.drawable.ic_quiz_parent_1,
                    enabled = showLoader.not(),
                    onClicked = onCardFamilyActionClicked
                )
                Spacer(modifier = Modifier.size(30.dp))
                BottomSheetCardAction(
                    stringResource(
                        if (childName.isFirstCharIsVowel()) R.string.courseAndQuiz_quizResult_quizAsParentPicker_share_singular else R.string.courseAndQuiz_quizResult_quizAsParentPicker_share_plural,
                        childName,
                        "[icon_diams]"
                    ),
                    R.drawable.ic_quiz_parent_2,
                    enabled = showLoader.not(),
                    onClicked = onCardShareQuizClicked
                )
                Spacer(modifier = Modifier.size(30.dp))
                // This card's text takes no child name, only the delimiter literal.
                BottomSheetCardAction(
                    stringResource(
                        R.string.courseAndQuiz_quizResult_quizAsParentPicker_showAnswer,
                        "[icon_diams]"
                    ),
                    R.drawable.ic_quiz_parent_3,
                    enabled = showLoader.not(),
                    onClicked = onCardShowAnswerQuizClicked
                )
                Spacer(modifier = Modifier.size(30.dp))
            }
            if (showLoader) {
                // Full width and the column's measured height converted with pxToDp, so the loader
                // sits over the cards while they are disabled.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(pxToDp(contentHeight.value))
                ) {
                    ScreenLoading()
                }
            }

        }
    }
}

/**
 * Draws one clickable card row: a 54dp picture, the message with an inline diamond icon, then a
 * small arrow badge at the end. The enabled flag goes straight to CardView, so the caller decides
 * when the card accepts clicks.
 */
@Composable
private fun BottomSheetCardAction(
    message: String,
    @DrawableRes iconResId: Int,
    enabled: Boolean,
    onClicked: () -> Unit
) {
    CardView(onClick = onClicked, enabled = enabled) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // contentDescription is null here, the same as for the arrow icon below.
            Image(
                painter = painterResource(id = iconResId),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .size(54.dp)
            )
            // The iconDelimiter must match the literal the callers insert into their messages,
            // since that string is what links the text to the diamond icon. Weight 1f lets the
            // text take all the space left by the picture and the badge.
            TextI18NWithIcon(
                text = message,
                iconDelimiter = "[icon_diams]",
                iconId = NomadR.drawable.ic_nomadplus_diamant,
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp)
            )
            // A fixed 23 by 25 dp rounded badge in the light alternate theme color, keeping the
            // arrow the same size on every card.
            Box(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .background(AppTheme.alternateLightColor, RoundedCornerShape(5.dp))
                    .height(25.dp)
                    .width(23.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = BalthazarR.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(8.dp)
                        .align(Alignment.Center),
                    tint = AppTheme.alternateColor
                )
            }
        }
    }
}
