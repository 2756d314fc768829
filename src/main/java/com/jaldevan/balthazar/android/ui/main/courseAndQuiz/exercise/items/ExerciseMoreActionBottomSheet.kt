/*
 * Shows a modal sheet of extra actions for an exercise screen while the caller's showBottomSheet
 * flag is true. Dismissing the sheet clears that same flag, so the caller and the sheet share one
 * piece of state for visibility. A title comes first, followed by up to three optional sections.
 * The linked-statement button and the report-mistake row are each turned on by a caller flag and
 * pass taps to caller callbacks. The debug dropdown is turned on by the view model, and its items
 * call the view model's debug finish handlers, with the dropdown's open state kept inside the
 * sheet.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseBottomIconButton
import com.jaldevan.jaldevan.R

/**
 * Gets its result only through side effects: it reads and writes showBottomSheet, calls the two
 * callbacks, and calls ExerciseViewModel for the debug checks and actions.
 */
@Composable
fun ExerciseMoreActionsBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    viewModel: ExerciseViewModel,
    showLinkedStatementButton: Boolean,
    onLinkedStatementClicked: () -> Unit,
    showReportErrorButton: Boolean,
    onReportErrorClicked: () -> Unit,
    screenBackgroundColor: Color
) {

    // When the flag is false nothing below is composed, so the remembered sheet state, debug
    // permission and dropdown flag are dropped and rebuilt on the next opening; a dropdown left
    // open is therefore closed when the sheet reopens.
    @OptIn(ExperimentalMaterial3Api::class)
    if (showBottomSheet.value) {
        // skipPartiallyExpanded = true makes the sheet open fully expanded, with no half-height
        // stop.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // remember has no keys, so the permission is read once each time the sheet appears; a
        // change in the view model while the sheet is open shows only after it is reopened.
        val isDebugMenuAllowed = remember {
            viewModel.isDebugMenuAllowed()
        }
        val showDebugMenu = remember {
            mutableStateOf(false)
        }

        // Setting the shared flag to false on dismiss is what removes this whole block on the next
        // recomposition.
        NomadBottomSheet(
            onDismissRequest = { showBottomSheet.value = false },
            sheetState = sheetState
        ) {

            // Children are centered with 12.dp between them, and the column has medium horizontal
            // padding on both sides.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(horizontal = paddingMedium)
                    .fillMaxWidth(),
            ) {
                Text(
                    text = stringResource(R.string.courseAndQuiz_quizScreen_menu_title),
                    modifier = Modifier
                        .padding(bottom = 12.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The tap only forwards to the caller and does not clear showBottomSheet, so
                // closing the sheet afterwards is up to onLinkedStatementClicked.
                if (showLinkedStatementButton) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        ExerciseBottomIconButton(Modifier,
                            com.jaldevan.balthazar.android.R.drawable.ic_statement,
                            stringResource(R.string.courseAndQuiz_quizScreen_wording_exercise_button_text),
                            false,
                            onClick = {
                                onLinkedStatementClicked()
                            })
                        // The caption sits under the button, with 12.dp below it before the next
                        // section.
                        Text(
                            text = stringResource(R.string.courseAndQuiz_quizWordingScreen_wording_title_text),
                            modifier = Modifier
                                .padding(top = 5.dp, bottom = 12.dp),
                            fontSize = 12.sp,
                        )
                    }

                }
                // The row is clickable after fillMaxWidth, so the whole sheet width is the tap
                // target, not just the icon and text; as above, the sheet stays open unless the
                // callback closes it.
                if (showReportErrorButton) {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onReportErrorClicked() }
                    ) {
                        // Padding comes after size, so the 8.dp gap is taken out of the 22.dp box
                        // rather than added to it.
                        Icon(
                            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_report_error),
                            contentDescription = "",
                            modifier = Modifier
                                .size(22.dp)
                                .padding(end = 8.dp),
                            tint = AppTheme.alternateColor
                        )
                        Text(
                            text = stringResource(R.string.common_report_mistake),
                            modifier = Modifier
                                .padding(vertical = 12.dp),
                            fontSize = 14.sp,
                            color = AppTheme.alternateColor
                        )
                    }
                }

                if (isDebugMenuAllowed) {
                    // The Box serves as the anchor the DropdownMenu positions itself against.
                    Box {
                        // Tapping the red label only opens the dropdown by setting the local flag.
                        Text("DEBUG options",
                            modifier = Modifier
                                .padding(vertical = 12.dp)
                                .clickable { showDebugMenu.value = true },
                            fontSize = 14.sp,
                            color = Color.Red)
                        // The menu is both composed and expanded from the same flag, and its
                        // dismiss resets that flag to false.
                        if (showDebugMenu.value) {
                            DropdownMenu(expanded = showDebugMenu.value,
                                onDismissRequest = { showDebugMenu.value = false}) {
                                // None of the items close the menu or the sheet; each only calls
                                // its view-model handler.
                                DropdownMenuItem(
                                    text = { Text("finish with all correct") },
                                    onClick = {
                                        viewModel.onDebugFinishWithAllCorrectClicked()
                                    }
                                )
                                DropdownMenuItem(
                                    text = { Text("finish with all incorrect") },
                                    onClick = {
                                        viewModel.onDebugFinishWithAllIncorrectClicked()
                                    }
                                )
                                DropdownMenuItem(
                                    text = { Text("finish with random correct") },
                                    onClick = {
                                        viewModel.onDebugFinishWithRandomCorrectClicked()
                                    }
                                )
                            }
                        }
                    }
                }
                // Adds 16.dp of space below the last visible section.
                Spacer(Modifier.size(16.dp))
            }
        }
    }
}
