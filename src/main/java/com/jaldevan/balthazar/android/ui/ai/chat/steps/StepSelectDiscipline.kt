/*
 * Draws the discipline step of a chat flow as two composables driven by
 * uiState.selectedDisciplineId. While that id is null or blank, StepSelectDiscipline shows every
 * discipline as a card in a wrapping grid. When a discipline's id matches it,
 * StepDisciplineSelected shows that choice as a highlighted card. Taps call
 * onDisciplineClicked(id) to choose and resetDiscipline() to undo, and the updated state decides
 * which view has content. When isEditable is false, no click handler is attached and the pencil
 * icon is left out.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatEntry
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.ai.chat.ChatEntryView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CategoryIconView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

@Composable
fun StepSelectDiscipline(uiState: AIChapterChatUIState, isEditable: Boolean, viewModel: AIChapterChatViewModel) {
    // Any non-blank selection hides the whole grid, so the grid never shows a chosen card next to
    // the others.
    if (!uiState.selectedDisciplineId.isNullOrBlank()) return
    // Rows wrap after five cards on tablets and two elsewhere, so seven disciplines on a phone
    // fill rows of 2, 2, 2 and 1.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = paddingMedium, vertical = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        maxItemsInEachRow = if (isTablet()) 5 else 2,
    ) {
        uiState.disciplines.forEach { category ->
            val categoryId = category.id ?: ""
            // Because of the early return, this can only be true when both sides are the same
            // blank string, such as a category with a null id while the selection is "".
            val isSelected = categoryId == uiState.selectedDisciplineId
            // A null onClick leaves the card without a tap action when editing is off.
            CardRow(
                onClick = if (isEditable) ({ viewModel.onDisciplineClicked(categoryId) }) else null,
                modifier = Modifier.heightIn(min = 45.dp),
                cardBackgroundColor = if (isSelected) AppTheme.alternateColor else AppTheme.cardBackgroundColor,
                border = if (isSelected) null else AppTheme.cardBorder,
                contentPadding = 8.dp,
                contentHorizontalArrangment = Arrangement.Center,
                contentVerticalAlignment = Alignment.CenterVertically,
            ) {
                // The white tint on a selected card contrasts with the alternate background, and
                // unselected icons use the theme's main color.
                CategoryIconView(
                    modifier = Modifier.size(24.dp),
                    category = category,
                    defaultTintColorCode = if (isSelected) "#FFFFFF" else AppThemeManager.mainColorCode,
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = category.title ?: "",
                    fontSize = 16.sp,
                    fontStyle = null,
                    fontWeight = FontWeight(400),
                    color = if (isSelected) Color.White else AppTheme.textDefaultColor,
                    modifier = Modifier.padding(top = 2.dp, bottom = 2.dp),
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}

@Composable
fun StepDisciplineSelected(uiState: AIChapterChatUIState, isEditable: Boolean, viewModel: AIChapterChatViewModel, chatEntry: AIChapterChatEntry?) {
    // The lookup compares ids with ==, so a null selection also matches a discipline whose id is
    // null. If nothing matches, the composable draws nothing.
    val selectedDiscipline = uiState.disciplines.firstOrNull { it.id == uiState.selectedDisciplineId } ?: return
    // The start inset is 16 + 32 + 7 = 55 dp, which offsets this block from the left edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp + 32.dp +  7.dp, top = 8.dp, bottom = 0.dp, end = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The entry's timestamp is passed through, and it is null when no chatEntry is given.
        ChatEntryView(uiState, true, "", chatEntry?.timestamp, false)
        // The whole card and the pencil icon both call resetDiscipline, so either one clears the
        // choice and returns the user to the grid.
        CardRow(
            onClick = if (isEditable) ({ viewModel.resetDiscipline() }) else null,
            modifier = Modifier
                .heightIn(min = 42.dp)
                .padding(bottom = 28.dp)
                .fillMaxWidth(),
            cardBackgroundColor = AppTheme.alternateColor,
            border = null,
            contentPadding = 10.dp,
            contentHorizontalArrangment = Arrangement.Center,
            contentVerticalAlignment = Alignment.CenterVertically,
        ) {
            CategoryIconView(
                modifier = Modifier.size(24.dp),
                category = selectedDiscipline,
                defaultTintColorCode = "#FFFFFF"
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = selectedDiscipline.title ?: "",
                fontSize = 16.sp,
                fontStyle = null,
                fontWeight = FontWeight(400),
                color = Color.White,
                modifier = Modifier.padding(top = 2.dp, bottom = 2.dp),
                textAlign = TextAlign.Start,
            )
            // The pencil has its own clickable, so it still resets when tapped directly, even
            // though the card around it also handles taps.
            if (isEditable) {
                Spacer(modifier = Modifier.size(12.dp))
                Icon(
                    modifier = Modifier
                        .size(16.dp)
                        .clickable {
                            viewModel.resetDiscipline()
                        },
                    painter = painterResource(R.drawable.ic_edit_pencil),
                    contentDescription = stringResource(com.jaldevan.jaldevan.R.string.common_alert_modifyButton_text),
                    tint = Color.White,
                )
            }
        }
    }
}
