package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWrapper
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.ToggleDarkTheme

/**
 * Shows the free-trial locked-content popup; AI_CHAPTERS gets its own texts, dark theme and a
 * dialog that ignores outside taps, and every other type, including null, gets the course-and-quiz
 * variant.
 */
@Composable
fun DialogContentLockedFirstTry(forContentType: ContentType? = null,
                                showDialog: MutableState<Boolean>,
                                onActionButtonClicked: () -> Unit,
                                onCloseButtonClicked: () -> Unit) {
    val context = LocalContext.current
    val isAiChapters = (forContentType == ContentType.AI_CHAPTERS)
    val locked_first_try_title =
        if (isAiChapters) stringResource(id = R.string.aiChapters_contentScreen_locked_trial_title)
        else stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_title)
    val locked_first_try_message =
        if (isAiChapters) stringResource(id = R.string.aiChapters_contentScreen_locked_trial_message)
        else stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_description)

    // The flag both picks the dialog style and switches the theme, so the two branches below must
    // stay in step with it.
    ToggleDarkTheme(isAiChapters) {
        if (isAiChapters) {
            // Outside taps do not dismiss here, so the close callback and the action button are
            // the only ways out.
            DialogWrapper(context, dismissOnClickOutside = false, showDialog = showDialog, onClosePopup = onCloseButtonClicked) {
                CardWithActionButton(
                    title = locked_first_try_title,
                    description = locked_first_try_message,
                    imageRes = com.jaldevan.balthazar.android.R.drawable.ic_first_try_free,
                    actionButtonText = stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_button),
                    onActionButtonClicked = onActionButtonClicked,
                    backgroundColor = AppTheme.alternateLightColor,
                    secondaryActionButtonText = null,
                    onSecondaryActionButtonClicked = null,
                    imageAlignment = Alignment.BottomEnd,
                    highlightedText = true
                )
            }
        }
        else {
            // Unlike the AI branch, this dialog reports dismissal through onDismissRequest and
            // keeps the wrapper's default outside-tap behaviour.
            DialogWithCloseButton(context, showDialog = showDialog, onDismissRequest = onCloseButtonClicked) {
                CardWithActionButton(
                    title = locked_first_try_title,
                    description = locked_first_try_message,
                    imageRes = com.jaldevan.balthazar.android.R.drawable.ic_first_try_free,
                    actionButtonText = stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_button),
                    onActionButtonClicked = onActionButtonClicked,
                    backgroundColor = AppTheme.alternateLightColor,
                    secondaryActionButtonText = null,
                    onSecondaryActionButtonClicked = null,
                    imageAlignment = Alignment.BottomEnd
                )
            }
        }
    }
}
