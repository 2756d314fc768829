/*
 * Builds the compose dialog that says the random daily quiz is off. It shows a card with a title,
 * a description, an icon and one action button. What the button does depends on isForDiscipline:
 * it either closes the dialog or tries to open the course-and-quiz screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.random

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.jaldevan.R

@Composable
fun DialogQuizRandomDisabled(
    isForDiscipline: Boolean,
    onCloseButtonClicked: () -> Unit
    ) {
    val context = LocalContext.current
    // This function only creates the visibility state with the value true and never changes it;
    // closing goes through onCloseButtonClicked.
    val isVisible = remember { mutableStateOf(true) }

    DialogWithCloseButton(
        fromContext = context,
        showDialog = isVisible,
        onCancelDialogClicked = onCloseButtonClicked,
        dialogContent = {
            val title = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_title)
            val description = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_description)
            val buttonText = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_button)
            val onActionButtonClicked = remember(isForDiscipline, onCloseButtonClicked, context) {
                {
                    if (isForDiscipline) {
                        onCloseButtonClicked()
                    } else {
                        val nextDestination = NavigableDestination.CourseAndQuiz()
                        // Navigation happens only if a starting intent exists for the destination;
                        // otherwise the button just closes the dialog. After navigating, this code
                        // does not close the dialog itself.
                        if (AppNavigation.getStartingIntentForDestination(context, nextDestination) != null) {
                            navigateTo(context, nextDestination)
                        } else {
                            onCloseButtonClicked()
                        }
                    }
                }
            }
            CardWithActionButton(
                title = title,
                description = description,
                iconResId = com.jaldevan.balthazar.android.R.drawable.ic_quiz_random_disabled,
                buttonLabel = buttonText,
                onClick = onActionButtonClicked,
                backgroundColor = AppTheme.alternateLightColor
            )
        }
    )
}
