/*
 * Turns each entry of an AI chapter-building chat into its on-screen row, choosing a composable
 * from the entry's type. The class holds the dependencies every row shares: the entry list, UI
 * state, view model, coroutine scope, list scroll state, an editability flag and the generation
 * result. Compose calls invoke with a list index. invoke looks up the entry, decides whether it
 * should animate and hands it to ItemContent, which dispatches on the type. Each branch passes
 * callback objects built from the view model, the entry or the scope and scroll state. The
 * generating, error and success branches read the shared generation result.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepCameraPicker
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepErrorGeneratingChapter
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepGeneratingChapter
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepPDFFilePicker
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepDisciplineSelected
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepGeneratedChapterSuccess
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepSelectDiscipline
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepSelectMethod
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.CoroutineScope

/**
 * The class keeps no state of its own; the constructor arguments are shared by every row it draws.
 * postGenerateChapterState is read while composing, so branches that read it recompose whenever
 * its value changes. When it holds null, GENERATING_ERROR draws nothing, and the success branches
 * treat it as having no related categories.
 */
internal class AIChapterChatEntryItem(
    private val items: List<AIChapterChatEntry>,
    private val state: AIChapterChatUIState,
    private val viewModel: AIChapterChatViewModel,
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
    private val areStepsEditable: Boolean,
    private val context: Context,
    private val postGenerateChapterState: MutableState<RemoteDataState<Category>?>
) {
    
    /**
     * index must be a valid position in items, because items[index] throws for any other value.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // alreadyAnimated is a nullable flag. Only an explicit true turns animation off, so both
        // null and false give shouldAnimate = true.
        val shouldAnimate = (item.alreadyAnimated != true)

        Box(modifier = Modifier.fillMaxWidth()) {
            ItemContent(
                item = item,
                shouldAnimate = shouldAnimate
            )
        }
    }

    @Composable
    private fun ItemContent(
        item: AIChapterChatEntry,
        shouldAnimate: Boolean
    ) {
        when (item.type) {
            AIChapterChatEntry.Type.DISCIPLINES_INTRO -> {
                val title = stringResource(R.string.aiChapters_add_select_discipline)
                // The intro rows pass false and the entry's own animation flag.
                // TEXT_INPUT_VALIDATED instead passes true and always turns animation off.
                ChatEntryView(state, false, title, item.timestamp, shouldAnimate, DisciplinesIntroAppearedAction(viewModel, item))
            }
            AIChapterChatEntry.Type.DISCIPLINE_GRID -> {
                FadeInChatEntry(entry = item, viewModel = viewModel) {
                    StepSelectDiscipline(state, areStepsEditable, viewModel)
                }
            }
            AIChapterChatEntry.Type.DISCIPLINE_SELECTED -> {
                FadeInChatEntry(entry = item, viewModel = viewModel) {
                    StepDisciplineSelected(state, areStepsEditable, viewModel, item)
                }
            }
            AIChapterChatEntry.Type.INPUT_METHOD_INTRO -> {
                val title = stringResource(R.string.aiChapters_add_select_source)
                ChatEntryView(state, false, title, item.timestamp, shouldAnimate, InputMethodIntroAppearedAction(viewModel, item))
            }
            AIChapterChatEntry.Type.INPUT_METHOD_SELECT -> {
                FadeInChatEntry(entry = item, viewModel = viewModel) {
                    StepSelectMethod(state, areStepsEditable, viewModel, item, InputMethodSelectScrollBy500Action(coroutineScope, scrollState))
                }
            }
            AIChapterChatEntry.Type.TEXT_INPUT_VALIDATED -> {
                // If textInput is null, the row shows an empty string. The edit button action
                // exists only when steps are editable, so read-only chats show no edit control.
                ChatEntryView(state, true, state.textInput ?: "", item.timestamp, false,
                    ChatEntryAppearedAction(viewModel, item, coroutineScope, scrollState),
                    if (areStepsEditable) EditTextInputButtonAction(viewModel) else null)
            }
            AIChapterChatEntry.Type.FILES_SELECT -> {
                // The FILES_SELECT, CAMERA_SELECT and GALLERY_SELECT pickers are drawn directly,
                // without the FadeInChatEntry wrapper the selection steps use. They get only the
                // entry's timestamp, not the whole entry.
                StepPDFFilePicker(state, areStepsEditable, viewModel, item.timestamp, ScrollBy500Action(coroutineScope, scrollState))
            }
            // Camera and gallery entries share one picker composable. The entry type is not passed
            // to it.
            AIChapterChatEntry.Type.CAMERA_SELECT, AIChapterChatEntry.Type.GALLERY_SELECT -> {
                StepCameraPicker(state, areStepsEditable, viewModel, item.timestamp, ScrollBy500Action(coroutineScope, scrollState))
            }
            AIChapterChatEntry.Type.CONTENT_TYPES_INTRO -> {
                val title = stringResource(R.string.aiChapters_add_select_contentType)
                ChatEntryView(state, false, title, item.timestamp, shouldAnimate, ContentTypesIntroAppearedAction(viewModel, item))
            }
            AIChapterChatEntry.Type.GENERATING_INTRO -> {
                // The generation result is read here, while composing, so this step redraws as the
                // result changes. The value may be null.
                StepGeneratingChapter(state, postGenerateChapterState.value, viewModel, item, ScrollBy120Launcher(coroutineScope, scrollState))
            }
            AIChapterChatEntry.Type.GENERATING_ERROR -> {
                // The error step is drawn only while a result is present. With null, the row has
                // no content.
                postGenerateChapterState.value?.let { StepErrorGeneratingChapter(state, it, viewModel, item) }
            }
            AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_1 -> {
                val postGenerateChapterData = postGenerateChapterState.value?.value
                // This is true only when the data exists and its related category ids are
                // non-empty. If the data is null, the safe call yields null, and null == false is
                // false. If the list is empty, isNullOrEmpty gives true, so the flag is false. If
                // the list is [5], isNullOrEmpty gives false, so the flag is true and the
                // mixed-content text is shown.
                val chapterHasPersonalContent = postGenerateChapterData?.relatedCategoryIds?.isNullOrEmpty() == false
                ChatMessageText(
                    modifier = Modifier.padding(start = 55.dp, bottom = paddingMedium),
                    text = stringResource(
                        if (chapterHasPersonalContent) R.string.aiChapters_add_generatedChapter_mixed_content
                        else R.string.aiChapters_add_generatedChapter_ai_content_only
                    ),
                    animateEntry = shouldAnimate,
                    onTextAnimationFinished = GeneratedSuccessIntro1AppearedAction(viewModel, item),
                )
            }
            AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_2 -> {
                ChatMessageText(
                    modifier = Modifier.padding(start = 55.dp, bottom = paddingMedium),
                    text = stringResource(R.string.aiChapters_add_generatedChapter_chapter),
                    animateEntry = shouldAnimate,
                    onTextAnimationFinished = GeneratedSuccessIntro2AppearedAction(viewModel, item),
                )
            }
            AIChapterChatEntry.Type.GENERATED_SUCCESS_CHAPTER -> {
                FadeInChatEntry(
                    entry = item,
                    viewModel = viewModel
                ) {
                    // This receives the raw result, which can be null, unlike the error branch,
                    // which skips null.
                    StepGeneratedChapterSuccess(state, postGenerateChapterState.value, viewModel)
                }
            }
        }
    }
}
