/*
 * Two entry composables each start a load on the shared view model, then render through one
 * private layout that turns the observed data state into a screen. Each entry first calls
 * observeCommonStates on the view model. While loading, a spinner shows. A completed state's
 * non-null result picks the discipline list, chapter list or chapter screen by its subtype and
 * reports its title through the callback. A null result shows a no-content error.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.ChaptersListScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListScreen
import com.jaldevan.jaldevan.R

@Composable
fun CategoryContentScreen(viewModel: CategoryContentViewModel, categoryId: String, onTitleReady: (title: String?) -> Unit) {
    viewModel.observeCommonStates()

    // Keyed on Unit, the load runs once when the composable enters composition, not on each
    // recomposition, so a later categoryId value does not start it again.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadData(categoryId)
    }

    CategoryContentLayout(viewModel = viewModel, onTitleReady = onTitleReady)
}

@Composable
fun CategoryContentScreenForLibraryBook(viewModel: CategoryContentViewModel, libraryBookId: String?) {
    viewModel.observeCommonStates()

    // The nullable libraryBookId is passed to the view model unchanged.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadCourseAndQuizContent(libraryBookId)
    }

    // The callback drops the title, so the caller receives nothing.
    CategoryContentLayout(viewModel = viewModel, onTitleReady = { /* No title to display here */ })
}

@Composable
private fun CategoryContentLayout(viewModel: CategoryContentViewModel, onTitleReady: (title: String?) -> Unit) {
    // observeAsState yields null until the LiveData holds a value; the layout then draws nothing
    // for that composition.
    val dataState = viewModel.dataState.observeAsState().value ?: return

    when (dataState) {
        is DataState.Loading -> {
            ScreenLoading()
        }
        is DataState.Completed -> {
            // The lambda parameter shadows the outer dataState, so inside this block the name
            // refers to the UI state result.
            dataState.result?.let { dataState ->
                Box(contentAlignment = Alignment.TopCenter) {
                    when (dataState) {
                        is CategoryContentUIState.DisciplineListUIState -> {
                            // The callback runs during composition, so it fires again every time
                            // this branch recomposes, not only once.
                            onTitleReady(dataState.title)
                            DisciplineListScreen(viewModel = viewModel, data = dataState)
                        }
                        is CategoryContentUIState.ChaptersListUIState -> {
                            onTitleReady(dataState.title)
                            ChaptersListScreen(viewModel, dataState)
                        }
                        is CategoryContentUIState.ChapterUIState -> {
                            onTitleReady(dataState.title)
                            // The chapter, sub-chapter content and sub-chapter-with-subchapters
                            // states all render through the same ChapterScreen.
                            ChapterScreen(viewModel, dataState)
                        }
                        is CategoryContentUIState.SubChapterContentUiState -> {
                            onTitleReady(dataState.title)
                            ChapterScreen(viewModel, dataState)
                        }
                        is CategoryContentUIState.SubChapterWithSubchaptersUiState -> {
                            onTitleReady(dataState.title)
                            ChapterScreen(viewModel, dataState)
                        }
                    }
                }
            } ?: run {
                // The no-content view fills the screen and is centred, unlike the top-aligned
                // content box, and its message is left empty.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ErrorView(
                        title = stringResource(id = R.string.common_errorView_noContentError_title),
                        message = ""
                    )
                }
            }
        }
    }
}
