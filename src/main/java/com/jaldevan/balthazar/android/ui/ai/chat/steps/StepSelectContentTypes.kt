/*
 * Shows the content types held in the UI state as a checklist and lets the user confirm a
 * selection. The UI state supplies the available types and the selected codes. A row click or
 * checkbox change goes through a private helper, which forwards it to the view model only when the
 * step is editable. The view model's updated state then redraws the checkmarks, and a validate
 * button appears once at least one type is selected.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.jaldevan.R

@Suppress("unused")
@Deprecated(message = "Delete step permanently ?")
@Composable
fun StepSelectContentTypes(uiState: AIChapterChatUIState, isEditable: Boolean, viewModel: AIChapterChatViewModel) {

    // Nothing is drawn, not even the trailing spacer, until the input data is marked ready.
    if (!uiState.inputDataReady) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = paddingMedium),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Each entry is split into a code, used for selection and callbacks, and a label, which is
        // the only part shown.
        uiState.availableContentTypes.forEach { (code, label) ->
            val isSelected = uiState.selectedContentTypes.contains(code)

            // The whole row toggles by sending the opposite of the current state, so tapping the
            // label acts like tapping the checkbox.
            Row(modifier = Modifier
                .fillMaxWidth()
                .clickable { onContentTypeChecked(isEditable, viewModel, code, !isSelected) }, verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.size(40.dp))
                // The checkbox's own value is not stored here, so it changes only when the view
                // model publishes a new selection.
                Checkbox(checked = isSelected,
                         onCheckedChange = { onContentTypeChecked(isEditable, viewModel, code, it) },
                         colors = CheckboxDefaults.colors()
                             .copy(checkedBoxColor = AppTheme.alternateColor,
                                   uncheckedBorderColor = colorTextLighter,
                                   checkedBorderColor = AppTheme.alternateColor
                             )
                )
                Text(text = label, modifier = Modifier.padding(horizontal = 4.dp))
                Spacer(modifier = Modifier.size(40.dp))
            }
        }

        // When not editable, neither the button nor its placeholder is drawn.
        if (isEditable) {
            if (uiState.selectedContentTypes.isNotEmpty()) {
                AlternateColorBorderButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 52.dp, top = 12.dp, end = 16.dp, bottom = paddingSmall),
                    label = stringResource(R.string.common_validate),
                    onClick = { viewModel.validateContentTypes() }
                )
            } else {
                // With an empty selection, a fixed 50dp gap takes the button's place.
                Spacer(modifier = Modifier.size(50.dp))
            }
        }
    }
    // This spacer sits after the Column in the caller's layout rather than inside the list.
    Spacer(modifier = Modifier.padding(paddingSmall))
}

/**
 * Both the row click and the checkbox callback pass through here, so a read-only step ignores
 * every toggle.
 */
private fun onContentTypeChecked(isEditable: Boolean, viewModel: AIChapterChatViewModel, code: String, isChecked: Boolean) {
    if (isEditable) viewModel.onContentTypeChecked(code, isChecked)
}
