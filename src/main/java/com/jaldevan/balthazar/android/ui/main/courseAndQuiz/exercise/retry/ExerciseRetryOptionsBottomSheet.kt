/*
 * Shows a bottom sheet where the user picks how to retry an exercise, or picks the normal mode
 * itself when there is nothing to choose. The public composable reads a visibility flag owned by
 * the caller and asks the view model to load the options for the exercise. It then draws one card
 * per option. A click hands the mode back to the view model. Only when the view model accepts it
 * does the sheet set the flag to false and run the follow-up callback. The private card builds a
 * title for each mode and can add a marker that it also passes on as the icon delimiter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.jaldevan.R

/**
 * The caller owns showBottomSheet, and this function writes false to it after an accepted
 * selection. The view model defaults to one built by CourseAndQuizViewModelsFactory.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseRetryOptionsBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    viewModel: ExerciseRetryOptionsViewModel = viewModel(
        factory = CourseAndQuizViewModelsFactory()
    ),
    exerciseParams: ExerciseScreenParams,
    onDismissRequest: () -> Unit,
    afterRetryOptionSelected: () -> Unit,
) {
    viewModel.observeCommonStates()

    // While the flag is false nothing below is composed. So sheetState and autoSelectDone leave
    // the composition, and reopening the sheet starts them fresh.
    if (showBottomSheet.value) {
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

        // Keyed on exerciseId, so options load again when the exercise changes but not on every
        // recomposition.
        LaunchedEffect(key1 = exerciseParams.exerciseId) {
            viewModel.loadOptions(exerciseParams = exerciseParams)
        }

        val options by viewModel.optionsState

        // The fallback below runs during composition. This flag stops it from calling the view
        // model again on each recomposition, including when the first call returns false.
        val autoSelectDone = remember { mutableStateOf(false) }

        // A null list shows nothing and waits. A non-empty list shows the sheet. Only a loaded but
        // empty list reaches the fallback.
        if (options?.isNotEmpty() == true) {
            NomadBottomSheet(
                onDismissRequest = onDismissRequest,
                sheetState = sheetState
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = paddingMedium),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.courseAndQuiz_quizResult_restart_popup_title_text),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.size(12.dp))
                    // Read once per composition and shared by every card.
                    val displayPremiumIndicator = viewModel.shouldDisplayPremiumIndicator()
                    // The click lambda is remembered per mode. It is rebuilt only when the view
                    // model, mode, flag or callback changes.
                    options?.forEach { retryMode ->
                        RetryOptionCard(
                            retryMode = retryMode,
                            displayPremiumIndicator = displayPremiumIndicator,
                            onOptionClicked = remember(viewModel, retryMode, showBottomSheet, afterRetryOptionSelected) {
                                {
                                    if (viewModel.onOptionClicked(retryMode)) {
                                        // Close the bottom sheet once the view model accepts the selected option
                                        showBottomSheet.value = false
                                        afterRetryOptionSelected()
                                    }
                                }
                            },
                        )
                    }
                    Spacer(modifier = Modifier.size(30.dp))
                }
            }
        } else if (options != null && !autoSelectDone.value) {
            // No option to choose from: retry in normal mode once
            autoSelectDone.value = true
            // With no options, NORMAL is submitted without showing the sheet. If it is refused,
            // the sheet stays hidden until the flag or the exercise changes.
            if(viewModel.onOptionClicked(ExerciseRetryMode.NORMAL)) {
                showBottomSheet.value = false
                afterRetryOptionSelected()
            }
        }
    }
}

@Composable
private fun RetryOptionCard(
    retryMode: ExerciseRetryMode,
    displayPremiumIndicator: Boolean,
    onOptionClicked: () -> Unit,) {
    CardFullyCentered(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall)
            .defaultMinSize(minHeight = 80.dp),
        onClick = onOptionClicked
    ) {
        // The when covers all three modes. NORMAL never gets the marker. With the indicator on,
        // RANDOM becomes its text plus two spaces and "[premium]".
        val title = when (retryMode) {
            ExerciseRetryMode.NORMAL -> {
                stringResource(R.string.courseAndQuiz_quizResult_restart_popup_option_inorder_text)
            }
            ExerciseRetryMode.RANDOM -> {
                stringResource(R.string.courseAndQuiz_quizResult_restart_popup_option_random_text) + if(displayPremiumIndicator) "  $PREMIUM_KEY" else ""
            }
            ExerciseRetryMode.ERRORS_ONLY -> {
                stringResource(R.string.courseAndQuiz_quizResult_restart_popup_option_incorrectonly_text)+ if(displayPremiumIndicator) "  $PREMIUM_KEY" else ""
            }
        }
        // The same marker used in the title is passed as iconDelimiter, next to the premium icon
        // resource.
        TextI18NWithIcon(
            text = title,
            iconId = R.drawable.ic_nomadplus_diamant,
            iconDelimiter = PREMIUM_KEY,
            textAlign = TextAlign.Center,
        )
    }

}

/**
 * Appended to premium titles and used as the icon delimiter, so both must use this same value.
 */
private const val PREMIUM_KEY = "[premium]"
