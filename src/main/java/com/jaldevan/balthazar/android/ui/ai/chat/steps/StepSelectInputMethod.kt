/*
 * Renders the chat step where the user picks how to supply source material, and shows it only once
 * a discipline has been selected. StepSelectMethod reads the current method from the UI state.
 * With no method chosen, it lists every AIChapterInputMethod as a card. With one chosen, it shows
 * only that card, with a chat entry above it and, for the camera, an intro message below. Clicks
 * change the selection through the view model, and ButtonActionOption only draws a single card
 * with its edit icon.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatEntry
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.ai.chat.ChatEntryView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

@Composable
fun StepSelectMethod(
    uiState: AIChapterChatUIState,
    isEditable: Boolean,
    viewModel: AIChapterChatViewModel,
    chatEntry: AIChapterChatEntry?,
    afterMethodButtonClicked: () -> Unit
) {

    // Returns without drawing anything while selectedDisciplineId is null, empty or whitespace, so
    // this step stays hidden until the earlier step has an answer.
    if (uiState.selectedDisciplineId.isNullOrBlank()) {
        return
    }
    val selectedMethod = uiState.selectedMethod
    // The top padding shrinks to 8dp once a method is selected, because a chat entry is then drawn
    // above the cards.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = if (selectedMethod != null) 8.dp else paddingLarge,
                bottom = paddingLarge
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (selectedMethod != null) {
            // Drawn only after a selection, with an empty text and the entry's timestamp, which is
            // null when chatEntry is null.
            ChatEntryView(
                uiState,
                false,
                "",
                chatEntry?.timestamp,
                false
            )
        }
        // Once a method is chosen, the cards are indented by 55dp from the start; otherwise they
        // use paddingMedium.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = if (selectedMethod != null) 55.dp else paddingMedium, end = paddingMedium),
            verticalArrangement = Arrangement.spacedBy(paddingMedium),
            horizontalAlignment = Alignment.Start
        ) {
            // Once a method is chosen, only that one is shown
            val inputMethods =
                if (selectedMethod != null) listOf(selectedMethod) else AIChapterInputMethod.values().toList()
            // Each card gets its own remembered callbacks, keyed on every value they capture, so a
            // click never acts on a stale selection or editable flag.
            inputMethods.forEach { inputMethod ->
                val onEditButtonClicked = remember(viewModel) {
                    {
                        viewModel.resetInputMethod()
                    }
                }
                val onButtonClicked = remember(
                    isEditable,
                    inputMethod,
                    selectedMethod,
                    viewModel,
                    afterMethodButtonClicked
                ) {
                    {
                        // Clicks do nothing when the step is not editable. Clicking the selected
                        // card clears it, and clicking any other card sends that method to the
                        // view model. For example, with CAMERA selected only the CAMERA card is
                        // listed, so a click resets the method and all four cards return.
                        if (isEditable) {
                            if (inputMethod == selectedMethod) {
                                viewModel.resetInputMethod()
                            } else {
                                viewModel.onInputMethodButtonClicked(inputMethod)
                            }
                            // This runs after either branch, but only for editable clicks.
                            afterMethodButtonClicked()
                        }
                    }
                }
                ButtonActionOption(
                    inputMethod,
                    selectedMethod,
                    isEditable,
                    onEditButtonClicked,
                    onButtonClicked
                )
            }
        }
        // Only the camera method adds a spaced intro message below the cards.
        if (selectedMethod == AIChapterInputMethod.CAMERA) {
            Spacer(Modifier.size(paddingMedium))
            ChatEntryView(
                uiState,
                true,
                stringResource(R.string.aiChapters_add_source_camera_intro),
                chatEntry?.timestamp,
                false
            )
        }
    }
}

/**
 * Selected cards get the alternate colour, no border and white text, while other cards use the
 * theme's card colours and border.
 */
@Composable
private fun ButtonActionOption(
    type: AIChapterInputMethod,
    selectedMethod: AIChapterInputMethod?,
    isEditable: Boolean,
    onEditButtonClicked: () -> Unit,
    onButtonClicked: () -> Unit
) {
    val isSelected = type == selectedMethod
    CardRow(
        modifier = Modifier.fillMaxWidth(),
        cardBackgroundColor = if (isSelected) AppTheme.alternateColor else AppTheme.cardBackgroundColor,
        border = if (isSelected) null else AppTheme.cardBorder,
        onClick = onButtonClicked,
        contentPadding = 12.dp,
        contentVerticalAlignment = Alignment.CenterVertically,
        contentHorizontalArrangment = Arrangement.Center
    ) {
        // The when has no else branch, so it must cover every AIChapterInputMethod value, and each
        // new value needs its own label here.
        val buttonText = when (type) {
            AIChapterInputMethod.TEXT_INPUT -> stringResource(R.string.aiChapters_add_source_text)
            AIChapterInputMethod.FILES -> stringResource(R.string.aiChapters_add_source_file)
            AIChapterInputMethod.CAMERA -> stringResource(R.string.aiChapters_add_source_camera)
            AIChapterInputMethod.GALLERY -> stringResource(R.string.aiChapters_add_source_photoLibrary)
        }
        Text(
            text = buttonText,
            modifier = Modifier.padding(horizontal = 12.dp),
            color = if (isSelected) Color.White else AppTheme.textDefaultColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        // The pencil icon appears only on the selected card while editing is allowed. Its click
        // resets the method just as clicking the selected card does, but it does not call
        // afterMethodButtonClicked.
        if (isSelected && isEditable) {
            Icon(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_edit_pencil),
                contentDescription = stringResource(
                    id = R.string.common_alert_modifyButton_text
                ),
                Modifier
                    .size(16.dp)
                    .clickable(
                        onClick = remember(onEditButtonClicked) {
                            {
                                onEditButtonClicked()
                            }
                        }
                    ),
                tint = Color.White
            )
        }
    }
}
