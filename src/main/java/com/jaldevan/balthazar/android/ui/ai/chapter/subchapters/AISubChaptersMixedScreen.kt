/*
 * Renders one scrolling grid of sub-chapters, built from two lists in the view model's UI state,
 * with an optional subscribe banner below it. Control runs in a loop: every resume calls loadData,
 * the view model publishes a DataState through uiState, and this composable redraws from that
 * state. Each non-empty list goes through subChaptersSection. For every sub-chapter it picks one
 * of three layouts: an exercise list with score, thumbnail cells or a plain list. Only the AI
 * group also gets a feedback row after each sub-chapter. Item clicks, share clicks and banner
 * clicks are all handed back to the view model.
 */
package com.jaldevan.balthazar.android.ui.ai.chapter.subchapters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterGeneratedTags
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterTrialUsedBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.feedback.FeedbackView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterContentAsList
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.subChapterContentAsGrid
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterExercisesListAndScore
import com.jaldevan.jaldevan.R

/**
 * Both arguments are passed unchanged to loadData on each resume, so this composable itself never
 * filters or reorders the sub-chapters.
 */
@Composable
fun AISubChaptersMixedScreen(
    fromAIChapterCategory: Category?,
    relatedSubChapterIds: List<String>,
    viewModel: AISubChapterMixedViewModel
){
    viewModel.observeCommonStates()

    // This fires on every resume, including the first one, so the lists are fetched again whenever
    // the user comes back to this screen, for example after closing an opened item.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        viewModel.loadData(fromAIChapterCategory, relatedSubChapterIds)
    }

    val uiState by viewModel.uiState.collectAsState()

    // The same count is passed as maxColumnSpan, so a full-width item spans 4 cells on a tablet
    // and 2 on a phone.
    val columnsCount = if (isTablet()) 4 else 2
    // The state is remembered before the when, so it stays alive while a reload shows the loader
    // in place of the grid, and the scroll position is kept when Completed comes back.
    val gridState = rememberLazyGridState()

    // A null state draws nothing, and so does a Completed state whose value is null.
    when (val state = uiState) {
        is DataState.Loading -> {
            LoaderViewFillHeight()
        }
        is DataState.Completed -> {
            state.value?.let { contentsUiState ->

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // With weight(1f), the grid takes all the height the banner leaves free, so
                    // the banner stays pinned under the grid instead of scrolling with it.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columnsCount),
                        modifier = Modifier.weight(1f).supportWideScreen(),
                        state = gridState,
                        contentPadding = PaddingValues(
                            start = paddingScreen,
                            top = paddingScreen,
                            end = paddingScreen,
                            bottom = 30.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {


                        //AI
                        if(contentsUiState.aiSubChapters.isNotEmpty()){
                            // The first group always gets its heading when it is present.
                            subChaptersSection(
                                isAIState = true,
                                showSectionTitle = true,
                                subChapters = contentsUiState.aiSubChapters,
                                viewModel = viewModel,
                                maxColumnSpan = columnsCount
                            )
                        }

                        //NOMAD
                        if(contentsUiState.nomadSubChapters.isNotEmpty()){
                            // The second group's heading appears only when the AI group is also
                            // shown; with only nomad sub-chapters, the grid starts straight with
                            // their content and has no title.
                            subChaptersSection(
                                isAIState = false,
                                showSectionTitle = contentsUiState.aiSubChapters.isNotEmpty(),
                                subChapters = contentsUiState.nomadSubChapters,
                                viewModel = viewModel,
                                maxColumnSpan = columnsCount
                            )
                        }

                    } //grid

                    // The banner sits outside the grid, in the Column, so it stays visible
                    // whatever the scroll position.
                    if(contentsUiState.displaySubscribeBanner){
                        AIChapterTrialUsedBannerView(
                            modifier = Modifier.fillMaxWidth(),
                            onBannerClicked = {
                                viewModel.onSubscribeButtonClicked()
                            }
                        )
                    }

                } //Column


            }
        }

        null -> {}
    }
}

/**
 * Appends one group's items to the grid. isAIState picks the heading text, the heading's top
 * padding, the flags on the generated tags and whether feedback rows are added.
 */
private fun LazyGridScope.subChaptersSection(
    isAIState: Boolean,
    showSectionTitle: Boolean,
    subChapters: List<CategoryContentUIState.SubChapterContentUiState>,
    viewModel: AISubChapterMixedViewModel,
    maxColumnSpan: Int
){
    if(showSectionTitle){
        // The heading spans every column. It gets 30.dp top padding for the AI group and 45.dp for
        // the other group, which then sets it further apart from the AI content above it.
        item(span = {
            GridItemSpan(maxColumnSpan)
        }) {
            Text(
                modifier = Modifier.padding(top = if(isAIState) 30.dp else 45.dp),
                text = stringResource(id = if(isAIState) R.string.aiNomad else R.string.aiChapters_chapterContent_section_teachers),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    // Each sub-chapter adds its content items first and then, for the AI group, its feedback row.
    // fromNomadParent is the parent category's title only when the item is not inside a
    // sub-chapter and its children type differs from ContentType.PRACTICE.apiValue(). Otherwise it
    // is null; for example, a practice sub-chapter never shows a parent title.
    subChapters.forEach { data ->

        val fromNomadParent = if(data.isInsideSubChapter.not() && (ContentType.PRACTICE.apiValue() != data.subChapter.subChapterCategory.childrenType)) data.subChapter.parentCategory?.title else null

        //Exercises
        if(data.subChapter.subChapterCategory.isExerciseSubChapter()){
            // The exercise check comes before displayWithThumbnails, so an exercise sub-chapter
            // always uses this full-width layout even when thumbnails are enabled.
            item(span = {
                GridItemSpan(maxColumnSpan)
            }) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The tag flags are always opposite: AI sub-chapters are marked as generated,
                    // and the other group is marked as having related categories.
                    SubChapterExercisesListAndScore(
                        modifier = Modifier.padding(vertical = 10.dp),
                        subChapter = data.subChapter,
                        items = data.items,
                        optionalContentUnderSubChapterDescription = {
                            AIChapterGeneratedTags(modifier = Modifier.padding(top = 12.dp, bottom = 6.dp), isAIGenerated = isAIState, hasRelatedCategories = isAIState.not())
                        },
                        onItemClick = { item ->
                            viewModel.onItemClicked(item)
                        }
                    )

                }
            }
        }
        //With thumbnails
        else if(data.displayWithThumbnails){
            // subChapterContentAsGrid adds its own grid items, so thumbnails can fill single cells
            // instead of one full-width row. Only this layout receives the share-PDF callback.
            subChapterContentAsGrid(
                maxColumnSpan = maxColumnSpan,
                data = data,
                nomadSubChapterParent = fromNomadParent,
                onSharePDFClick = { item ->
                    viewModel.onShareItemWithPDFButtonClicked(item)
                },
                onItemClick = { item ->
                    viewModel.onItemClicked(item)
                }
            )
        }
        //ALL OTHERS
        else{
            // Any sub-chapter that is neither an exercise nor shown with thumbnails becomes one
            // full-width list item. It gets the same parent title and tags as the other layouts.
            item(span = {
                GridItemSpan(maxColumnSpan)
            }) {

                SubChapterContentAsList(
                    subChapter = data.subChapter,
                    items = data.items,
                    modifier = Modifier.padding(vertical = paddingSmall),
                    nomadSubChapterParent = fromNomadParent,
                    headerContent = {
                        AIChapterGeneratedTags(modifier = Modifier.padding(top = 12.dp, bottom = 6.dp), isAIGenerated = isAIState, hasRelatedCategories = isAIState.not())
                    },
                    onItemClick = { item ->
                        viewModel.onItemClicked(item)
                    }
                )

            }
        }

        if(isAIState) {
            // The feedback row is keyed by the sub-chapter category's id, with orEmpty applied
            // when that id is null. It is sent as a CATEGORY child type.
            item(span = {
                GridItemSpan(maxColumnSpan)
            }) {
                FeedbackView(
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 0.dp),
                    contentId = data.subChapter.subChapterCategory.id.orEmpty(),
                    contentType = ContentChildType.CATEGORY
                )
            }
        }

    }
}
