package com.jaldevan.balthazar.android.ui.ai.chapter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterGeneratedTags
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterGeneratedTagsLegend
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterTrialUsedBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.feedback.FeedbackView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CardSubChapter
import com.jaldevan.jaldevan.R

@Composable
fun AIChapterScreen(chapterCategory: Category, viewModel: AIChapterViewModel) {
    observeCommonStates(viewModel)

    // Keyed on Unit, the load runs once when this enters composition and is not repeated on
    // recomposition, even if chapterCategory changes.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadDataForChapter(chapterCategory)
    }
    AIChapterLayout(chapterCategory, viewModel)

}

@Composable
fun AIChapterScreen(chapterCategoryId: String,
                    taskId: String?,
                    libraryBookId: String?,
                    viewModel: AIChapterViewModel) {
    val context = LocalContext.current
    // Keyed on Unit, so the task load runs once per entry into composition; later changes to the
    // ids do not trigger a new load.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadDataForTask(
            chapterCategoryId,
            taskId,
            libraryBookId
        )
    }
    val uiState by viewModel.uiState.collectAsState()
    when (val state = uiState) {
        is RemoteDataState.Loading -> {
            LoaderViewFillHeight()
        }
        is RemoteDataState.Success -> {
            // A Success with a null value or a null chapter category draws nothing, leaving the
            // screen blank rather than showing an error.
            state.value?.chapterCategory?.let {
                AIChapterLayout(it, viewModel)
            }
        }
        is RemoteDataState.Failure -> {
            val errorMessage =
                ErrorUtils.getErrorMessage(context, state.error)
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Falls back to the generic no-content title when no message can be derived from
                // the error, and the button retries the same task load.
                ErrorView(
                    message = errorMessage
                        ?: stringResource(R.string.common_errorView_noContentError_title),
                    onButtonClicked = {
                        viewModel.loadDataForTask(
                            chapterCategoryId,
                            taskId,
                            libraryBookId
                        )
                    })
            }
        }

        // No state has been emitted yet, so nothing is drawn.
        null -> {}
    }
}

@Composable
private fun AIChapterLayout(category: Category, model: AIChapterViewModel) {
    // Reads the same uiState as the caller; in the task path the outer screen already handled
    // Loading and Failure, so only Success normally reaches here.
    val uiState = model.uiState.collectAsState().value
    val showDeleteConfirmation = model.showDeleteConfirmation
    val postDeleteChapterState = model.postDeleteChapterState
    val displayDeleteChapterSuccessDialog = remember { mutableStateOf(false) }
    when (val state = uiState) {
        is RemoteDataState.Loading -> {
            LoaderViewFillHeight()
        }
        is RemoteDataState.Success -> {
            state.value?.let { uiState ->
                Column(
                    Modifier.fillMaxSize()
                ) {
                    // The weighted box takes the remaining height, so the subscribe banner below
                    // stays pinned to the bottom instead of scrolling with the list.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .weight(1f, true),
                        contentAlignment = Alignment.TopStart
                    ) {
                        ChapterLazyColumn(category, uiState, model)
                    }

                    if (uiState.displaySubscribeBanner) {
                        AIChapterTrialUsedBannerView(
                            Modifier
                                .fillMaxWidth(),
                            onBannerClicked = { model.onSubscribeButtonClicked() })
                    }
                }
            }
        }
        is RemoteDataState.Failure -> {}
        null -> {}
    }

    // The confirmation dialog is drawn alongside the content, independent of which uiState branch
    // ran above.
    if (showDeleteConfirmation.value) {
        val context = LocalContext.current
        val title = ""
        val message = stringResource(R.string.aiChapters_deleteChapter_confirm_message)
        val validateButtonLabel = stringResource(id = R.string.common_alert_yesButton_text)
        val onValidationClicked = { model.onDeleteConfirmationValidated() }
        val cancelButtonLabel = stringResource(id = R.string.common_alert_noButton_text)
        val onCancelClicked: () -> Unit = { model.onDeleteConfirmationDismissed() }
        // The dialog receives the state holder itself so it can hide itself by writing to it.
        SimpleDialog(context, showDeleteConfirmation, title,
            message,
            cancelButtonLabel,
            onCancelClicked,
            validateButtonLabel,
            onValidationClicked)
    }

    when (val state = postDeleteChapterState.value) {
        is RemoteDataState.Loading -> {}
        is RemoteDataState.Success -> {
            // Forcing the flag to true on every recomposition in Success keeps the dialog shown
            // until the view model moves the delete state away from Success, so closing goes
            // through onDeleteChapterSuccessDialogClosed.
            displayDeleteChapterSuccessDialog.value = true
            val context = LocalContext.current
            val title = ""
            val message = stringResource(R.string.aiChapters_deleteChapter_success_message)
            SimpleDialog(context, displayDeleteChapterSuccessDialog, title,
                message,
                null,
                null,
                null,
                { model.onDeleteChapterSuccessDialogClosed() })
        }
        is RemoteDataState.Failure -> {
            val context = LocalContext.current
            // Retry calls deleteChapter again rather than reloading the chapter, because the
            // failure being shown is from the delete request.
            DialogError(context, postDeleteChapterState.value, model, onRetryButtonClicked = {
                model.deleteChapter()
            })
        }
        null -> {}
    }
}

@Composable
private fun ChapterLazyColumn(
    category: Category, uiState: AIChapterViewModel.UIState, model: AIChapterViewModel
) {
    ScreenContentLazyColumn(
        topContent = { TopContent(category) }, 
        bottomContent = { FeedbackView(
            Modifier
                .fillMaxWidth()
                .padding(top = 22.dp, bottom = 12.dp),
            contentId = category.id ?: "",
            contentType = ContentChildType.CATEGORY,
        ) }, 
        content = {
            itemsIndexed(
                uiState.subChaptersItems,
                key = { index, item -> item.subChapterCategory.id + "-" + index }) { _, subChapterItem ->
                CardSubChapter( 
                    item = subChapterItem, 
                    showRightArrow = true, 
                    optionalContentUnderDescription = {
                        AIChapterGeneratedTags(modifier = Modifier.padding(top = 12.dp, bottom = 6.dp),
                            isAIGenerated = subChapterItem.subChapterCategory.isAIGenerated(), 
                            hasRelatedCategories = subChapterItem.relatedSubChapterItems?.any { 
                                // A sub-chapter counts as containing non-AI content if any related
                                // item is not AI generated; a null related list counts as none.
                                it.subChapterCategory.isAIGenerated().not()
                            } ?: false)
                    },
                    onClick = { model.onSubChapterClicked(subChapterItem) })
            }
        }
    )
    
}

@Composable
private fun TopContent(category: Category?) {
    Column() {
        // A null category renders an empty column, so the top content takes no space.
        when(category) {
            null -> {}
            else -> {
                CardView(modifier = Modifier.padding(top = 24.dp), cornerRadius = 25.dp) {
                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = paddingSmall),
                        text = category.title ?: "",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold)
                }
                AIChapterGeneratedTagsLegend(modifier = Modifier.padding(top = 0.dp))
            }
        }
    }

}
