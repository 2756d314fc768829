/*
 * Renders a chat text box with a send button and an error row below it. The box appears only while
 * the selected input method is text input and `uiState.inputDataReady` is false. A remembered
 * string holds the typed text, and a remembered flag, copied from the selected method, decides
 * whether the box shows. A change in that flag either focuses the field and raises the keyboard
 * after short delays, or hides the keyboard. Each edit is passed to the view model. The send and
 * retry actions both call `validateTextInput` with the current text, and
 * `postModerateTextInputState` drives the button's progress display, the red border and the error
 * message.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBackgroundElevated
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay
import timber.log.Timber

@Composable
fun ColumnScope.StickyTextArea(
    uiState: AIChapterChatUIState,
    viewModel: AIChapterChatViewModel,
    onKeyboardShown: () -> Unit,
) {
    // Uses `remember`, not `rememberSaveable`, so the typed text survives recomposition but is
    // lost when the activity is recreated.
    val textState = remember { mutableStateOf("") }
    // Visibility is copied from the selected method into its own state so that the focus/keyboard
    // effect below can key on it.
    val textInputVisible = remember { mutableStateOf(false) }
    val moderateState = viewModel.postModerateTextInputState
    val context = LocalContext.current
    val textInputMaxLength = uiState.aiChapterGenerationConfig.textInputMaxLength
    val focusRequester = remember { FocusRequester() }
    val keyBoardController = LocalSoftwareKeyboardController.current
    // Runs on first composition and again each time `selectedMethod` changes, so the flag tracks
    // the method.
    LaunchedEffect(uiState.selectedMethod) {
        textInputVisible.value = AIChapterInputMethod.TEXT_INPUT == uiState.selectedMethod
    }

    // Runs when visibility changes. Focus is requested 200 ms after the field appears because
    // `requestFocus` throws if the `FocusRequester` is not yet attached to the composed field. The
    // keyboard is shown 500 ms later, then `onKeyboardShown` is called. The field is only composed
    // while `inputDataReady` is false; if it is true, the focus call fails and is logged here.
    LaunchedEffect(textInputVisible.value) {
        if (textInputVisible.value) {
            try {
                // Wait for render
                delay(200)
                focusRequester.requestFocus()
                // Now wait a bit more and show keyboard
                delay(500)
                keyBoardController?.show()

                onKeyboardShown()
            } catch (_: Exception) {
                Timber.e("Error focusing TextInput and keyboard")
            }
        } else {
            keyBoardController?.hide()
        }
    }

    // Local function so the text field can take it by reference. A max length below 1 means no
    // limit. Otherwise, with a max of 5, "hello" is accepted, while "hello!" is rejected and the
    // text stays "hello". The view model is notified with the kept text even when the edit is
    // rejected.
    fun onUserTextInputChanged(newText: String) {
        // Limit the character count to textInputMaxLength
        if (textInputMaxLength < 1 || newText.length <= textInputMaxLength) {
            // Update the state with the new text if it 's valid
            textState.value = newText
        }
        viewModel.onUserTextInputChanged(input = textState.value)
    }

    // The error look needs both a failed validation and non-blank text, so clearing the field
    // hides the red border and message while the state is still `Failure`.
    val hasError = (moderateState.value is RemoteDataState.Failure) && textState.value.isNotBlank()

    if (textInputVisible.value && !uiState.inputDataReady) {

        // The border shape uses the same 28 dp radius as the elevated background so the outline
        // and the card line up.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(start = paddingScreen, end = paddingScreen, bottom = 12.dp)
            .heightIn(min = 64.dp)
            .then(
                if (hasError) {
                    Modifier.border(
                        border = BorderStroke(
                            width = cardBorderWidth, color = colorRedButton
                        ), shape = RoundedCornerShape(28.dp)
                    )
                } else {
                    Modifier.border(
                        border = AppTheme.cardBorder, shape = RoundedCornerShape(28.dp)
                    )
                }
            )
            .cardBackgroundElevated(elevation = 4.dp, roundedCornerRadius = 28.dp)) {

            // The 60 dp end padding keeps text clear of the 40 dp send button, which sits 12 dp in
            // from the bottom-right corner (40 + 12 = 52 dp).
            BasicTextField(
                value = textState.value,
                onValueChange = ::onUserTextInputChanged,
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .padding(end = 60.dp)
                    .align(Alignment.CenterStart),
                textStyle = TextStyle(fontSize = 16.sp),
                maxLines = 10,
                minLines = 1,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The placeholder is drawn only for empty text. `innerTextField` comes
                        // after it, so the caret sits in the same spot as the placeholder.
                        if (textState.value.isEmpty()) {
                            Text(
                                text = stringResource(R.string.aiChapters_add_inputText_placeholder),
                                color = AppTheme.textLighterColor,
                                fontSize = 15.sp
                            )
                        }
                        innerTextField()
                    }
                }
            )

            // The button area is driven by the moderation state. The arrow button is supplied as
            // the content for the normal state.
            CircularProgressWithButton(
                state = moderateState.value,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 12.dp, bottom = 12.dp),
                progressColor = AppTheme.alternateColor,
                normalStateButtonComposable = {
                    IconButton(
                        onClick = {
                            viewModel.validateTextInput(textState.value)
                        }, modifier = Modifier
                            .size(40.dp)
                            .background(
                                color = if (textState.value.isNotBlank()) {
                                    // The background colour uses the same non-blank check as
                                    // `enabled`, so a grey button is always one that cannot be
                                    // pressed and blank text is never sent from here.
                                    AppTheme.alternateColor
                                } else {
                                    AppTheme.textLighterColor
                                }, shape = CircleShape
                            ),
                        enabled = textState.value.isNotBlank()
                    ) {
                        Icon(
                            Icons.Default.ArrowUpward,
                            contentDescription = stringResource(R.string.aiChapters_textInput_button_text),
                            tint = Color.White
                        )
                    }
                })

        }

        if (hasError) {
            // The safe cast allows for a null error. A null message from `ErrorUtils` becomes an
            // empty string, leaving the row with only its icons.
            val error = (moderateState.value as? RemoteDataState.Failure)?.error
            val errorMessage = ErrorUtils.getErrorMessage(context, error) ?: ""

            Row(
                modifier = Modifier.padding(
                    start = paddingScreen,
                    end = paddingScreen,
                    bottom = paddingMedium
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // A red info icon marks the message row; it is decorative, hence the null content
                // description.
                Icon(
                    painter = painterResource(id = R.drawable.ic_info_24dp),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = colorRedButton
                )

                Spacer(modifier = Modifier.size(10.dp))

                // `weight(1f)` lets the message take the remaining row width so the retry icon
                // stays at the end.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 10.dp),
                    text = errorMessage,
                    color = colorRedButton,
                    fontSize = 14.sp,
                )

                // Response codes 400, 403 and 406 get no retry icon. Any other code, or a null
                // error, shows one.
                if ((error?.responseCode == 400) || (error?.responseCode == 403) || (error?.responseCode == 406)) {
                    // Do not add retry button here
                } else {
                    // Retry re-runs validation with the unchanged current text.
                    Icon(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_menu_sync),
                        contentDescription = stringResource(R.string.common_alert_retryButton_text),
                        modifier = Modifier
                            .clickable {
                                viewModel.validateTextInput(textState.value)
                            }
                            .size(20.dp),
                        tint = colorRedButton
                    )
                }

            }
        }
        // This spacer sits inside the visible branch, so no gap is left when the text box is
        // hidden.
        Spacer(modifier = Modifier.size(paddingSmall))
    }
}
