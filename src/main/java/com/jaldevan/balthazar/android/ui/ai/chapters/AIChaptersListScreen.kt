/*
 * Shows AI chapters as a banner followed by collapsible chapter sections, drawn from the view
 * model's uiState. The data is reloaded on every resume. While loading, a full-height loader is
 * shown. Completed data is cast to a list of sections and laid out in a LazyColumn. Expand and
 * collapse flags live locally in this composable, and chapter clicks are passed back to the view
 * model.
 */
package com.jaldevan.balthazar.android.ui.ai.chapters

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.toMutableStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterBannerView
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterTaskInProgressIndicatorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.LazyChaptersListSection
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.IChaptersListSection

@Composable
fun AIChaptersListScreen(
    viewModel: AIChaptersListViewModel,
    forDisciplineId: String?
) {
    observeCommonStates(viewModel)
    // This runs on every ON_RESUME, including the first display and each return to this screen, so
    // the list is fetched again each time.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.loadData(forDisciplineId)
    }

    val state by viewModel.uiState.collectAsState()
    // The list state is remembered outside the when branch, so the scroll position survives a
    // switch to Loading and back to Completed.
    val lazyListState = rememberLazyListState()
    when (state) {
        DataState.Loading -> {
            LoaderViewFillHeight()
        }

        // Before any state arrives, nothing is drawn.
        null -> {

        }

        is DataState.Completed<*> -> {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {

                // The value is cast unchecked to a section list, and a null value becomes an empty
                // list, so only the banner is shown.
                val dataList =
                    (state as DataState.Completed<Any?>).value as List<IChaptersListSection.ChaptersListSection>?
                        ?: emptyList()
                // Expanded state of each section, keyed by its index in the list
                val sectionStates = remember {
                    dataList
                        .mapIndexed { index, section -> index to section.expandedByDefault }
                        .toMutableStateMap()
                }

                LazyColumn(
                    modifier = Modifier.supportWideScreen(),
                    contentPadding = PaddingValues(
                        horizontal = 0.dp,
                        vertical = paddingScreen
                    ),
                    state = lazyListState
                ) {
                    item {
                        AIChapterBannerView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = paddingScreen,
                                    top = 8.dp,
                                    end = paddingScreen,
                                    bottom = paddingMedium
                                ),
                            placement = ContentType.AI_CHAPTERS,
                            forDisciplineCategory = null,
                            checkIfMainContent = false
                        )
                    }
                    // Each section adds its own items to the LazyColumn builder after the banner
                    // item.
                    dataList.forEachIndexed { index, section ->
                        val expanded = sectionStates[index] ?: true
                        LazyChaptersListSection(
                            section,
                            expanded,
                            onHeaderClick = {
                                sectionStates[index] =
                                    !(sectionStates[index] ?: true)
                            },
                            onItemClicked = { item ->
                                viewModel.onChapterClicked(item)
                            },
                            onDownloadPDFClicked = {
                            }
                        )
                    }
                }

                // This is placed after the LazyColumn inside the Box, so it is drawn on top of the
                // list at the top start.
                AIChapterTaskInProgressIndicatorView()

            }
        }
    }
}
