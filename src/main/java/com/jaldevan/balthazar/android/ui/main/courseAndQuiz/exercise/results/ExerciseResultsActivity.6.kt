package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry.ExerciseRetryOptionsBottomSheet
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentsBottomSheet
import com.jaldevan.jaldevan.R

@Composable
private fun ActionButtons(
    params: ExerciseScreenParams?,
    model: ExerciseResultsViewModel,
    showNextButton: Boolean,
    showShareButton: Boolean,
    showShareToParentsButton: Boolean,
    showSendToParentsPopinImmediately: Boolean,
    exerciseScore: Float,
    displayAsParent: Boolean,
    forSingleQuestion: Boolean,
    afterRetryOptionsSelected: () -> Unit,
    showRetryButtonAsExerciseWithSubsetItems: Boolean
) {
    val isShowRetryOptions = remember { mutableStateOf(false) }
    val isShowCorrection = remember { mutableStateOf(false) }
    // Seeded from the parameter only on first composition; a later change of
    // showSendToParentsPopinImmediately does not reopen the popin.
    val isShowSendToParents = remember { mutableStateOf(showSendToParentsPopinImmediately) }
    val progressAutoStartNextExercise by model.progressAutoStartNextExercise.collectAsState()

    // Opens the parents popin right away on first composition when requested
    LaunchedEffect(key1 = Unit) {
        if (showSendToParentsPopinImmediately) {
            model.onSendParentEmailOpened(true)
            model.pauseAutoStartNextExercise()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                isShowCorrection.value = true
                model.pauseAutoStartNextExercise()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.courseAndQuiz_exerciseResult_showAnswer),
            modifier = Modifier.padding(vertical = 24.dp),
            color = AppTheme.alternateColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontFamily = appFontFamily,
                textDecoration = TextDecoration.Underline,
            ),
        )
    }

    // Rebuilt on every recomposition, so the order of adds below sets the grid order: retry first,
    // then next, share and share-to-parents, each only when its flag is set.
    val items = mutableListOf<@Composable RowScope.() -> Unit>()
    items.add {
        val retryText =
            if (showRetryButtonAsExerciseWithSubsetItems) stringResource(R.string.courseAndQuiz_quizResult_restartWithGoalItems_button_text)
            else stringResource(R.string.courseAndQuiz_quizResult_restart_button_text)
        ButtonVertical(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            icon = com.jaldevan.balthazar.android.R.drawable.ic_quiz_retry,
            text = retryText,
            onClick = {
                if (forSingleQuestion) {
                    // A single question skips the retry options sheet, so nothing calls
                    // resumeAutoStartNextExercise for it afterwards; only the other branch opens a
                    // sheet whose dismissal resumes.
                    model.pauseAutoStartNextExercise()
                    model.onRetryButtonClickedForSingleQuestion()
                } else {
                    isShowRetryOptions.value = true
                    model.pauseAutoStartNextExercise()
                    model.onRetryButtonClicked()
                }
            }
        )
    }
    if (showNextButton) {
        items.add {
            // While a countdown is running the label shows the seconds left and recomposes on each
            // progress emission; when the progress is null it falls back to the plain label.
            val buttonText = if (progressAutoStartNextExercise != null) {
                stringResource(
                    id = R.string.courseAndQuiz_nextExercise_button,
                    progressAutoStartNextExercise?.secondsBeforeAutoStart.toString()
                )
            } else {
                stringResource(id = R.string.progressionParcours_breadcrumb_nextQuiz_button)
            }

            val modifier = Modifier
                .height(IntrinsicSize.Min)
                .fillMaxWidth()

            // Either flag switches to the Nomad Plus variant of the filled button; both variants
            // run the same click actions.
            if (LocalForceNomadPlus.current || NomadPlusActivationEnabledState.current) {
                ButtonCommonFilledCheckNomadPlus(
                    modifier = modifier,
                    text = buttonText,
                    onClick = {
                        model.onNextExerciseButtonClicked()
                        model.pauseAutoStartNextExercise()
                    }
                )
            } else {
                ButtonCommonFilled(
                    modifier = modifier,
                    text = buttonText,
                    borderColor = AppTheme.primaryColor,
                    onClick = {
                        model.onNextExerciseButtonClicked()
                        model.pauseAutoStartNextExercise()
                    })
            }
        }
    }
    if (showShareButton) {
        items.add {
            val shareText =
                if (displayAsParent) stringResource(R.string.common_share_text)
                else stringResource(R.string.courseAndQuiz_quizResult_share_classmates_text)
            ButtonVertical(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                icon = if (displayAsParent) com.jaldevan.balthazar.android.R.drawable.ic_quiz_share else com.jaldevan.balthazar.android.R.drawable.ic_share_quiz_classmates,
                text = shareText,
                onClick = {
                    model.onShareButtonClicked()
                    model.pauseAutoStartNextExercise()
                }
            )
        }
    }
    if (showShareToParentsButton) {
        // 60 is the threshold for the good wording, so a score of exactly 60 counts as good; the
        // same cut-off selects the popin message and exerciseScoreGood below.
        val shareToParentsText = if (exerciseScore >= 60f) {
            stringResource(id = R.string.courseAndQuiz_exerciseResult_shareParents_good_button)
        } else {
            stringResource(id = R.string.courseAndQuiz_exerciseResult_shareParents_bad_button)
        }
        items.add {
            ButtonCommonFilledCheckNomadPlus(
                text = shareToParentsText,
                onClick = {
                    isShowSendToParents.value = true
                    model.pauseAutoStartNextExercise()
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    Spacer(modifier = Modifier.size(paddingMedium))

    ButtonsFlowRowHacked(
        items = items,
        spacing = 12.dp,
        modifier = Modifier.fillMaxWidth()
    )

    Spacer(modifier = Modifier.size(paddingMedium))

    // Without params the retry options sheet is never composed, so tapping retry only sets the
    // flag and pauses the countdown.
    if (params != null) {
        ExerciseRetryOptionsBottomSheet(
            isShowRetryOptions = isShowRetryOptions,
            exerciseInputData = params,
            onDismissRequest = {
                isShowRetryOptions.value = false
                model.resumeAutoStartNextExercise()
            },
            afterRetryOptionsSelected = afterRetryOptionsSelected
        )
    }

    if (isShowCorrection.value) {
        val title = stringResource(id = R.string.courseAndQuiz_exerciseResult_exerciseItem_pairing_title)
        // Computed only while the correction is visible, and again on each recomposition while it
        // stays open.
        val htmlMustacheData = model.getCorrectionMustacheData(title)
        ExerciseCorrectionBottomSheet(
            showCorrection = isShowCorrection.value,
            htmlMustacheData = htmlMustacheData,
            onDismissRequest = {
                isShowCorrection.value = false
                model.resumeAutoStartNextExercise()
            }
        )
    }

    if (isShowSendToParents.value) {
        val isNomadPlusUser = model.isUserWithNomadPlus()
        // The four cases cover every pairing of score band and Nomad Plus status; the else branch
        // is the bad score with Nomad Plus case.
        val titleId = when {
            exerciseScore >= 60f && isNomadPlusUser -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_good_withNomadPlus
            exerciseScore >= 60f && !isNomadPlusUser -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_good_withoutNomadPlus
            exerciseScore < 60f && !isNomadPlusUser -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_bad_withoutNomadPlus
            else -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_bad_withNomadPlus
        }
        // Resolved here, in composable scope, because the click callback below cannot call
        // stringResource.
        val shareMessage = stringResource(id = titleId)

        ChildSendEmailToParentsBottomSheet(
            showChildSendEmailToParents = isShowSendToParents.value,
            location = "exerciseResults",
            onCloseModal = {
                isShowSendToParents.value = false
                model.resumeAutoStartNextExercise()
                model.onSendParentEmailClosed()
            },
            forcedAnswerData = model.getProgressionDataForSendParentEmail(),
            onValidateSendToParentsModal = model::onSendParentEmailValidated,
            onShareViaOtherAppButtonClicked = {
                model.onShareMessageToParentsButtonClicked(shareMessage)
            },
            withNomadPlus = isNomadPlusUser,
            exerciseScoreGood = exerciseScore >= 60f
        )
    }
}

/**
 * Lays the items out as a fixed two-column grid of rows instead of a real flow layout, so every
 * item gets an equal share of its row.
 */
@Composable
private fun ButtonsFlowRowHacked(
    modifier: Modifier = Modifier,
    items: List<@Composable RowScope.() -> Unit>,
    spacing: Dp,
) {
    // Two buttons per row; with an odd count the last row holds one item, and because that item's
    // wrapper takes weight 1f in a row that is not filled to full width, it sizes to its own
    // content.
    val columns = 2
    val rows = items.chunked(columns)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing)
    ) {
        rows.forEach { rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) {
                rowItems.forEach { item ->
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(spacing)
                    ) {
                        // Each item runs in the RowScope of its own weighted wrapper Row, so an
                        // item that applies Modifier.weight(1f) is weighted inside that wrapper,
                        // not against its sibling in the outer row.
                        item.invoke(this)
                    }
                }
            }
        }
    }
}
