/*
 * Draws nothing until the chapter's remote state holds a value. It then shows the chapter's bold
 * title in a full-width card row, and a tap hands that chapter to the view model.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

/**
 * The generated chapter, shown once generation succeeded; tapping it opens the chapter.
 */
@Composable
fun StepGeneratedChapterSuccess(
    state: AIChapterChatUIState,
    chapterRemoteDataState: RemoteDataState<Category>?,
    viewModel: AIChapterChatViewModel,
) {
    // Returns early while the remote state is null or has no value yet, so the card appears only
    // once the chapter has loaded.
    val chapter = chapterRemoteDataState?.value ?: return
    CardRow(
        onClick = { viewModel.onChapterGeneratedClicked(chapter) },
        modifier = Modifier.fillMaxWidth().padding(start = 55.dp, bottom = 12.dp),
    ) {
        // A null title shows as empty text rather than hiding the card.
        Text(chapter.title ?: "", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
