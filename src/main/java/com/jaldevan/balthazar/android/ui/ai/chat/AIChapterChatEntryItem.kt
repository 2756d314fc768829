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
import com.jaldevan.balthazar.android.ui.core.compose.theme.PaddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one chat entry of the AI chapter creation flow for a lazy list. The instance holds
 * everything the entries need, and each call draws the entry at the given position in items.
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
    
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Callers must pass an index within the bounds of items; otherwise this throws.
        val item = items[index]
        // An entry animates only when it has not animated yet and is not flagged to skip
        // animation. A null alreadyAnimated counts as not yet animated, so only an explicit true
        // suppresses it.
        val shouldAnimate = (item.alreadyAnimated != true) && !item.noAnimation

        Box(modifier = Modifier.fillMaxWidth()) {
            ItemContent(
                item = item,
                shouldAnimate = shouldAnimate
            )
        }
    }

    /**
     * Maps each entry type to its composable. Intro entries pass a fixed step index, date and uuid
     * to the view model with isInitialState set to true, so clicks are routed to the matching
     * step.
     */
    @Composable
    private fun ItemContent(
        item: AIChapterChatEntry,
        shouldAnimate: Boolean
    ) {
        when (item.type) {
            AIChapterChatEntry.Type.DISCIPLINES_INTRO -> {
                val title = stringResource(R.string.aiChapters_add_select_discipline)
                // The lambda is remembered per viewModel and item, so recomposition reuses the
                // same callback and the clickable text is not re-bound every frame while the entry
                // animates.
                val onClick = remember(viewModel, item) {
                    { viewModel.onDisciplinesIntroClick(DISCIPLINES_INTRO_INDEX, item.date, item.uuid, isInitialState = true) }
                }
                ChatEntryView(
                    state = state,
                    fromUser = false,
                    text = title,
                    date = item.date,
                    animated = shouldAnimate,
                    onTextClick = onClick
                )
            }
            AIChapterChatEntry.Type.DISCIPLINE_GRID -> {
                // Grid-like entries are wrapped in a fade-in tied to the item and view model
                // instead of the text animation flag.
                FadeInChatEntry(item = item, viewModel = viewModel) {
                    DisciplineGrid(
                        uiState = state,
                        isEditable = areStepsEditable,
                        viewModel = viewModel
                    )
                }
            }
            AIChapterChatEntry.Type.DISCIPLINE_SELECTED -> {
                FadeInChatEntry(item = item, viewModel = viewModel) {
                    DisciplineSelected(
                        state = state,
                        areStepsEditable = areStepsEditable,
                        viewModel = viewModel,
                        item = item
                    )
                }
            }
            AIChapterChatEntry.Type.INPUT_METHOD_INTRO -> {
                val title = stringResource(R.string.aiChapters_add_select_source)
                val onClick = remember(viewModel, item) {
                    {
                        viewModel.onInputMethodIntroClick(
                            INPUT_METHOD_INTRO_INDEX,
                            item.date,
                            item.uuid,
                            isInitialState = true
                        )
                    }
                }
                ChatEntryView(
                    state = state,
                    fromUser = false,
                    text = title,
                    date = item.date,
                    animated = shouldAnimate,
                    onTextClick = onClick
                )
            }
            AIChapterChatEntry.Type.INPUT_METHOD_SELECT -> {
                FadeInChatEntry(item = item, viewModel = viewModel) {
                    InputMethodSelect(
                        state = state,
                        areStepsEditable = areStepsEditable,
                        viewModel = viewModel,
                        item = item
                    )
                }
            }
            AIChapterChatEntry.Type.TEXT_INPUT_VALIDATED -> {
                ChatEntryView(
                    state = state,
                    fromUser = true,
                    text = state.textInput ?: "",
                    date = item.date,
                    animated = false,
                    onTextClick = remember(viewModel, item, coroutineScope, scrollState) {
                        {
                            // The click handler also receives the scroll state and coroutine scope
                            // so the view model can scroll the list after reacting.
                            viewModel.onTextInputValidatedClick(
                                index = TEXT_INPUT_VALIDATED_INDEX,
                                date = item.date,
                                itemUUID = item.uuid,
                                isInitialState = true,
                                scrollState = scrollState,
                                coroutineScope = coroutineScope
                            )
                        }
                    },
                    onTextLongClick = if (areStepsEditable) {
                        remember(viewModel) {
                            { viewModel.onTextInputValidatedLongClick() }
                        }
                    } else null
                )
            }
            AIChapterChatEntry.Type.FILES_SELECT -> {
                StepPDFFilePicker(
                    state = state,
                    isEditable = areStepsEditable,
                    viewModel = viewModel,
                    date = item.date,
                    onValidated = remember(coroutineScope, scrollState) {
                        { onProcessValidated(
                            coroutineScope = coroutineScope,
                            scrollState = scrollState
                        ) }
                    }
                )
            }
            // Camera and gallery sources share one picker step; only the entry type differs.
            AIChapterChatEntry.Type.CAMERA_SELECT, AIChapterChatEntry.Type.GALLERY_SELECT -> {
                StepCameraPicker(
                    state = state,
                    isEditable = areStepsEditable,
                    viewModel = viewModel,
                    date = item.date,
                    onValidated = remember(coroutineScope, scrollState) {
                        { onProcessValidated(
                            coroutineScope = coroutineScope,
                            scrollState = scrollState
                        ) }
                    }
                )
            }
            AIChapterChatEntry.Type.CONTENT_TYPES_INTRO -> {
                val title = stringResource(R.string.aiChapters_add_select_contentType)
                val onClick = remember(viewModel, item) {
                    {
                        viewModel.onContentTypesIntroClick(
                            index = CONTENT_TYPES_INTRO_INDEX,
                            date = item.date,
                            itemUUID = item.uuid,
                            isInitialState = true,
                        )
                    }
                }
                ChatEntryView(
                    state = state,
                    fromUser = false,
                    text = title,
                    date = item.date,
                    animated = shouldAnimate,
                    onTextClick = onClick
                )
            }
            AIChapterChatEntry.Type.GENERATING_INTRO -> {
                StepGeneratingChapter(
                    uiState = state,
                    postGenerateState = postGenerateChapterState.value,
                    viewModel = viewModel,
                    item = item,
                    onGeneratingDone = remember(coroutineScope, scrollState) {
                        { isSuccess -> onGeneratingDone(
                            coroutineScope = coroutineScope,
                            scrollState = scrollState,
                            isSuccess = isSuccess
                        ) }
                    }
                )
            }
            AIChapterChatEntry.Type.GENERATING_ERROR -> {
                StepErrorGeneratingChapter(
                    uiState = state,
                    postGenerateState = postGenerateChapterState.value,
                    viewModel = viewModel,
                    item = item
                )
            }
            AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_1 -> {
                val postGenerateChapterData = postGenerateChapterState.value?.value
                // The chapter counts as mixed content only when the generated category exists and
                // has at least one related category id. A null state, a null value or an empty
                // list all select the AI-only message.
                val chapterHasPersonalContent = postGenerateChapterData?.relatedCategoryIds?.isNullOrEmpty() == false
                ChatMessageText(
                    modifier = Modifier.padding(start = 55.dp, bottom = PaddingMedium),
                    text = stringResource(
                        if (chapterHasPersonalContent) R.string.aiChapters_add_generatedChapter_mixed_content
                        else R.string.aiChapters_add_generatedChapter_ai_content_only
                    ),
                    animated = shouldAnimate,
                    onClick = remember(viewModel, item) {
                        {
                            viewModel.onGeneratedIntroClick(
                                index = GENERATED_INTRO_1_INDEX,
                                date = item.date,
                                itemUUID = item.uuid,
                                isInitialState = true,
                            )
                        }
                    },
                )
            }
            AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_2 -> {
                ChatMessageText(
                    modifier = Modifier.padding(start = 55.dp, bottom = PaddingMedium),
                    text = stringResource(R.string.aiChapters_add_generatedChapter_chapter),
                    animated = shouldAnimate,
                    onClick = remember(viewModel, item) {
                        {
                            viewModel.onGeneratedChapterIntroClick(
                                index = GENERATED_INTRO_2_INDEX,
                                date = item.date,
                                itemUUID = item.uuid,
                                isInitialState = true,
                            )
                        }
                    },
                )
            }
            AIChapterChatEntry.Type.GENERATED_SUCCESS_CHAPTER -> {
                // Keyed on Unit, the toast fires once when this entry enters composition; it fires
                // again only if the item leaves the list and is composed anew, for example after
                // scrolling it out of a lazy list and back.
                LaunchedEffect(Unit) {
                    showGeneratedChapterToast(context)
                }
                FadeInChatEntry(
                    item = item,
                    viewModel = viewModel
                ) {
                    GeneratedChapter(
                        uiState = state,
                        viewModel = viewModel,
                        postGenerateState = postGenerateChapterState.value,
                    )
                }
            }
        }
    }
}
