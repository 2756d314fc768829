/*
 * Renders the chat step shown while a chapter is generated: an intro chat entry, then progress
 * text driven by the view model's task state. StepGeneratingChapter collects taskUiState. While
 * polling, it counts the content types whose status is IN_PROGRESS into a remembered counter, and
 * once the intro entry has appeared it passes the latest status to TaskStatusMessages. That
 * function picks one content type by priority (template generation, then calculation, then in
 * progress), maps its API value to a localized string and hands it to LoadingMessage, which draws
 * nothing for a null or blank message. The counter reaches the parent through
 * onNewSubTasksStarted: after a one-second delay, on every change, and when the intro finishes
 * appearing.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatEntry
import com.jaldevan.balthazar.android.ui.ai.chat.ChatEntryView
import com.jaldevan.balthazar.android.ui.ai.chat.ChatMessageText
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.ai.chat.AITaskUiState
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay

@Composable
fun StepGeneratingChapter(
    uiState: AIChapterChatUIState,
    postGenerateChapterState: RemoteDataState<Category>?,
    viewModel: AIChapterChatViewModel,
    chatEntry: AIChapterChatEntry,
    onNewSubTasksStarted: (Int) -> Unit
) {
    // Read by delegation, so each new emission recomposes this step and re-evaluates the when
    // below.
    val taskUiState by viewModel.taskUiState.collectAsState()

    // State to track active subtasks
    val subTasksSize = remember { mutableStateOf(0) }
    val context = LocalContext.current
    // State to track if the message has been animated
    val isAnimated = remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once when the step enters composition and reports whatever value
    // the counter holds one second later.
    LaunchedEffect(Unit) {
        delay(1000)
        onNewSubTasksStarted(subTasksSize.value)
    }

    // This also runs on first composition, so the parent hears 0 at once and then 0 or a polled
    // count again at one second.
    LaunchedEffect(subTasksSize.value) {
        // Notify parent when subtasks change
        onNewSubTasksStarted(subTasksSize.value)
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // True unless the entry is already marked animated; a null alreadyAnimated also counts as
        // not yet animated.
        val appeared = chatEntry.alreadyAnimated != true
        // Remembered on these keys, so the same lambda is passed across recompositions until one
        // of them changes. Setting isAnimated is what unlocks TaskStatusMessages below.
        val onAppeared = androidx.compose.runtime.remember(viewModel, chatEntry, onNewSubTasksStarted) {
            {
                viewModel.afterChatEntryAppeared(chatEntry)
                isAnimated.value = true
                onNewSubTasksStarted(subTasksSize.value)
            }
        }
        ChatEntryView(
            uiState,
            false,
            stringResource(R.string.aiChapters_add_generate),
            chatEntry.timestamp,
            appeared,
            onAppeared
        )

        // Binding to state lets the branches use the smart-cast subtype.
        when (val state = taskUiState) {
            is AITaskUiState.Polling -> {
                val lastStatus = state.lastStatus
                // A poll with no status yet shows nothing and leaves the counter at its previous
                // value.
                if (lastStatus == null) {
                    // Silence
                } else {
                    // This is assigned during composition on each Polling recomposition. Example:
                    // three content types, two IN_PROGRESS and one TEMPLATE_GENERATION, gives 2. A
                    // changed value restarts the effect keyed on the counter.
                    subTasksSize.value =
                        lastStatus.progressesByContentType.count { it.value == AITaskStatus.Status.IN_PROGRESS }

                    // Until the intro callback has set isAnimated, this renders nothing.
                    TaskStatusMessages(
                        taskStatus = lastStatus,
                        chatEntryIntroAppeared = isAnimated.value
                    )
                }
            }

            is AITaskUiState.SuccessGenerated -> {
                // This runs once each time this state is entered, so the count grows by 2 then;
                // it keys the LaunchedEffect above, which then reports the new value to the
                // parent.
                LaunchedEffect(state) {
                    subTasksSize.value += 2
                }
                // Any other post-generation state, including null, shows the message without the
                // success icon.
                val isFinishedAndSuccessful = postGenerateChapterState is RemoteDataState.Success
                ChatMessageText(
                    text = stringResource(R.string.aiChapters_add_loading_downloading),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = paddingMedium,
                            vertical = paddingMedium
                        ),
                    textAlign = TextAlign.Center,
                    withSuccessIcon = isFinishedAndSuccessful,
                    withProgressMessage = if (!isFinishedAndSuccessful) "" else null
                )
            }

            // These states add nothing below the intro entry, and the counter keeps its last
            // value.
            AITaskUiState.Idle -> Unit
            is AITaskUiState.Failure -> Unit
            is AITaskUiState.SuccessSynced -> Unit
        }
    }
}

@Composable
private fun TaskStatusMessages(
    taskStatus: AITaskStatus?,
    chatEntryIntroAppeared: Boolean
) {
    // The function renders nothing until the intro has appeared, when there is no status, or when
    // the overall status is not IN_PROGRESS.
    if (!chatEntryIntroAppeared) return
    if (taskStatus == null) return
    if (taskStatus.status != AITaskStatus.Status.IN_PROGRESS) return

    // A null percentage is passed on as an empty string.
    val progressPercentMessage = taskStatus.progressionPercentage ?: ""

    // TEMPLATE_GENERATION has the highest priority. lastOrNull { true } takes the last matching
    // key in the map's iteration order, so if two types share this status, the later one is shown.
    val templateGenerationKey = taskStatus.progressesByContentType
        .filter { it.value == AITaskStatus.Status.TEMPLATE_GENERATION }
        .keys
        .lastOrNull { true }

    if (templateGenerationKey != null)  {
        // Keys are compared with ContentType.apiValue() strings. COURSE and POST share one
        // message, and QUIZ and EXERCISE share another. An unlisted type yields null, which shows
        // nothing rather than falling back to the generic message.
        val message =  when (templateGenerationKey) {
            ContentType.EXERCISE_FLASHCARD.apiValue() ->
                stringResource(R.string.aiChapters_add_loading_inProgress_flashcard)

            ContentType.EXERCISE_PAIRING.apiValue() ->
                stringResource(R.string.aiChapters_add_loading_inProgress_pairing)

            ContentType.COURSE.apiValue(),
            ContentType.POST.apiValue() ->
                stringResource(R.string.aiChapters_add_loading_inProgress_course)

            ContentType.QUIZ.apiValue(),
            ContentType.EXERCISE.apiValue() ->
                stringResource(R.string.aiChapters_add_loading_templateGeneration_quiz)

            else -> null
        }
        LoadingMessage(message = message, progressPercentMessage = progressPercentMessage)

    } else {
        // This is reached only when no type is in TEMPLATE_GENERATION.
        val inCalculationKey = taskStatus.progressesByContentType
            .filter { it.value == AITaskStatus.Status.IN_CALCULATION }
            .keys
            .lastOrNull { true }

        if (inCalculationKey != null) {
            val message = when (inCalculationKey) {
                ContentType.EXERCISE_FLASHCARD.apiValue() ->
                    stringResource(R.string.aiChapters_add_loading_inProgress_flashcard)

                ContentType.EXERCISE_PAIRING.apiValue() ->
                    stringResource(R.string.aiChapters_add_loading_inProgress_pairing)

                ContentType.COURSE.apiValue(),
                ContentType.POST.apiValue() ->
                    stringResource(R.string.aiChapters_add_loading_inProgress_course)

                // Here QUIZ and EXERCISE switch to the calculation string. The other mappings
                // match the template branch.
                ContentType.QUIZ.apiValue(),
                ContentType.EXERCISE.apiValue() ->
                    stringResource(R.string.aiChapters_add_loading_inCalculation_quiz)

                else -> null
            }

            LoadingMessage(message = message, progressPercentMessage = progressPercentMessage)
        } else {
            // This third tier is reached only when no type is in TEMPLATE_GENERATION or
            // IN_CALCULATION.
            val inProgressKey =  taskStatus.progressesByContentType
                ?.filter { it.value == AITaskStatus.Status.IN_PROGRESS }
                ?.keys
                ?.lastOrNull { true }

            if (inProgressKey != null) {
                val message = when (inProgressKey) {
                    ContentType.EXERCISE_FLASHCARD.apiValue() ->
                        stringResource(R.string.aiChapters_add_loading_inProgress_flashcard)

                    ContentType.EXERCISE_PAIRING.apiValue() ->
                        stringResource(R.string.aiChapters_add_loading_inProgress_pairing)

                    ContentType.COURSE.apiValue(),
                    ContentType.POST.apiValue() ->
                        stringResource(R.string.aiChapters_add_loading_inProgress_course)

                    // QUIZ and EXERCISE use their in-progress string here, so the quiz wording
                    // changes across the three tiers while the other types keep one message.
                    ContentType.QUIZ.apiValue(),
                    ContentType.EXERCISE.apiValue() ->
                        stringResource(R.string.aiChapters_add_loading_inProgress_quiz)

                    else -> null
                }

                LoadingMessage(message = message, progressPercentMessage = progressPercentMessage)
            } else {
                // The generic message appears only when no type is in any of the three statuses,
                // for example an IN_PROGRESS task with an empty map.
                LoadingMessage(
                    message = stringResource(R.string.aiChapters_add_loading_content),
                    progressPercentMessage = progressPercentMessage
                )
            }
        }
    }
}

@Composable
private fun LoadingMessage(
    message: String?,
    progressPercentMessage: String?
) {
    // A null or blank message produces no UI at all, and this check is what makes the !! below
    // non-null.
    if (message.isNullOrBlank().not()) {
        ChatMessageText(
            text = message!!,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = paddingMedium,
                    top = paddingSmall,
                    end = paddingMedium,
                    bottom = paddingMedium
                ),
            textAlign = TextAlign.Center,
            withProgressMessage = progressPercentMessage
        )
    }
}
