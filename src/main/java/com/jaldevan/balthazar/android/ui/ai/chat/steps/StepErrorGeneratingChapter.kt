/*
 * Renders the error step of the AI chapter chat, with up to two retryable error views stacked in a
 * centered column. The first appears when the POST that starts chapter generation failed, and its
 * retry relaunches generation. The second appears when the view model's task state reports a
 * failed generation task. Its retry chooses between relaunching generation, retrying the chapter
 * content synchro and restarting status polling, based on the error code and the last known task
 * status. Both views can show at once.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatEntry
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.ai.chat.AITaskUiState
import com.jaldevan.balthazar.android.ui.ai.chat.ChatErrorView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils

@Composable
fun StepErrorGeneratingChapter(
    uiState: AIChapterChatUIState,
    postGenerateChapterState: RemoteDataState<Category>,
    viewModel: AIChapterChatViewModel,
    chatEntry: AIChapterChatEntry,
) {

    val context: Context = LocalContext.current
    // collectAsState recomposes this step on each emission, so the task error view appears or
    // disappears as the task state changes.
    val taskUiState by viewModel.taskUiState.collectAsState()

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // error state from POST generate chapter call
        if (postGenerateChapterState is RemoteDataState.Failure) {
           // A null message from ErrorUtils becomes an empty string, so ChatErrorView always
           // receives non-null text.
           val errorMessage = ErrorUtils.getErrorMessage(
               context,
               postGenerateChapterState.error,
           ) ?: ""
           ChatErrorView(
               modifier = Modifier.padding(horizontal = 0.dp, vertical = paddingMedium),
               errorMessage = errorMessage,
               onClickRetry = {
                   viewModel.launchAIChapterGeneration()
               }
           )

            // Added only with the POST failure view, to keep space between it and a task failure
            // view shown below it.
            Spacer(modifier = Modifier.size(24.dp))
        }

        // error state from generating chapter task
        if (taskUiState is AITaskUiState.Failure) {
            // The explicit cast is needed because taskUiState is a delegated property, which
            // Kotlin will not smart cast after the is check.
            val failureState = taskUiState as AITaskUiState.Failure
            val errorMessage = ErrorUtils.getErrorMessage(context, failureState.error) ?: ""
            ChatErrorView(
                modifier = Modifier.padding(top = paddingSmall, bottom = paddingMedium),
                errorMessage = errorMessage,
                onClickRetry = {
                    val error = failureState.error
                    // 417: expectation failed
                    if (error != null && 417 == error.responseCode) {
                        // start a new generation task
                        viewModel.launchAIChapterGeneration()
                    } else {
                        // A completed task whose chapter sync is unfinished only needs the sync
                        // retried. For example, a completed status with chapterSynchroCompleted
                        // false calls retryAIChapterContentSynchro. A null status, an incomplete
                        // task or an already synced chapter falls through to polling taskId again.
                        failureState.lastKnowStatus?.takeIf {
                            it.isCompleted() && !it.chapterSynchroCompleted
                        }?.let { failedAITaskStatus ->
                            // retry chapter content synchro
                            viewModel.retryAIChapterContentSynchro(failedAITaskStatus)
                        } ?: run {
                            // start polling again
                            viewModel.startAITaskStatusPolling(failureState.taskId)
                        }
                    }
                }
            )
        }
    }
}
